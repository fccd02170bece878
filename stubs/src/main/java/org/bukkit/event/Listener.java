/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.event;

/** Marks a class whose @EventHandler methods are called for events. */
public interface Listener {
}
