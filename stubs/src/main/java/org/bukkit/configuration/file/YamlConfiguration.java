// Stand-in for the Bukkit API's YAML configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	/** Empty for a missing or unreadable file; the leading "#" lines become the header again. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (!file.exists()) return config;
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			Object data = new Yaml().load(text);
			// A top level that is not a map is skipped silently here, whereas Bukkit logs it as an
			// invalid configuration.
			if (data instanceof Map) config.map.putAll((Map<String, Object>) data);
			StringBuilder header = new StringBuilder();
			for (String line : text.split("\r?\n")) {
				if (!line.startsWith("#")) break;
				header.append(line.replaceFirst("^# ?", "")).append('\n');
			}
			if (header.length() > 0) config.options().header(header.toString());
		} catch (Exception e) {
			Logger.getLogger("Server").severe("Cannot load " + file + ": " + e);
		}
		return config;
	}
}
