/*
 * Drives the TeamsOfWar plug-in end to end on the test Bukkit server. Each test writes the
 * config.yml and teams.yml text it needs, starts the plug-in, and spawns creatures on one line
 * along x at y 64 and z 0, so distance is the difference in x. It then fires events or scheduler
 * ticks by hand and checks targets, cancellations or entity counts. callEvent runs the handlers
 * before returning, so each assertion can follow the call directly. A second start reads any files
 * the first one left unless the folder is cleared in between; the first test relies on this and
 * the others avoid it.
 */
package nl.ixvitec.teamsofwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent.TargetReason;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test starts a stand-in server and enables the plug-in from target/classes, as the server
 * does; its data folder is target/TeamsOfWar.
 */
public class MainTest {
	
	/**
	 * Must match the folder the plug-in manager derives, which is the parent of target/classes
	 * plus the plug-in's name, or the plug-in never reads these files; the path is relative to the
	 * working directory.
	 */
	private static final File DATA = new File("target/TeamsOfWar");
	private Server server;
	private World world;
	
	@Before
	public void clearDataFolder() {
		// listFiles gives null while the folder does not exist yet, as on a first run; only
		// entries directly inside are deleted, and a failed delete is ignored.
		File[] files = DATA.listFiles();
		if (files != null) for (File file : files) file.delete();
	}
	
