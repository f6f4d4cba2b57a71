// Stand-in for the Bukkit API's file configuration: saved as YAML under a header of "# " lines.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	public static class Options {
		private String header;

		public Options header(String header) {
			this.header = header;
			return this;
		}

		/** The stand-in keeps no defaults, so none are ever copied. */
		public boolean copyDefaults() { return false; }
	}

	private final Options options = new Options();

	/**
	 * Unlike Bukkit's configurations, this stub has no defaults section, so a lookup never falls
	 * back to a default.
	 */
	public FileConfiguration() { super(new LinkedHashMap<String, Object>()); }

	public Options options() { return options; }

	public void save(File file) throws IOException {
		StringBuilder text = new StringBuilder();
		if (options.header != null) {
			for (String line : options.header.split("\r?\n")) text.append(line.isEmpty() ? "#" : "# " + line).append('\n');
			text.append('\n');
		}
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		text.append(new Yaml(dumperOptions).dump(map));
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
	}
}
