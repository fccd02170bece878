package org.raltatra.event;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.raltatra.Main;
import org.raltatra.chest.VirtualChest;

public class ChestListener
  implements Listener
{
  private Main plugin;

  public ChestListener(Main instance)
  {
    this.plugin = instance;
    this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
  }

  /**
   * MONITOR runs after other handlers, so the inventory contents read here are final.
   */
  @EventHandler(priority=EventPriority.MONITOR)
  public void onxChestClose(InventoryCloseEvent event)
  {
    Inventory inv = event.getInventory();
    if (!isVirtualInventory(inv)) {
      return;
    }
    // The bare title marks a player's own chest, so it is saved to the chest of whoever closed it.
    if (inv.getTitle().equalsIgnoreCase("raltaTra")) {
      VirtualChest chest = this.plugin.getChestManager().getChest((Player)event.getPlayer());
      chest.setItems(inv);
    } else if (inv.getTitle().startsWith("raltaTra of")) {
      // skip the "raltaTra of" prefix to get the owner's name
      String playerName = inv.getTitle().substring(11).trim();
      // A name with no chest gives null here, and then the contents are not saved.
      VirtualChest chest = this.plugin.getChestManager().getChest(playerName);
      if (chest != null)
        chest.setItems(inv);
    }
  }

  // Block and entity containers (chests, minecarts, animals) have their own holder
  private static boolean isVirtualInventory(Inventory inv)
  {
    // Only inventories with no holder or a player holder count as raltaTra windows.
    InventoryHolder holder = inv.getHolder();
    return holder == null || holder instanceof Player;
  }
}
