/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.event;

/** Handlers are called in this order, MONITOR last. */
public enum EventPriority {
	/**
	 * Bukkit adds LOWEST, LOW, HIGH, HIGHEST.
	 */
	NORMAL, MONITOR
}
