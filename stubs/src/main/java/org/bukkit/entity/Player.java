/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** One object per name for the server's life, online or not; an operator has every permission. */
public class Player implements CommandSender, OfflinePlayer, InventoryHolder {
	private final Server server;
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory(this);
	private final Set<String> permissions = new HashSet<String>();
	private boolean online;
	private boolean op;
	private World world;
	private int level;
	private float exp;
	private Inventory window;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	/** comes online in this world */
	public void join(boolean op, World world) {
		this.online = true;
		this.op = op;
		this.world = world;
	}

	public void quit() {
		online = false;
		window = null;
	}

	public void grant(String permission) {
		permissions.add(permission);
	}

	public String getName() {
		return name;
	}

	public Player getPlayer() {
		return online ? this : null;
	}

	public Server getServer() {
		return server;
	}

	public void sendMessage(String message) {
		server.print(name, message);
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		// Ops pass every check here; in Bukkit a permission defaulting to false is withheld from
		// ops.
		return op || permissions.contains(permission);
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location();
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** the XP bar, from 0 to 1 */
	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	/** opens this window and prints what it holds */
	public void openInventory(Inventory inventory) {
		window = inventory;
		sendMessage("window \"" + inventory.getTitle() + "\" (" + inventory.getContents().length + " slots): " + inventory);
	}

	/** the open window, or null */
	public Inventory getOpenInventory() {
		// Null with no window open; Bukkit's never is.
		return window;
	}

	public void closeInventory() {
		window = null;
	}
}
