/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit;

/** A place in a world: the stand-in keeps no coordinates. */
public class Location {
}
