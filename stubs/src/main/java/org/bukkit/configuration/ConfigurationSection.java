// Stand-in for the Bukkit API's configuration section: values under dotted paths, in nested maps.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
	protected final Map<String, Object> map;

	protected ConfigurationSection(Map<String, Object> map) { this.map = map; }

	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) return map.get(path);
		ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
		return section == null ? null : section.get(path.substring(dot + 1));
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			// A null value is stored as a null entry here, whereas Bukkit's set removes the key.
			map.put(path, value);
			return;
		}
		Object child = map.get(path.substring(0, dot));
		if (!(child instanceof Map)) map.put(path.substring(0, dot), child = new LinkedHashMap<String, Object>());
		new ConfigurationSection((Map<String, Object>) child).set(path.substring(dot + 1), value);
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	/** The keys of this section alone, in file order; the stand-in has no deep listing. */
	public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public List<?> getList(String path, List<?> def) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : def;
	}
}
