// Stand-in for the Bukkit API's plug-in manager: loads plug-ins and passes events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final Server server;
	private final Map<String, Plugin> plugins = new HashMap<>();
	/** Each handler method with its listener, lowest priority first. */
	private final List<Entry<Method, Listener>> handlers = new ArrayList<>();

	public PluginManager(Server server) { this.server = server; }

	/** Loads a plug-in jar or classes folder by its plugin.yml; its data folder is name/ beside it. */
	public Plugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, server, new File(file.getAbsoluteFile().getParentFile(), name));
		plugins.put(name, plugin);
		return plugin;
	}

	public Plugin getPlugin(String name) { return plugins.get(name); }

	/**
	 * This calls onEnable on every call, whereas Bukkit skips a plug-in that is already enabled.
	 */
	public void enablePlugin(Plugin plugin) { plugin.onEnable(); }

	public void disablePlugin(Plugin plugin) { plugin.onDisable(); }

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			if (method.getAnnotation(EventHandler.class) == null || method.getParameterCount() != 1) continue;
			method.setAccessible(true);
			handlers.add(new SimpleEntry<>(method, listener));
		}
		handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(Event event) {
		for (Entry<Method, Listener> handler : new ArrayList<>(handlers)) {
			if (!handler.getKey().getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.getKey().invoke(handler.getValue(), event);
			} catch (ReflectiveOperationException e) {
				// A failing handler throws here and the handlers after it never run, whereas
				// Bukkit logs the failure and goes on.
				throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getKey(), e);
			}
		}
	}
}