	private void start(String config, String teams) throws Exception {
		// Each start makes a new Server and so a new plug-in manager, and handlers from an earlier
		// start get no more events; setServer repoints the static lookups that World.spawnEntity
		// uses.
		server = new Server();
		Bukkit.setServer(server);
		world = server.createWorld("world");
		DATA.mkdirs();
		// The files are written before enabling so the plug-in can find them; null leaves a file
		// absent.
		if (config != null) Files.write(new File(DATA, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		if (teams != null) Files.write(new File(DATA, "teams.yml").toPath(), teams.getBytes(StandardCharsets.UTF_8));
		// loadPlugin needs plugin.yml in target/classes, so the project must be compiled first;
		// onEnable runs at once, before any spawn.
		server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(new File("target/classes")));
	}
	
	private Creature spawn(EntityType type, double x) {
		// spawnEntity always makes a Creature or a Creeper, so the cast holds, and it fires a
		// CUSTOM spawn event that the plug-in has handled by the time this returns.
		return (Creature) world.spawnEntity(new Location(world, x, 64, 0), type);
	}
	
	/**
	 * Spawns can already set targets, so tests clear them before firing the event whose effect
	 * they check.
	 */
	private void clearTargets() {
		for (LivingEntity lEntity : world.getLivingEntities()) {
			if (lEntity instanceof Creature) ((Creature) lEntity).setTarget(null);
		}
	}
	
	private boolean targetCancelled(Creature creature, LivingEntity target, TargetReason reason) {
		EntityTargetLivingEntityEvent event = new EntityTargetLivingEntityEvent(creature, target, reason);
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}
	
	private boolean explosionCancelled(Creeper creeper, LivingEntity target) {
		// The target is set first so a listener can read it from the creeper; null stands for a
		// creeper with no target.
		creeper.setTarget(target);
		EntityExplodeEvent event = new EntityExplodeEvent(creeper);
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}
	
	@Test
	public void enableWritesDefaultsAndReadsThemBack() throws Exception {
		start(null, null);
		String config = new String(Files.readAllBytes(new File(DATA, "config.yml").toPath()), StandardCharsets.UTF_8);
		// endsWith leaves room for a header above the options; all eight options are expected in
		// this order with these values.
		assertTrue(config, config.endsWith("\nAggression radius: 15\nForced targeting: false\nOverwrite vanilla teams: false\n"
				+ "Allow non-team attacks: true\nPrevent Creeper explosions: true\nSpawning addition: 0\n"
				+ "Dead target fix time (in seconds): 50\nDebug: false\n"));
		// The comparison is ordered, which works because the loaded YAML keeps the keys in file
		// order.
		assertEquals(Arrays.asList("Humans", "Nature", "OverworldMonsters", "NetherMonsters", "EndMonsters", "Illagers", "Wither"),
				new ArrayList<>(YamlConfiguration.loadConfiguration(new File(DATA, "teams.yml")).getConfigurationSection("Teams").getKeys(false)));
		
		// The user edits one option and deletes the rest; teams.yml is now read back.
		start("Aggression radius: 3\n", null);
		// These values are read from disk, so the plug-in must have saved config.yml again: the
		// edited radius stays 3, a deleted option returns with its default of 50, and the file has
		// all eight keys.
		YamlConfiguration reread = YamlConfiguration.loadConfiguration(new File(DATA, "config.yml"));
		assertEquals(3, reread.getInt("Aggression radius"));
		assertEquals(50, reread.getInt("Dead target fix time (in seconds)"));
		assertEquals(8, reread.getKeys(false).size());
		// The zombie at x 2 lies inside the radius of 3, so the golem is expected to target it as
		// soon as it spawns.
		Creature ironGolem = spawn(EntityType.IRON_GOLEM, 0);
		Creature zombie = spawn(EntityType.ZOMBIE, 2);
		assertSame(zombie, ironGolem.getTarget());
	}
	
	@Test
	public void customTeamsReplaceTheDefaults() throws Exception {
		List<String> warnings = new ArrayList<>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) { if (record.getLevel() == Level.WARNING) warnings.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		// The plug-in's logger has the plug-in's name, so this handler sees its records; removing
		// it in finally keeps later tests from feeding this list.
		Logger logger = Logger.getLogger("TeamsOfWar");
		logger.addHandler(handler);
		try {
			// The names come in mixed case and once with a space, and foo and bar match no entity
			// type.
			start(null, "Teams:\n  Guards:\n    Members: [iron golem, VILLAGER, foo]\n    Enemies: [Zombie, villager, bar]\n  Raiders:\n    Members: [zombie]\n");
		} finally {
			logger.removeHandler(handler);
		}
		// Exactly one warning is expected: VILLAGER and villager count as one type, and the
		// unknown names raise no WARNING record.
		assertEquals(Arrays.asList("Team Guards has [VILLAGER] as both member and enemy"), warnings);
		Creature ironGolem = spawn(EntityType.IRON_GOLEM, 0);
		spawn(EntityType.BLAZE, 1);
		// The blaze is in neither custom team, so the golem is expected to ignore it; the zombie
		// is a Raider, which the Guards list as an enemy.
		assertNull(ironGolem.getTarget());
		Creature zombie = spawn(EntityType.ZOMBIE, 2);
		assertSame(zombie, ironGolem.getTarget());
	}
	
	@Test
	public void aNearbyAllyDefendsTheVictim() throws Exception {
		start(null, null);
		Creature villager = spawn(EntityType.VILLAGER, 0);
		Creature firstGolem = spawn(EntityType.IRON_GOLEM, 1);
		Creature secondGolem = spawn(EntityType.IRON_GOLEM, 2);
		Creature pig = spawn(EntityType.PIG, 3);
		Creature cow = spawn(EntityType.COW, 4);
		Creature zombie = spawn(EntityType.ZOMBIE, 5);
		clearTargets();
		// When the zombie hits the villager, the golem at x 1 is expected to defend it and the
		// golem at x 2 is expected to stay idle.
		server.getPluginManager().callEvent(new EntityDamageByEntityEvent(zombie, villager));
		assertSame(zombie, firstGolem.getTarget());
		assertNull(secondGolem.getTarget());
		server.getPluginManager().callEvent(new EntityDamageByEntityEvent(zombie, pig));
		assertNull(cow.getTarget());
		
		clearDataFolder();
		start("Forced targeting: true\n", null);
		pig = spawn(EntityType.PIG, 0);
		cow = spawn(EntityType.COW, 1);
		zombie = spawn(EntityType.ZOMBIE, 2);
		clearTargets();
		server.getPluginManager().callEvent(new EntityDamageByEntityEvent(zombie, pig));
		// With forced targeting on, the same hit on the pig is expected to turn the cow on the
		// zombie, which it does not do by default.
		assertSame(zombie, cow.getTarget());
	}
	
	@Test
	public void aSpawnSetsTargetsOnVisibleEnemies() throws Exception {
		start(null, null);
		// Each of the four players is hidden in a different way: sneaking, creative, spectator and
		// invisible.
		new Player(new Location(world, 0, 64, 0)).setSneaking(true);
		new Player(new Location(world, 1, 64, 0)).setGameMode(GameMode.CREATIVE);
		new Player(new Location(world, 2, 64, 0)).setGameMode(GameMode.SPECTATOR);
		new Player(new Location(world, 3, 64, 0)).addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY));
		Creature villager = spawn(EntityType.VILLAGER, 4);
		Creature ironGolem = spawn(EntityType.IRON_GOLEM, 5);
		Creature zombie = spawn(EntityType.ZOMBIE, 6);
		// The golem spawned before the zombie is expected to take the zombie as its target, so a
		// spawn also sets targets for creatures already present.
		assertSame(villager, zombie.getTarget());
		assertSame(zombie, ironGolem.getTarget());
	}
	
	@Test
	public void onlyNaturalSpawnsBringExtras() throws Exception {
		start("Spawning addition: 2\n", null);
		// This overload fires a NATURAL spawn, whereas spawn uses CUSTOM.
		world.spawnEntity(new Location(world, 0, 64, 0), EntityType.ZOMBIE, SpawnReason.NATURAL);
		// One zombie plus 2 extras gives 3, and a higher count would mean the extras brought
		// extras of their own.
		assertEquals(3, world.getLivingEntities().size());
		spawn(EntityType.ZOMBIE, 0);
		// The CUSTOM spawn adds only itself: 3 + 1 = 4.
		assertEquals(4, world.getLivingEntities().size());
	}
	
	@Test
	public void targetsAreFilteredByTeam() throws Exception {
		start("Allow non-team attacks: false\n", null);
		Creature zombie = spawn(EntityType.ZOMBIE, 0);
		// With non-team attacks off, the zombie is expected not to pick the skeleton or the blaze,
		// but it may pick the villager.
		assertTrue(targetCancelled(zombie, spawn(EntityType.SKELETON, 1), TargetReason.CLOSEST_ENTITY));
		Creature villager = spawn(EntityType.VILLAGER, 2);
		Creature blaze = spawn(EntityType.BLAZE, 3);
		assertFalse(targetCancelled(zombie, villager, TargetReason.CLOSEST_ENTITY));
		assertTrue(targetCancelled(zombie, blaze, TargetReason.CLOSEST_ENTITY));
		// The same blaze target with reason CUSTOM is expected to pass, so of these two reasons
		// only CLOSEST_ENTITY is filtered.
		assertFalse(targetCancelled(zombie, blaze, TargetReason.CUSTOM));
		
		clearDataFolder();
		start("Overwrite vanilla teams: true\n", null);
		zombie = spawn(EntityType.ZOMBIE, 0);
		villager = spawn(EntityType.VILLAGER, 1);
		// With vanilla teams overwritten, even the zombie's pick of the villager is expected to be
		// cancelled, while CUSTOM still passes.
		assertTrue(targetCancelled(zombie, villager, TargetReason.CLOSEST_ENTITY));
		assertFalse(targetCancelled(zombie, villager, TargetReason.CUSTOM));
	}
	
	@Test
	public void creepersExplodeOnlyAtPlayers() throws Exception {
		start(null, null);
		Player player = new Player(new Location(world, 0, 64, 0));
		Creeper creeper = (Creeper) spawn(EntityType.CREEPER, 1);
		// A creeper with no target or with a non-player target is expected to be stopped, and a
		// player target lets it explode.
		assertTrue(explosionCancelled(creeper, null));
		assertTrue(explosionCancelled(creeper, spawn(EntityType.VILLAGER, 2)));
		assertFalse(explosionCancelled(creeper, player));
		
		clearDataFolder();
		start("Prevent Creeper explosions: false\n", null);
		assertFalse(explosionCancelled((Creeper) spawn(EntityType.CREEPER, 0), null));
	}
	
	@Test
	public void aDeathClearsOnlyTheTargetsOnTheDead() throws Exception {
		start(null, null);
		Creature villager = spawn(EntityType.VILLAGER, 0);
		Creature ironGolem = spawn(EntityType.IRON_GOLEM, 1);
		Creature zombie = spawn(EntityType.ZOMBIE, 2);
		zombie.setTarget(villager);
		ironGolem.setTarget(zombie);
		// Only the target on the dead villager is expected to be cleared, and the golem keeps its
		// living zombie.
		server.getPluginManager().callEvent(new EntityDeathEvent(villager));
		assertNull(zombie.getTarget());
		assertSame(zombie, ironGolem.getTarget());
	}
	
	@Test
	public void targetsThatStoodStillAreClearedWhilePlayersAreOnline() throws Exception {
		for (boolean playerOnline : new boolean[] {true, false}) {
			clearDataFolder();
			start("Dead target fix time (in seconds): 1\n", null);
			// This player is online but far from the creatures, and the second pass runs with
			// nobody online.
			if (playerOnline) new Player(new Location(world, 100, 64, 0));
			Creature firstGolem = spawn(EntityType.IRON_GOLEM, 0);
			Creature secondGolem = spawn(EntityType.IRON_GOLEM, 1);
			Creature stillZombie = spawn(EntityType.ZOMBIE, 2);
			Creature movingZombie = spawn(EntityType.ZOMBIE, 3);
			firstGolem.setTarget(stillZombie);
			secondGolem.setTarget(movingZombie);
			// Gathered at tick 20, checked at tick 39.
			for (int tick = 1; tick <= 20; tick++) server.getScheduler().tick();
			// Moving this zombie between the gathering tick and the check keeps it from counting
			// as standing still.
			movingZombie.teleport(new Location(world, 4, 64, 0));
			for (int tick = 21; tick <= 39; tick++) server.getScheduler().tick();
			// With a fix time of 1 second (20 ticks), the golem on the zombie that never moved is
			// expected to lose its target, but only while a player is online.
			assertSame(playerOnline ? null : stillZombie, firstGolem.getTarget());
			assertSame(movingZombie, secondGolem.getTarget());
		}
	}
}
