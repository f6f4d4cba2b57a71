/*
 * Applies team rules to mob behaviour through Bukkit events, using the shared teams list and
 * settings read once in the constructor. When an entity is hurt, nearby teammates of the victim
 * turn on the attacker. Every creature spawn makes creatures across that world scan for enemies.
 * Target events are cancelled when they would hit an ally or, depending on settings, a non-enemy.
 * A death clears nearby creatures' targets on the dead entity, and creeper explosions can be
 * cancelled. Four of the five handlers run at LOWEST priority, so later listeners see their
 * changes and may undo them.
 */
package nl.ixvitec.teamsofwar;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Keeps a reference to the list built in Main, not a copy, so it works on whatever that list
 * holds.
 */
final class EventListener implements Listener {
	
	private ArrayList<Team> teams;
	/**
	 * Types that do not pick fights on their own. shouldTarget and the target handler skip them
	 * unless forcedTargeting is set.
	 */
	private ArrayList<EntityType> harmlessTypes = new ArrayList<EntityType>();
	/**
	 * Half-width in blocks of the cube searched with getNearbyEntities. The spawn handler scales
	 * it up for some types.
	 */
	private short targetRadius;
	private boolean forcedTargeting;
	private boolean overwriteVanillaTeams;
	private boolean allowNonTeamAttacks;
	private boolean preventCreeperExplosions;
	private boolean debug;
	/**
	 * Kept as a byte so the byte loop counter in the spawn handler can always reach it.
	 */
	private byte spawningAddition;
	
	/**
	 * Every setting is read once here, so later config edits only apply to a newly built listener.
	 * The keys must match the ones Main writes with setConfigOption.
	 */
	EventListener(FileConfiguration config, ArrayList<Team> teams) {
		this.teams = teams;
		harmlessTypes.add(EntityType.BAT);
		harmlessTypes.add(EntityType.ARMOR_STAND);
		harmlessTypes.add(EntityType.CHICKEN);
		harmlessTypes.add(EntityType.COW);
		harmlessTypes.add(EntityType.HORSE);
		harmlessTypes.add(EntityType.MUSHROOM_COW);
		harmlessTypes.add(EntityType.PIG);
		harmlessTypes.add(EntityType.RABBIT);
		harmlessTypes.add(EntityType.SHEEP);
		harmlessTypes.add(EntityType.SQUID);
		harmlessTypes.add(EntityType.VILLAGER);
		
		targetRadius = (short) config.getInt("Aggression radius");
		forcedTargeting = config.getBoolean("Forced targeting");
		overwriteVanillaTeams = config.getBoolean("Overwrite vanilla teams");
		allowNonTeamAttacks = config.getBoolean("Allow non-team attacks");
		preventCreeperExplosions = config.getBoolean("Prevent Creeper explosions");
		debug = config.getBoolean("Debug");
		// Values above 127 are clamped before the narrowing cast. For example, 300 becomes 127,
		// where the cast alone would wrap it to 44.
		if (config.getInt("Spawning addition")>Byte.MAX_VALUE) {
			spawningAddition = Byte.MAX_VALUE;
		} else {
			spawningAddition = (byte) config.getInt("Spawning addition");
		}
	}
	
	/**
	 * Treats a target as unseen when there is no line of sight, when it is a sneaking, spectator
	 * or creative player, or when it has any invisibility effect.
	 */
	private boolean canSee(LivingEntity lEntity, LivingEntity target) {
		if (!lEntity.hasLineOfSight(target)) return false;
		if (target instanceof Player && ((Player) target).isSneaking()) return false;
		if (target instanceof Player && ((Player) target).getGameMode()==GameMode.SPECTATOR) return false;
		if (target instanceof Player && ((Player) target).getGameMode()==GameMode.CREATIVE) return false;
		for (PotionEffect effect : target.getActivePotionEffects()) {
			if (effect.getType()==PotionEffectType.INVISIBILITY) return false;
		}
		return true;
	}
	
	/**
	 * True only when all of these hold: creature and target differ and both are alive; the
	 * creature is not a harmless type unless forced targeting is on; the creature's type is in the
	 * given team and the target's type is not; and the creature can see the target. Enemy lists
	 * are not checked here, so callers add that test where they need it.
	 */
	private boolean shouldTarget(Team creatureTeam, Creature creature, LivingEntity target) {
		return (target.getEntityId()!=creature.getEntityId() && !target.isDead() && !creature.isDead()) &&
				((forcedTargeting) || (!harmlessTypes.contains(creature.getType()))) &&
				(creatureTeam.getMemberList().contains(creature.getType())) &&
				(!creatureTeam.getMemberList().contains(target.getType()) && (canSee(creature, target)));
	}
	
	/**
	 * Logs through the server logger rather than the plugin logger, with a [TOW] prefix.
	 */
	private void debug(String msg) {
		if (debug) Bukkit.getLogger().info("[TOW] "+msg+" (debug)");
	}
	
	
	
	
	
