package org.raltatra.event;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.raltatra.Main;

public class RPListener
  implements Listener
{
  private Main plugin;

  public RPListener(Main instance)
  {
    this.plugin = instance;
    this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
  }

  @EventHandler(priority=EventPriority.MONITOR)
  public void onPlayerDeath(PlayerDeathEvent event) {
    if (!isDropEnabled(event.getEntity())) {
      return;
    }
    this.plugin.getChestManager().getChest(event.getEntity()).dropAllItems(getRate(event.getEntity()));
  }

  private int getRate(Player player) {
    // drop.rate must be a whole number, or parseInt throws.
    int def = Integer.parseInt(plugin.getConfigManager().getValue("drop.rate"));

    // The first granted rate from 0 to 99 wins, so rate.5 beats rate.40.
    for (int x = 0; x < 100; x++) {
      if (player.hasPermission("raltatra.drop.rate." + x)) {
        return x;
      }
    }
    return def;
  }

  private boolean isDropEnabled(Player player) {
    boolean def = plugin.getConfigManager().getValue("drop.on.death").equalsIgnoreCase("true"); // Default to the Config value

    // Holding any rate permission turns drops on, even when drop.on.death is false.
    for (int x = 0; x < 100; x++) {
      if (player.hasPermission("raltatra.drop.rate." + x)) {
        return true;
      }
    }
    return def;
  }
}
