// Stand-in for the Bukkit API's plug-in base class, with config.yml in the data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private Logger logger;
	private File dataFolder;
	private FileConfiguration config;

	/** Host only: called by the plug-in manager once it has made the plug-in. */
	public final void init(String name, Server server, File dataFolder) {
		this.server = server;
		this.logger = Logger.getLogger(name);
		this.dataFolder = dataFolder;
	}

	public Server getServer() { return server; }

	public Logger getLogger() { return logger; }

	public File getDataFolder() { return dataFolder; }

	public FileConfiguration getConfig() {
		if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