	@EventHandler(priority = EventPriority.LOWEST)
	private void EntityDamageByEntityEvent(EntityDamageByEntityEvent e) {
		if (e.getEntity()==null || e.getDamager()==null) return;
		if (!(e.getEntity() instanceof LivingEntity) || !(e.getDamager() instanceof LivingEntity)) return;
		for (Team team : teams) {
			// Teams that hold the attacker as well as the victim are skipped, so a team never
			// defends against its own members.
			if (!team.getMemberList().contains(e.getEntityType()) || team.getMemberList().contains(e.getDamager().getType())) continue;
			// The cube is centred on the victim. With the default radius of 15 it reaches 15
			// blocks each way.
			for (Entity nearbyEntity : e.getEntity().getNearbyEntities(targetRadius, targetRadius, targetRadius)) {
				if (!(nearbyEntity instanceof Creature)) continue;
				if (!team.getMemberList().contains(nearbyEntity.getType())) continue;
				if (shouldTarget(team, (Creature)nearbyEntity, (LivingEntity)e.getDamager())) {
					((Creature)nearbyEntity).setTarget((LivingEntity)e.getDamager());
					debug(nearbyEntity.getType().name()+" helped "+e.getEntity().getType().name()+" by attacking "+e.getDamager().getType().name());
					// Only the first creature that qualifies is set on the attacker.
					break;
				}
			}
			// The team loop ends after the first team that holds the victim but not the attacker,
			// even if that team supplied no helper.
			break;
		}
	}
	
	/**
	 * On any creature spawn, each creature in the spawning world gets the first nearby living
	 * entity that passes shouldTarget for one of its teams and is on that team's enemy list. The
	 * work grows with the number of living entities times their neighbours.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	private void CreatureSpawnEvent(CreatureSpawnEvent e) {
		if (e.getEntity()==null) return;
		for (LivingEntity lEntity : e.getEntity().getWorld().getLivingEntities()) {
			if (!(lEntity instanceof Creature)) continue;
			boolean target = false;
			short targetRadiusNew = targetRadius;
			// With a radius of 15, a ghast or ender dragon searches 60 blocks and a wither 30. The
			// compound assignment narrows the result back to short.
			if ((lEntity.getType() == EntityType.GHAST) || (lEntity.getType() == EntityType.ENDER_DRAGON)) targetRadiusNew*=4;
			else if (lEntity.getType() == EntityType.WITHER) targetRadiusNew*=2;
			for (Entity nearbyEntity : lEntity.getNearbyEntities(targetRadiusNew, targetRadiusNew, targetRadiusNew)) {
				if (!(nearbyEntity instanceof LivingEntity)) continue;
				for (Team team : teams) {
					// A creature listed in several teams is tested against each one in list order,
					// and the first match wins.
					if (shouldTarget(team, ((Creature)lEntity), (LivingEntity)nearbyEntity) && (team.getEnemies().contains(nearbyEntity.getType()))) {
						((Creature)lEntity).setTarget((LivingEntity)nearbyEntity);
						target = true;
						debug(lEntity.getType().name()+" attacked "+nearbyEntity.getType().name());
						break;
					}
				}
				// Stops at the first target so later neighbours cannot replace it.
				if (target) break;
			}
		}
		if (e.getSpawnReason()==CreatureSpawnEvent.SpawnReason.NATURAL) {
			for (byte i = 0; i<spawningAddition; i++) {
				// Each copy is offset by i/10 block on x and z. With an addition of 3, the copies
				// land at +0, +0.1 and +0.2.
				e.getEntity().getWorld().spawnEntity(e.getLocation().add(i/10.0, 0D, i/10.0), e.getEntityType());
				debug("Spawned additional "+e.getEntityType().name());
			}
		}
	}
	
	/**
	 * Runs before a mob takes a target and may cancel it. Harmless types are left alone unless
	 * forced targeting is on.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	private void EntityTargetLivingEntityEvent(EntityTargetLivingEntityEvent e) {
		if (e.getEntity()==null || e.getTarget()==null) return;
		if (forcedTargeting || !harmlessTypes.contains(e.getEntityType())) {
			for (Team team : teams) {
				// Targeting a teammate is cancelled and no further team is checked.
				if (team.getMemberList().contains(e.getEntityType()) && team.getMemberList().contains(e.getTarget().getType())) {
					e.setCancelled(true);
					debug("Ally target was cancelled");
					break;
				}
				// Only counts the teams the entity is a member of.
				if (!allowNonTeamAttacks && team.getMemberList().contains(e.getEntityType()) && e.getReason()!=EntityTargetEvent.TargetReason.CUSTOM && !team.getEnemies().contains(e.getTarget().getType())) {
					e.setCancelled(true);
					debug("Cancelled target because vanilla team attacks are not allowed");
				}
			}
			// With overwrite on, every non-CUSTOM target is cancelled whatever the team checks
			// found, leaving only targets set through code.
			if (overwriteVanillaTeams && e.getReason()!=EntityTargetEvent.TargetReason.CUSTOM) {
				e.setCancelled(true);
				debug("Cancelled "+e.getEntity().getType().name()+" targeting "+e.getTarget().getType().name()+" because vanilla overwrite");
			}
		}
	}
	
	/**
	 * With prevention on, a creeper explodes only while its target is a player.
	 */
	@EventHandler(priority = EventPriority.LOW)
	private void EntityExplodeEvent(EntityExplodeEvent e) {
		Entity eEntity = e.getEntity();
		if (preventCreeperExplosions) {
			if (eEntity instanceof Creeper) {
				Creeper eCreeper = (Creeper) eEntity;
				if (eCreeper.getTarget()==null || eCreeper.getTarget().getType()!=EntityType.PLAYER) e.setCancelled(true);
			}
		}
	}
	
	/**
	 * Only creatures within targetRadius of the dying entity lose their target on it. Creatures
	 * farther away keep it until something else resets it.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	private void EntityDeathEvent(EntityDeathEvent e) {
		if (e.getEntity()==null) return;
		for (Entity nearbyEntity : e.getEntity().getNearbyEntities(targetRadius, targetRadius, targetRadius)) {
			if ((nearbyEntity instanceof Creature) && (((Creature)nearbyEntity).getTarget()==e.getEntity())) ((Creature)nearbyEntity).setTarget(null);
		}
	}
	
}
