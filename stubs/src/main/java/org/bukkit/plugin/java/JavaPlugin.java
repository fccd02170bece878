/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.plugin.java;

import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
	private Server server;
	private Map<String, Object> description;
	private Logger logger;

	/** called by the server once the plug-in is created: its log lines are printed as [NAME] message */
	public final void init(final Server server, Map<String, Object> description) {
		this.server = server;
		this.description = description;
		final String name = String.valueOf(description.get("name"));
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				server.print(name, record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public Server getServer() {
		return server;
	}

	/** what plugin.yml holds */
	public Map<String, Object> getDescription() {
		// Bukkit returns a PluginDescriptionFile, not the raw map.
		return description;
	}

	public Logger getLogger() {
		return logger;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
