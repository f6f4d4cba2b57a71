/*
 * Clears creature targets that have stayed at the same spot across one interval. Each run, while
 * any player is online, it records where every creature target stands in worlds that have players.
 * It then schedules a check; any creature whose target is at exactly one of the recorded locations
 * loses its target. The plugin and settings are looked up when the object is built, so it must be
 * created after the plugin named TeamsOfWar has loaded.
 */
package nl.ixvitec.teamsofwar;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Creature;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.Plugin;

final class TaskFixDeadTarget implements Runnable {
	
	private Plugin plugin = Bukkit.getPluginManager().getPlugin("TeamsOfWar");
	private boolean debug = plugin.getConfig().getBoolean("Debug");
	/**
	 * Same interval Main uses for the repeating schedule. With 50 seconds this is 1000 ticks, so
	 * the check runs 999 ticks after gathering, one tick before the next run.
	 */
	private int ticks = plugin.getConfig().getInt("Dead target fix time (in seconds)")*20;
	
	private void debug(String msg) {
		if (debug) Bukkit.getLogger().info("[TOW] "+msg+" (debug)");
	}
	
	@Override
	public void run() {
		if (plugin.getServer().getOnlinePlayers().size()>0) {
			final ArrayList<Location> targetLocations = new ArrayList<Location>();
			debug("Gathering target locations...");
			for (World world : Bukkit.getServer().getWorlds()) {
				if (world.getPlayers().size()>0) {
					for (LivingEntity lEntity : world.getLivingEntities()) {
						if (lEntity instanceof Creature && ((Creature)lEntity).getTarget()!=null) {
							targetLocations.add(((Creature)lEntity).getTarget().getLocation());
						}
					}
				}
			}
			// Targets that have not moved since the gathering pass get reset
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				@Override
				public void run() {
					debug("Checking target locations...");
					for (World world : Bukkit.getServer().getWorlds()) {
						if (world.getPlayers().size()>0) {
							for (LivingEntity lEntity : world.getLivingEntities()) {
								// A creature matches against every recorded location, not just its
								// own target's earlier one. Location equality needs the same
								// world, coordinates, yaw and pitch.
								if (lEntity instanceof Creature && ((Creature)lEntity).getTarget()!=null && targetLocations.contains(((Creature)lEntity).getTarget().getLocation())) {
									((Creature)lEntity).setTarget(null);
									debug("Reset target of "+lEntity.getType().name()+" on location "+lEntity.getLocation());
								}
							}
						}
					}
				}
			}, ticks-1);
		}
	}
}
