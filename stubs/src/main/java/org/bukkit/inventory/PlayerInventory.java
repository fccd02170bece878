/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.inventory;

import org.bukkit.Material;

/** 36 slots; the hand is the first. */
public class PlayerInventory extends Inventory {
	public PlayerInventory(InventoryHolder holder) {
		super(36, "inventory", holder);
	}

	/** an empty hand is AIR x0 */
	public ItemStack getItemInHand() {
		// Slot 0, not Bukkit's held slot.
		return contents[0] == null ? new ItemStack(Material.AIR, 0) : contents[0];
	}

	public void setItemInHand(ItemStack item) {
		contents[0] = item;
	}
}
