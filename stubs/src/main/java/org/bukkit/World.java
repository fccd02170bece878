/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
	private final Server server;
	private final String name;

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** prints the item dropped */
	public void dropItemNaturally(Location location, ItemStack item) {
		// Spawns nothing, unlike Bukkit's.
		server.print(name, "dropped " + item);
	}
}
