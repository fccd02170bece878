/*
 * Stand-in for the Minecraft server that hosts the plug-in: it registers an in-memory economy, loads each jar
 * in plugins/ by its plugin.yml, enables the plug-ins, plays console lines (see README.md) and disables them at
 * "stop" or at the end of input.
 */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;

public class ConsoleHost {
	private final Server server;
	private final PluginManager plugins;
	private final MemoryEconomy economy = new MemoryEconomy();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			server.print("console", message);
		}
	};

	public ConsoleHost(Server server) {
		this.server = server;
		this.plugins = server.getPluginManager();
	}

	public static void main(String[] args) throws Exception {
		ConsoleHost host = new ConsoleHost(new Server(System.out));
		host.start(new File("plugins"));
		host.run(new BufferedReader(new InputStreamReader(System.in)));
		System.exit(0);
	}

	public void start(File pluginFolder) throws Exception {
		server.getServicesManager().register(Economy.class, economy);
		for (File jar : pluginFolder.listFiles()) {
			if (jar.getName().endsWith(".jar")) {
				plugins.loadPlugin(jar);
			}
		}
		plugins.enablePlugins();
	}

	public void stop() {
		plugins.disablePlugins();
	}

	/** plays lines until "stop" or the end of input, then stops */
	public void run(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			try {
				handle(line);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		stop();
	}

	public void handle(String line) {
		String[] words = line.trim().split(" +");
		if (words.length < 2) {
			server.print("server", "unknown line: " + line);
		} else if (words[0].equals("join")) {
			boolean op = words.length > 2 && words[2].equals("op");
			int worldAt = op ? 3 : 2;
			Player player = player(words[1]);
			player.join(op, server.getWorld(words.length > worldAt ? words[worldAt] : "world"));
			economy.depositPlayer(player.getName(), 0);
			plugins.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("quit")) {
			// Fires no PlayerQuitEvent, unlike a Bukkit server.
			player(words[1]).quit();
		} else if (words[0].equals("register")) {
			plugins.addPermission(new Permission(words[1]));
		} else if (words[1].startsWith("/")) {
			String command = line.substring(line.indexOf('/') + 1);
			server.dispatchCommand(words[0].equals("console") ? console : player(words[0]), command);
		} else {
			act(player(words[0]), words);
		}
	}

	private void act(Player player, String[] words) {
		String action = words[1];
		String value = words.length > 2 ? words[2] : "";
		if (action.equals("hold")) {
			ItemStack item = item(value, words);
			player.setItemInHand(item.getTypeId() == 0 ? null : item);
		} else if (action.equals("give")) {
			player.getInventory().addItem(item(value, words));
		} else if (action.equals("perm")) {
			player.grant(value);
		} else if (action.equals("level")) {
			player.setLevel(Integer.parseInt(value));
			player.setExp(words.length > 3 ? Float.parseFloat(words[3]) : 0);
		} else if (action.equals("money")) {
			economy.depositPlayer(player.getName(), Double.parseDouble(value));
		} else if (action.equals("die")) {
			plugins.callEvent(new PlayerDeathEvent(player));
		} else if (action.equals("take")) {
			Inventory window = player.getOpenInventory();
			int slot = Integer.parseInt(value) - 1;
			if (window == null || window.getItem(slot) == null) {
				server.print("server", player.getName() + (window == null ? " has no window open" : ": slot " + value + " is empty"));
				return;
			}
			// Moves the item without firing an InventoryClickEvent, as a Bukkit server would.
			player.getInventory().addItem(window.getItem(slot));
			window.setItem(slot, null);
		} else if (action.equals("close")) {
			Inventory window = player.getOpenInventory();
			if (window == null) {
				server.print("server", player.getName() + " has no window open");
				return;
			}
			player.closeInventory();
			plugins.callEvent(new InventoryCloseEvent(player, window));
		} else if (action.equals("show")) {
			Inventory window = player.getOpenInventory();
			player.sendMessage("hand: " + player.getItemInHand() + " | inventory: " + player.getInventory() + " | level "
					+ player.getLevel() + ", bar " + player.getExp() + " | balance " + economy.getBalance(player.getName())
					+ " | window: " + (window == null ? "none" : window.getTitle() + ": " + window));
		} else {
			server.print("server", "unknown line: " + String.join(" ", words));
		}
	}

	private Player player(String name) {
		return (Player) server.getOfflinePlayer(name);
	}

	/** ITEM is a material name or id[:data]; the amount after it defaults to 1 */
	private static ItemStack item(String text, String[] words) {
		int amount = words.length > 3 ? Integer.parseInt(words[3]) : 1;
		Material material = Material.matchMaterial(text);
		if (material != null) {
			return new ItemStack(material, amount);
		}
		String[] idAndData = text.split(":");
		return new ItemStack(Integer.parseInt(idAndData[0]), amount, (short) 0,
				idAndData.length > 1 ? Byte.parseByte(idAndData[1]) : 0);
	}
}
