/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.permissions;

/** A permission node registered with the server. */
public class Permission {
	private final String name;

	public Permission(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
