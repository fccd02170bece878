/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.material;

import org.bukkit.Material;

/** An item type with its data value; two are equal when both are. */
public class MaterialData {
	private final int type;
	private final byte data;

	public MaterialData(int type, byte data) {
		this.type = type;
		this.data = data;
	}

	/** the material of the type id, or null */
	public Material getItemType() {
		return Material.getMaterial(type);
	}

	public byte getData() {
		return data;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MaterialData && ((MaterialData) other).type == type && ((MaterialData) other).data == data;
	}

	@Override
	public int hashCode() {
		return type * 256 + data;
	}
}
