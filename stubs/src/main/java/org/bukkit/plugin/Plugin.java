// Stand-in for the Bukkit API's plug-in.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
	FileConfiguration getConfig();

	Server getServer();

	void onEnable();

	void onDisable();
}
