/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

/** A stack of any type id; one of a type with no Material stacks to 64. */
public class ItemStack implements Cloneable {
	private final int type;
	private int amount;
	/**
	 * Final here; Bukkit's ItemStack has setDurability.
	 */
	private final short durability;
	private final byte data;

	public ItemStack(Material type, int amount) {
		this(type.getId(), amount);
	}

	public ItemStack(int type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(int type, int amount, short durability) {
		this(type, amount, durability, (byte) 0);
	}

	public ItemStack(int type, int amount, short durability, byte data) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
		this.data = data;
	}

	/** the material of the type id, or null */
	public Material getType() {
		return Material.getMaterial(type);
	}

	public int getTypeId() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public int getMaxStackSize() {
		return getType() == null ? 64 : getType().getMaxStackSize();
	}

	/** a new MaterialData on each call */
	public MaterialData getData() {
		return new MaterialData(type, data);
	}

	/** same type, durability and data: the two stack together */
	public boolean isSimilar(ItemStack other) {
		// Compares no item meta, unlike Bukkit's isSimilar.
		return other != null && other.type == type && other.durability == durability && other.data == data;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ItemStack && isSimilar((ItemStack) other) && ((ItemStack) other).amount == amount;
	}

	@Override
	public int hashCode() {
		return (type * 31 + amount) * 31 + durability;
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(type, amount, durability, data);
	}

	@Override
	public String toString() {
		return (getType() == null ? String.valueOf(type) : getType().name()) + (data == 0 ? "" : ":" + data) + " x" + amount;
	}
}
