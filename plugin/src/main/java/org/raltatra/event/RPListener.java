package org.raltatra.event;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.raltatra.Main;

/**
 * Drops a player's chest contents on death, at a rate taken from the config
 * or from the player's raltatra.drop.rate.N permission.
 */

public class RPListener implements Listener {
    private Main plugin;
    
    public RPListener(Main instance) {
        plugin = instance;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    /**
     * MONITOR runs after all other priorities for this event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!isDropEnabled(event.getEntity())) {
            return;
        }
        
        plugin.getChestManager().getChest(event.getEntity()).dropAllItems(getRate(event.getEntity()));
    }

    private int getRate(Player player) {
        // Throws NumberFormatException if drop.rate is not a plain integer.
        int def=Integer.parseInt(plugin.getConfigManager().getValue("drop.rate"));

        boolean hasPermission;
        // Scans from 100 down to 2, so the highest granted rate wins; a rate of 1 is never matched
        // here and leaves the config value.
        for (int x = 100; x > 1; x--) {
            // Only registered permissions count, so operators don't match every rate
            hasPermission = plugin.getServer().getPluginManager().getPermission("raltatra.drop.rate." + x) != null && player.hasPermission("raltatra.drop.rate." + x);

            if (hasPermission) {
                def = x;
                break;
            }
        }

        return def;
    }
    
    private boolean isDropEnabled(Player player) {
        boolean def = plugin.getConfigManager().getValue("drop.on.death").equalsIgnoreCase("true");
        
        // Holding any registered rate permission from 1 to 100 turns dropping on even when
        // drop.on.death is false.
        for(int x=1; x<=100; x++){
            if(plugin.getServer().getPluginManager().getPermission("raltatra.drop.rate." + x) != null && player.hasPermission("raltatra.drop.rate." + x)){
                return true;
            }
        }
                
        return def;
    }
}
