/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	/** the player while online, else null */
	Player getPlayer();
}
