/*
 * Copies the contents of a closed inventory into the closing player's virtual chest, which the
 * plugin's chest manager looks up. Constructing the listener registers it, so one instance is all
 * it needs.
 */
package org.raltatra.event;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.raltatra.Main;
import org.raltatra.chest.VirtualChest;

public class ChestListener implements Listener
{
	private Main plugin;
	
	public ChestListener(Main instance)
	{
		plugin = instance;
		// Registering here lets callers create the listener without any further setup.
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * MONITOR priority runs after other handlers, so the saved items reflect their changes.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onxChestClose(InventoryCloseEvent event)
	{
		Inventory inv = event.getInventory();
		// Only inventories titled "raltaTra", in any case, are saved.
		if(!inv.getTitle().equalsIgnoreCase("raltaTra"))
			return;
		VirtualChest chest = plugin.getChestManager().getChest((Player) event.getPlayer());
		chest.setItems(inv);
	}
}
