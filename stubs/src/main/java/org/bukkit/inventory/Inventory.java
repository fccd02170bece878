/* Stand-in for the Bukkit API, which no registry serves: only what raltaTra calls. */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.ListIterator;

/** A window of slots; an empty slot holds null. Items are copied in, and read out as they stand. */
public class Inventory {
	/**
	 * Bukkit's Inventory is an interface, not a class.
	 */
	protected final ItemStack[] contents;
	private final String title;
	private final InventoryHolder holder;

	public Inventory(int size, String title, InventoryHolder holder) {
		this.contents = new ItemStack[size];
		this.title = title;
		this.holder = holder;
	}

	public String getTitle() {
		return title;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	/** slot index from 0 */
	public ItemStack getItem(int index) {
		return contents[index];
	}

	public void setItem(int index, ItemStack item) {
		contents[index] = item;
	}

	/** merges into like stacks, then fills empty slots; returns what finds no room, under key 0 */
	public HashMap<Integer, ItemStack> addItem(ItemStack item) {
		// One stack only; Bukkit's addItem takes several, keying leftovers by argument index.
		int left = item.getAmount();
		for (int i = 0; i < contents.length && left > 0; i++) {
			if (item.isSimilar(contents[i])) {
				int moved = Math.max(0, Math.min(left, contents[i].getMaxStackSize() - contents[i].getAmount()));
				contents[i].setAmount(contents[i].getAmount() + moved);
				left -= moved;
			}
		}
		for (int i = 0; i < contents.length && left > 0; i++) {
			if (contents[i] == null) {
				contents[i] = item.clone();
				contents[i].setAmount(Math.min(left, item.getMaxStackSize()));
				left -= contents[i].getAmount();
			}
		}
		HashMap<Integer, ItemStack> notAdded = new HashMap<Integer, ItemStack>();
		if (left > 0) {
			ItemStack rest = item.clone();
			rest.setAmount(left);
			notAdded.put(0, rest);
		}
		return notAdded;
	}

	public ListIterator<ItemStack> iterator() {
		return Arrays.asList(contents).listIterator();
	}

	/** the stacks by slot number from 1 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] != null) {
				text.append(text.length() == 0 ? "" : ", ").append(i + 1).append(": ").append(contents[i]);
			}
		}
		return text.length() == 0 ? "empty" : text.toString();
	}
}
