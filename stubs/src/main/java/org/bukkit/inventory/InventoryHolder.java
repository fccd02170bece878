/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.inventory;

/**
 * Lacks Bukkit's getInventory().
 */
public interface InventoryHolder {
}
