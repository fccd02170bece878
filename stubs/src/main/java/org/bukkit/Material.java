/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit;

public enum Material {
	/**
	 * Only these materials; Bukkit's enum has many more.
	 */
	AIR(0, 64), STONE(1, 64), DIRT(3, 64), COBBLESTONE(4, 64), WOOD(5, 64), DIAMOND(264, 64), IRON_INGOT(265, 64),
	GOLD_INGOT(266, 64), DIAMOND_SWORD(276, 1), SNOW_BALL(332, 16), ENDER_PEARL(368, 16);

	private final int id;
	private final int maxStackSize;

	Material(int id, int maxStackSize) {
		this.id = id;
		this.maxStackSize = maxStackSize;
	}

	public int getId() {
		return id;
	}

	public int getMaxStackSize() {
		return maxStackSize;
	}

	/** the material with this id, or null */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}

	/** the material of this name, in any case, or null */
	public static Material matchMaterial(String name) {
		try {
			return valueOf(name.trim().toUpperCase().replace(' ', '_'));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
