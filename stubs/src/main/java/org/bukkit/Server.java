/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/** The server's side that plug-ins see; every message is printed as [NAME] message, without colours. */
public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final List<Player> players = new ArrayList<Player>();
	private final Map<String, World> worlds = new HashMap<String, World>();

	public Server(PrintStream out) {
		this.out = out;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/**
	 * Any size goes here; Bukkit throws unless it is a multiple of 9.
	 */
	public Inventory createInventory(InventoryHolder holder, int size, String title) {
		return new Inventory(size, title, holder);
	}

	/** the player of this name in any case, or a new one, offline, kept from now on */
	public OfflinePlayer getOfflinePlayer(String name) {
		for (Player player : players) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		Player player = new Player(this, name);
		players.add(player);
		return player;
	}

	public World getWorld(String name) {
		if (!worlds.containsKey(name)) {
			worlds.put(name, new World(this, name));
		}
		return worlds.get(name);
	}

	/** runs a command line such as "xc put" for this sender */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String label = words[0].toLowerCase();
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			Map<?, ?> commands = (Map<?, ?>) plugin.getDescription().get("commands");
			// Matches the command's own name only; Bukkit also takes the aliases in plugin.yml.
			if (commands == null || !commands.containsKey(label)) {
				continue;
			}
			try {
				if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))) {
					sender.sendMessage(String.valueOf(((Map<?, ?>) commands.get(label)).get("usage")).replace("<command>", label));
				}
			} catch (Throwable e) {
				sender.sendMessage("An internal error occurred while attempting to perform this command");
				e.printStackTrace(out);
			}
			return true;
		}
		sender.sendMessage("Unknown command. Type \"help\" for help.");
		return false;
	}

	public void print(String name, String message) {
		for (String line : message.replaceAll("\u00a7.", "").split("\n")) {
			out.println("[" + name + "] " + line);
		}
	}
}
