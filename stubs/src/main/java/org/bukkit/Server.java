// Stand-in for the Bukkit API's server: its worlds, plug-ins, scheduler and logger.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Logger logger = Logger.getLogger("Server");
	private final List<World> worlds = new ArrayList<>();

	public PluginManager getPluginManager() { return pluginManager; }

	public BukkitScheduler getScheduler() { return scheduler; }

	public Logger getLogger() { return logger; }

	public List<World> getWorlds() { return new ArrayList<>(worlds); }

	/**
	 * Here a player counts as online just by being in a world, whereas Bukkit lists connected
	 * players.
	 */
	public Collection<Player> getOnlinePlayers() {
		List<Player> players = new ArrayList<>();
		for (World world : worlds) players.addAll(world.getPlayers());
		return players;
	}

	/** Host only: adds an empty world. */
	public World createWorld(String name) {
		World world = new World(name);
		worlds.add(world);
		return world;
	}
}
