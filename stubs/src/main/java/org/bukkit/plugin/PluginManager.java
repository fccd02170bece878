/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final Server server;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, Permission> permissions = new HashMap<String, Permission>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** creates the main class named by the plugin.yml of this jar */
	public JavaPlugin loadPlugin(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(server, description);
		plugins.add(plugin);
		return plugin;
	}

	public List<JavaPlugin> getPlugins() {
		// Bukkit returns a Plugin[]; this is the live list.
		return plugins;
	}

	public void enablePlugins() {
		for (JavaPlugin plugin : plugins) {
			try {
				plugin.onEnable();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : plugins) {
			// A throw stops the loop; Bukkit catches per plugin and goes on.
			plugin.onDisable();
		}
	}

	/** keeps the listener's @EventHandler methods, in the order of their priority */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null) {
				handlers.add(new Object[] { listener, method, handler.priority() });
			}
		}
		handlers.sort((a, b) -> ((EventPriority) a[2]).compareTo((EventPriority) b[2]));
	}

	/** calls each handler that takes this event; one that throws is printed and the rest go on */
	public void callEvent(Object event) {
		for (Object[] handler : new ArrayList<Object[]>(handlers)) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(handler[0], event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void addPermission(Permission permission) {
		permissions.put(permission.getName(), permission);
	}

	/** the registered permission, or null */
	public Permission getPermission(String name) {
		return permissions.get(name);
	}
}
