package org.raltatra.chest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.raltatra.ConfigManager;
import org.raltatra.event.LoginMessageListener;

/**
 * This class permits to manage a virtual chest when the player is offline
 */
public class VirtualChest
{

	/**
	 * can provide some data about the player
	 */
	private OfflinePlayer player         = null;
	/**
	 * number of slots
	 */
	private int           slots          = 27;
	/**
	 * items which are in the virtual chest
	 */
	private ArrayList<ItemStack> items   = new ArrayList<ItemStack>();
	/**
	 * Stored as level plus bar fraction, the same unit as in addXP and takeXP.
	 */
	private float xp = 0;

	/**
	 * create a new chest
	 * 
	 * @param owner the player which will be the owner of this chest
	 */
	public VirtualChest(OfflinePlayer owner)
	{
		this.setOwner(owner);
	}

	/**
	 * can get the owner of the chest
	 * 
	 * @return the owner of the chest
	 */
	public OfflinePlayer getOwner()
	{
		return player;
	}

	/**
	 * set the owner of the chest
	 * 
	 * @param player
	 */
	public void setOwner(OfflinePlayer player)
	{
		this.player = player;
	}
	
	/**
	 * get the number of slots
	 * 
	 * @return the number of slots
	 */
	public int getSlots()
	{
		return slots;
	}	
	
	/**
	 * set the number of slots
	 * @param slots number of slots
	 * @warn the number must be a multiple of 9 (1 line = 9 slots)
	 */
	public void setSlots(int slots)
	{
		// Values that are not multiples of 9 are dropped silently and the old count stays. For
		// example, 30 is ignored and 36 is accepted. Zero and negative multiples such as -9 also
		// pass.
		if ((slots % 9) != 0)
		{
			return;
		}
		this.slots = slots;
	}

	/**
	 * can buy more slots in chest
	 * 
	 * @param configManager manager for this application
	 * @param economy economy plugin
	 * @param slots number of slots
	 * @param price price of each slot
	 */
	public void buySlots(ConfigManager configManager, Economy economy, int slots, int price)
	{
		// A purchase must be a positive whole number of rows (9 slots per row).
		if (slots <= 0 || slots % 9 != 0)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED+"Sorry, you must buy a multiple of 9 number of slots");
			return;
		}
		
		// A value of 0 for this key means no global cap. A non-numeric value throws
		// NumberFormatException.
		int maxSlotsAuthorized = Integer.parseInt(configManager.getValue("chests.slots.max"));
		boolean noMaxSlots = maxSlotsAuthorized == 0;
		boolean noPlayerLimit = VirtualChest.getSlotsLimit(this.player.getPlayer()) == -1;
		// Refused if the new total exceeds the global cap (when non-zero) or the player's
		// permission limit (when present). With 27 slots, buying 18 against a cap of 36 gives 45
		// and is refused.
		if ( ( (this.slots + slots) > maxSlotsAuthorized && !noMaxSlots) || (!noPlayerLimit && this.slots + slots > VirtualChest.getSlotsLimit(this.player.getPlayer()) ) )
		{
			this.player.getPlayer().sendMessage(ChatColor.RED+"Sorry, your chest can't have more than "+(noPlayerLimit ? maxSlotsAuthorized : noMaxSlots ? VirtualChest.getSlotsLimit(this.player.getPlayer())
					: Math.min(maxSlotsAuthorized, VirtualChest.getSlotsLimit(this.player.getPlayer())))+"slots");
			return;
		}
		
		// Total cost is slots * price; 9 slots at 10 each cost 90. Money is withdrawn only after
		// the account and the balance are both confirmed.
		if ( economy != null && economy.hasAccount(this.player.getName()) && economy.has(this.player.getName(), (slots * price)) )
		{
			economy.withdrawPlayer(this.player.getName(), (slots * price));
			this.slots += slots;
			this.player.getPlayer().sendMessage(ChatColor.GREEN+"Succesfully bought "+slots+" slot(s) for "+(slots * price)+economy.currencyNamePlural());
		}
		else
		{
			this.player.getPlayer().sendMessage(ChatColor.RED+"Sorry, you don't have enough money to do this.");
		}
	}

	/**
	 * get the number of available slots in the virtual chest
	 * 
	 * @return the number of available slots in the virtual chest
	 */
	public int getFreeSlots()
	{
		int nbr = 0;

		// Iterates over a copy so that null or zero-amount entries can be removed from the live
		// list during the loop. Each remaining entry counts as one used slot, so 27 slots holding
		// 5 stacks leave 22 free.
		for ( ItemStack item : (ArrayList<ItemStack>) this.items.clone() )
		{
			if (item == null || item.getAmount() == 0)
			{
				this.items.remove(item);
			}
			else
			{
				nbr += 1;
			}
		}
		return this.slots - nbr;
	}

	/**
	 * get all the items in the virtual chest
	 * 
	 * @return all the items in the virtual chest
	 */
	public ArrayList<ItemStack> getItems()
	{
		return items;
	}

	/**
	 * get the item in this slot
	 * 
	 * @param id slot number (starting at 1)
	 * @return the item in this slot
	 */
	public ItemStack getItemInSlot(int id)
	{
		// Slot ids are 1-based, so id 1 is list index 0. Ids outside 1..size return null.
		if (id <= this.items.size() && id >= 1)
		{
			return items.get(id-1);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * find a slot holding this type of item which is not full
	 * @param itemStack type of item
	 * @return -1 if there is none, else the index of the slot which contains this type of item
	 */
	public int isAlreadyItemInANotFullSlot(ItemStack itemStack)
	{
		if(itemStack == null)
		{
			return -1;
		}
		// Matches on type id, data and durability, and returns the first stack below its max stack size, or -1.
		for (ItemStack item : (ArrayList<ItemStack>) items.clone())
		{
			if (item.getTypeId() == itemStack.getTypeId() && item.getData().equals(itemStack.getData())
					&& item.getDurability() == itemStack.getDurability())
			{
				if (item.getAmount() < item.getMaxStackSize())
					{
						return items.indexOf(item);
					}
			}
		}
		return -1;
	}
	
	/**
	 * take this amount of items in this slot
	 * 
	 * @param id slot index
	 * @param quantity number of items
	 * @return true if success, else false.
	 */
	public boolean takeItemInSlot(int id, int quantity)
	{
		ItemStack item = getItemInSlot(id);
		
		if(item == null)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "This slot is empy !");
			return false;
		}
		
		if (id > this.slots)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "Your chest does not have as slots as you said.");
			return false;
		}

		// A quantity of -1, or one at least the stack size, takes the whole stack.
		if (quantity == -1 || quantity >= item.getAmount())
		{
			this.items.remove(item);
			item.setAmount(this.give(item.clone()));
			this.player.getPlayer().sendMessage(ChatColor.GREEN + " Succesfully take : "
					+ item.getData().getItemType().name() + " x" + item.getAmount());
		}
		else
		{
			// Partial take: bis is the part that stays. It is inserted at the original index
			// before the old stack is removed, so slot order is kept. A stack of 40 with quantity
			// 15 leaves 25, and 15 are handed over.
			ItemStack bis = item.clone();
			bis.setAmount(item.getAmount() - quantity);

			this.items.add(items.indexOf(item), bis);
			this.items.remove(item);

			item.setAmount(item.getAmount() - bis.getAmount());
			item.setAmount(this.give(item.clone()));
			this.player.getPlayer().sendMessage(ChatColor.GREEN + " Succesfully take : "
					+ item.getData().getItemType().name() + " x" + item.getAmount());
		}

		return true;
	}

	/**
	 * can take a type of item
	 * 
	 * @param itemStack item to find
	 * @param quantity number of item to find
	 */
	public void takeItem(ItemStack itemStack, int quantity)
	{
		// A quantity of -1 takes every stack of this type.
		if (quantity == -1)
		{
			quantity = countItem(itemStack);
		}
		int restToTake = quantity;

		for (ItemStack item : (ArrayList<ItemStack>) this.items.clone())
		{
			if (item.getTypeId() == itemStack.getTypeId() && item.getData().equals(itemStack.getData()))
			{
				if (item.getAmount() >= restToTake)
				{
					int size = quantity;
					ItemStack bis;

					// Hands out full stacks first: 150 with a max of 64 gives two stacks of 64 and
					// then 22.
					while (size > item.getMaxStackSize())
					{
						bis = item.clone();
						bis.setAmount(item.getMaxStackSize());
						size -= item.getMaxStackSize();
						this.give(bis);
					}

					// The remainder replaces the original stack at the same index. When everything
					// is taken, its amount is 0 and clear() removes it.
					ItemStack other = item.clone();
					other.setAmount(item.getAmount() - restToTake);
					this.items.add(this.items.indexOf(item), other);

					this.items.remove(item);

					item.setAmount(size);

					this.player.getPlayer().sendMessage(ChatColor.GREEN + " Succesfully take : "
							+ item.getData().getItemType().name() + " x" + quantity);
					this.give(item);
					restToTake = 0;
					this.clear();
					return;
				}
				else
				{
					// A stack smaller than the remaining need is taken whole, and the search
					// continues with the next matching stack.
					this.items.remove(item);
					restToTake -= item.getAmount();
				}
			}
		}

		// restToTake is unchanged only when no stack of this type was found.
		if (quantity == restToTake)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "Your chest does not contain this type of item.");
			return;
		}

		int size = quantity - restToTake;
		ItemStack bis;
		// This is the caller's stack itself; its amount is overwritten before it is given to the
		// player.
		ItemStack item = itemStack;
		while (size > item.getMaxStackSize())
		{
			bis = item.clone();
			bis.setAmount(item.getMaxStackSize());
			size -= item.getMaxStackSize();
			this.give(bis);
		}

		item.setAmount(size);
		this.give(item);
		this.player.getPlayer().sendMessage(
				ChatColor.RED + " Only found " + (quantity - restToTake) + "/" + quantity + " " + item.getType().name());
		this.clear();
	}

	/**
	 * count the items of this type in the chest
	 * 
	 * @param itemStack type of item
	 * @return the amount of all the stacks of this type
	 */
	private int countItem(ItemStack itemStack)
	{
		int count = 0;
		for (ItemStack item : this.items)
		{
			if (item.getTypeId() == itemStack.getTypeId() && item.getData().equals(itemStack.getData()))
			{
				count += item.getAmount();
			}
		}
		return count;
	}

	/**
	 * hand this stack to the owner; what finds no room in the inventory goes back into the chest
	 * 
	 * @param item stack to hand over
	 * @return the amount handed over
	 */
	private int give(ItemStack item)
	{
		int amount = item.getAmount();
		ItemStack notAdded = this.player.getPlayer().getInventory().addItem(item).get(0);
		if (notAdded == null)
		{
			return amount;
		}
		this.addItem(notAdded);
		return amount - notAdded.getAmount();
	}

	/**
	 * remove the null or empty items
	 */
	private void clear()
	{
		for ( ItemStack item : (ArrayList<ItemStack>) this.items.clone())
		{
			if (item == null || item.getAmount() == 0)
			{
				this.items.remove(item);
			}
		}
	}

	/**
	 * get all items and add in the inventory of the player
	 */
	public void takeAllItems()
	{
		Player play = this.player.getPlayer();
		int index = 0;
		for (ItemStack item : (ArrayList<ItemStack>) items.clone())
		{
			// Stops once index+1 reaches the length of the inventory contents array, so at most
			// length-1 stacks are handed over.
			if (index + 1 == play.getInventory().getContents().length)
			{
				break;
			}
			// What does not fit stays in the chest; a stack handed over whole is left at 0 and
			// clear() removes it.
			ItemStack notAdded = play.getInventory().addItem(item).get(0);
			item.setAmount(notAdded == null ? 0 : notAdded.getAmount());
			index++;
		}
		play.sendMessage(ChatColor.GREEN + "Succesfully take the items ( as much as you can take ) from your chest !");
		this.clear();
	}

	/**
	 * take the item in his hand and store in his chest
	 */
	public void addItemInHand()
	{
		ItemStack item = this.player.getPlayer().getItemInHand();
		if (item == null || item.getType() == Material.AIR)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "You must hold something in your hand ");
		}
		else
		{
			if (this.getFreeSlots() > 0)
			{
				this.player.getPlayer().sendMessage(
						ChatColor.GREEN + "Succesfully stored : " + item.getData().getItemType().name() + " x"
								+ item.getAmount());
				this.addItem(item);
				this.player.getPlayer().getInventory().setItemInHand(null);
			}
			else
			{
				this.player.getPlayer().sendMessage(ChatColor.RED + "No free space in your chest ");
			}
		}

		this.clear();
	}

	/**
	 * add this number of item in the hand
	 * 
	 * @param quantity number of item in the hand to take. -1 = for all items
	 */
	public void addItemInHand(int quantity)
	{
		// Works on a copy; the hand is then updated explicitly with setItemInHand.
		ItemStack item = this.player.getPlayer().getItemInHand().clone();

		if (item == null || item.getType() == Material.AIR)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "You must hold something in your hand ");
		}
		else
		{
			if (this.getFreeSlots() > 0)
			{
				// A quantity from 0 to amount-1 stores part of the stack. Holding 64 with quantity
				// 10 stores 10 and puts 54 back in the hand. A quantity of -1, or one at least the
				// amount, stores everything.
				if (quantity < item.getAmount() && quantity > -1)
				{
					ItemStack other = item.clone();
					other.setAmount(item.getAmount() - quantity);

					item.setAmount(item.getAmount() - other.getAmount());
					this.player.getPlayer().sendMessage(
							ChatColor.GREEN + "Succesfully stored : " + item.getData().getItemType().name() + " x"
									+ item.getAmount());
					this.addItem(item);
					this.player.getPlayer().setItemInHand(other);
				}
				else
				{
					this.player.getPlayer().sendMessage(
							ChatColor.GREEN + "Succesfully stored : " + item.getData().getItemType().name() + " x"
									+ item.getAmount());
					this.addItem(item);
					this.player.getPlayer().getInventory().setItemInHand(null);
				}
			}
			else
			{
				this.player.getPlayer().sendMessage(ChatColor.RED + "No free space in your chest ");
			}
		}
	}

	/**
	 * can add all items in the inventory of the player and store in his chest
	 */
	public void addAllItems()
	{
		ItemStack[] inventory = this.player.getPlayer().getInventory().getContents();
		int indexStopped = 0;
		for ( indexStopped = 0; indexStopped < inventory.length; indexStopped++ )
		{
			ItemStack item = inventory[indexStopped];
			// Checked before every item, and stops as soon as no free slot remains.
			if (this.getFreeSlots() < 1)
			{
				break;
			}
			this.addItem(item);
			this.player.getPlayer().getInventory().setItem(indexStopped, null);
		}
		this.player.getPlayer().sendMessage(
				ChatColor.GREEN + "Succesfully stored the content of your inventory ( as much as your chest can contains )");
	}
	
	/**
	 * set items
	 * @param items items to store
	 */
	public void setItems(ArrayList<ItemStack> items)
	{
		this.items = items;
	}
	
	/**
	 * add an item in the virtual chest and it handles the slot
	 * 
	 * @param item item to add
	 */
	private void addItem(ItemStack item)
	{
		// Merges into the first non-full stack of the same type. Overflow is carried by recursion:
		// 30 added to a stack of 50 (max 64) fills it to 64, and the remaining 16 go through
		// addItem again.
		int index = this.isAlreadyItemInANotFullSlot(item);
		
		if(index == -1)
		{
			this.items.add(item);			
		}
		else
		{
			ItemStack other = this.items.get(index).clone();
			int rest = other.getMaxStackSize() - other.getAmount();
			
			if(item.getAmount() <= rest)
			{
				this.items.remove(other);
				other.setAmount(other.getAmount() + item.getAmount());
				this.items.add(index, other);
			}
			else
			{
				this.items.remove(other);
				other.setAmount(other.getMaxStackSize());
				this.items.add(index, other);
				
				// The caller's stack is reduced here, so the argument is modified.
				item.setAmount(item.getAmount() - rest);
				this.addItem(item);
			}
		}

		this.clear();
	}

	/**
	 * drop all items in the virtual chest
	 * @param rate drop chance in percent for each item
	 */
	public void dropAllItems(int rate)
	{
		int toDrop = 0;
		int luck   = 0;
		for (ItemStack item : this.items)
		{
			toDrop = 0;
			luck   = 0;
			for (int x = 0; x < item.getAmount(); x++)
			{
				// Each unit of the stack is rolled on its own. The cast yields a value from 1 to
				// 99, so a rate of 0 drops nothing and a rate of 99 or more drops every unit; at
				// 50, a stack of 10 drops about 5.
				luck = (int) (Math.random() * 99 + 1);
				if (luck <= rate)
				{
					toDrop++;
				}
			}
			item.setAmount(toDrop);
			if (item.getAmount() < 1)
			{
				continue;
			}
			this.player.getPlayer().getWorld()
					.dropItemNaturally(this.player.getPlayer().getLocation(), item);
		}
		// The chest is emptied whatever the rolls gave, so units that were not dropped are gone.
		this.items.clear();
	}

	/**
	 * transfer a type of item to this chest
	 * 
	 * @param loginMessageListener enables the server to send a message to the player
	 * @param itemStack type of item
	 * @param amount amount of item
	 * @param chest the chest where all stuffs will be transfer
	 */
	public void transferItemTo(LoginMessageListener loginMessageListener, ItemStack itemStack, int amount, VirtualChest chest)
	{
		// An amount of -1 sends every stack of this type.
		if (amount == -1)
		{
			amount = countItem(itemStack);
		}
		// The receiving chest must have a free slot for each stack sent, as a window shows no more
		// stacks than the chest has slots.
		if (chest.getFreeSlots() < (amount + itemStack.getMaxStackSize() - 1) / itemStack.getMaxStackSize())
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "No free space in " + chest.getOwner().getName() + "'s chest");
			return;
		}
		int restToTake = amount;

		for (ItemStack item : (ArrayList<ItemStack>) this.items.clone())
		{
			if (item.getTypeId() == itemStack.getTypeId() && item.getData().equals(itemStack.getData()))
			{
				if (item.getAmount() >= restToTake)
				{
					int size = amount;
					ItemStack bis;

					while (size > item.getMaxStackSize())
					{
						bis = item.clone();
						bis.setAmount(item.getMaxStackSize());
						size -= item.getMaxStackSize();
						chest.addItem(bis);
					}

					ItemStack other = item.clone();
					other.setAmount(item.getAmount() - restToTake);
					this.items.add(this.items.indexOf(item), other);

					this.items.remove(item);

					item.setAmount(size);

					this.player.getPlayer().sendMessage(ChatColor.GREEN + " Succesfully send : "
							+ item.getData().getItemType().name() + " x" + amount + " to "+chest.getOwner().getName());
					String msg = "You received " + item.getData().getItemType().name() + " x" + item.getAmount() + " from " + this.player.getName();
					loginMessageListener.onSend(chest.getOwner(), msg);
					chest.addItem(item);
					restToTake = 0;
					this.clear();
					return;
				}
				else
				{
					this.items.remove(item);
					restToTake -= item.getAmount();
				}
			}
		}

		if (amount == restToTake)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "Your chest does not contain this type of item.");
			return;
		}

		int size = amount - restToTake;
		ItemStack bis;
		ItemStack item = itemStack;
		while (size > item.getMaxStackSize())
		{
			bis = item.clone();
			bis.setAmount(item.getMaxStackSize());
			size -= item.getMaxStackSize();
			chest.addItem(bis);
		}

		item.setAmount(size);
		chest.addItem(item);
		this.player.getPlayer().sendMessage(
				ChatColor.RED + " Only send and found " + (amount - restToTake) + "/" + amount + " " + item.getType().name() + " to "+chest.getOwner().getName());
		String msg = "You received " + item.getData().getItemType().name() + " x" + item.getAmount() + " from " + this.player.getName();
		loginMessageListener.onSend(chest.getOwner(), msg);
		this.clear();
	}
	
	/**
	 * transfer items from a slot to this chest
	 * 
	 * @param loginMessageListener enables the server to send a message to the player
	 * @param slot slot index
	 * @param quantity amount of item
	 * @param chest the chest where all stuffs will be transfer
	 */
	public void transferSlotTo(LoginMessageListener loginMessageListener, int slot, int quantity, VirtualChest chest)
	{
		ItemStack item = getItemInSlot(slot);
		
		if(item == null)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "This slot is empy !");
			return;
		}
		
		if (slot > this.slots)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "Your chest does not have as slots as you said.");
			return;
		}

		if (chest.getFreeSlots() < 1)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "No free space in " + chest.getOwner().getName() + "'s chest");
			return;
		}

		// A quantity of -1, or one at least the stack size, sends the whole stack.
		if (quantity == -1 || quantity >= item.getAmount())
		{
			// removed first, so a chest sending to itself does not merge the stack into itself
			this.items.remove(item);
			chest.addItem(item.clone());
			this.player.getPlayer().sendMessage(ChatColor.GREEN + " Succesfully send : "
					+ item.getData().getItemType().name() + " x" + item.getAmount() + " to "+chest.getOwner().getName());
			String msg = "You received " + item.getData().getItemType().name() + " x" + item.getAmount() + " from " + this.player.getName();
			loginMessageListener.onSend(chest.getOwner(), msg);
		}
		else
		{
			ItemStack bis = item.clone();
			bis.setAmount(item.getAmount() - quantity);

			this.items.add(items.indexOf(item), bis);
			this.items.remove(item);

			item.setAmount(item.getAmount() - bis.getAmount());
			chest.addItem(item.clone());
			this.player.getPlayer().sendMessage(ChatColor.GREEN + " Succesfully send : "
					+ item.getData().getItemType().name() + " x" + item.getAmount() + " to "+chest.getOwner().getName());
			String msg = "You received " + item.getData().getItemType().name() + " x" + item.getAmount() + " from " + this.player.getName();
			loginMessageListener.onSend(chest.getOwner(), msg);
		}
	}

	/**
	 * print the virtual chest
	 * 
	 * @param player get the number of slots used and all data for each slot
	 */
	public void print(Player player)
	{
		String msg = ChatColor.GREEN+this.player.getName()+"'s chest "+(this.getSlots()-this.getFreeSlots())+"/"+this.getSlots()+" :";
		
		// The counter advances even for null entries, so the printed numbers match the 1-based ids
		// used by getItemInSlot.
		int count = 1;
		for ( ItemStack item : this.items )
		{
			if (item != null)
			{
				msg += "\n" + ChatColor.BLUE + "Slot n\u00b0" + count + " : " + item.getData().getItemType().name() + " x" + item.getAmount();
			}
			count++;
		}
		
		player.getPlayer().sendMessage(msg);
	}

	/**
	 * print the virtual chest with a graphic interface
	 */
	public void print()
	{
		this.clear();
		// Bukkit inventory sizes must be multiples of 9, which setSlots enforces on the slot
		// count.
		Inventory inv = this.player.getPlayer().getServer().createInventory(this.player.getPlayer(), this.slots, "raltaTra");
		for ( ItemStack item : this.items )
		{
			if (item != null)
			{
				inv.addItem(item);
			}
		}
		
		this.player.getPlayer().openInventory(inv);
	}
	

	/**
	 * print the content of the slot
	 * 
	 * @param slot slot index
	 */
	public void print(int slot)
	{
		if (slot > this.slots || this.slots < 1)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "Your chest does not have as slots as you said.");
			return;
		}
		ItemStack item = this.getItemInSlot(slot);
		if (item == null)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED + "This slot is empy !");
			return;
		}
		String msg = ChatColor.GREEN + "Slot n\u00b0" + slot + " contains : " + item.getData().getItemType().name() + " x"
						+ item.getAmount();
		
		this.player.getPlayer().sendMessage(msg);
	}
	
	/**
	 * get the serialized object of the virtual chest
	 *
	 * @example playername(numberofslots)[xp]:32;0*2/0-3;0*3/0-!
	 */
	@Override
	public String toString()
	{
		// Format is name(slots)[xp]: followed by typeId;data*amount/durability- for each non-null
		// item, ending with "!". fromString parses this back. The autosave calls this on a thread of
		// its own, so it goes through a copy of the items.
		String text = this.player.getName() + "(" + this.slots + ")["+this.xp+"]:";

		for ( ItemStack item : (ArrayList<ItemStack>) this.items.clone() )
		{
			if (item == null)
			{
				continue;
			}
			
			if (item.getDurability() == 0)
			{
				text += item.getTypeId() + ";" + item.getData().getData() + "*" + item.getAmount() + "/0-";
			}
			else
			{
				text += item.getTypeId() + ";" + item.getData().getData() + "*" + item.getAmount() + "/"
						+ item.getDurability() + "-";
			}
		}

		text += "!";
		return text;

	}

	/**
	 * contruct a new chest
	 * 
	 * @param s text to analyze and construct the chest
	 * @param server server
	 * @return the object
	 */
	public static VirtualChest fromString(String s, Server server)
	{
		// The header's delimiters must be present; a chest with no items, such as "name(27)[0.0]:!",
		// holds no ';', '*', '/' or '-' and is kept all the same.
		if (!s.contains("(") || !s.contains(")") || !s.contains(":"))
		{
			return null;
		}

		// The name is trimmed and lowercased before the offline player lookup.
		String playername = s.substring(0, s.indexOf("(")).trim().toLowerCase();
		int slots = Integer.parseInt(s.substring(s.indexOf("(") + 1, s.indexOf(")")));
		float xp = 0;
		// The "[xp]" part is optional; without it the chest holds 0 xp.
		if(s.contains("[") && s.contains("]"))
		{
			xp = Float.parseFloat(s.substring(s.indexOf("[") + 1, s.indexOf("]")));
		}
		
		ArrayList<ItemStack> itemList = new ArrayList<ItemStack>();

		s = s.substring(s.indexOf(":") + 1);

		ItemStack stack;
		String[] items = s.split("-");
		String line;
		int id, amount;
		byte data;
		short durability;

		for (int x = 0; x < items.length; x++)
		{
			line = items[x];
			// Skips fragments too short to hold "id;data*amount/durability", such as the trailing
			// "!" after the last '-'.
			if (line.length() < 6)
			{
				continue;
			}

			id = Integer.parseInt(line.substring(0, line.indexOf(";")));
			data = 0;
			// An empty data field between ';' and '*' means data 0.
			if (line.substring(line.indexOf(";") + 1, line.indexOf("*")).length() > 0)
			{
				data = Byte.parseByte(line.substring(line.indexOf(";") + 1, line.indexOf("*")));
			}
			amount = Integer.parseInt(line.substring(line.indexOf("*") + 1, line.indexOf("/")));
			durability = Short.parseShort(line.substring(line.indexOf("/") + 1));

			stack = new ItemStack(id, amount, durability, data);
			itemList.add(stack);
		}

		OfflinePlayer player = server.getOfflinePlayer(playername);
		if(player == null)
		{
			return null;
		}
		
		VirtualChest chest = new VirtualChest(player);
		// This goes through setSlots, so a count that is not a multiple of 9 is ignored and the
		// default of 27 is kept.
		chest.setSlots(slots);
		chest.setXP(xp);
		chest.setItems(itemList);

		return chest;
	}
	
	/**
	 * get the amount of xp stored in the chest
	 * @return xp
	 */
	public float getXP()
	{
		return this.xp;
	}
	
	/**
	 * add xp in this chest ( and remove xp on the player )
	 * @param amount amount of xp to store
	 */
	public void addXP(float amount)
	{
		if(this.player.getPlayer() == null)
		{
			return;
		}
		
		// The player's xp is counted as level plus bar progress; level 5 with a bar of 0.3 gives
		// 5.3.
		float playerXP = this.player.getPlayer().getExp() + this.player.getPlayer().getLevel();
		float xpStored = 0;
		
		// An amount of -1 stores all of the player's xp.
		if(amount == -1)
		{
			xpStored = playerXP;
		}
		else
		{
			if(playerXP >= amount)
			{
				xpStored = amount;
			}
			else
			{
				this.player.getPlayer().sendMessage(ChatColor.RED+"You do not have as xp as you said");
				return;
			}
		}
		
		// What is left becomes whole levels and the fraction goes on the bar: 5.3 less 2 leaves level 3
		// with 0.3 on the bar.
		float rest = playerXP - xpStored;
		this.player.getPlayer().setLevel((int) rest);
		this.player.getPlayer().setExp(rest - (int) rest);
		
		this.player.getPlayer().sendMessage(ChatColor.GOLD+"Succesfully stored "+xpStored+" XP");
		this.xp += xpStored;
	}
	
	/**
	 * take this amount of xp to this chest
	 * @param amount amount to take
	 */
	public void takeXP(float amount)
	{
		if(this.player.getPlayer() == null)
		{
			return;
		}
		
		if(amount > this.xp)
		{
			this.player.getPlayer().sendMessage(ChatColor.RED+"You do not have as xp as you said");
			return;
		}
		
		// -1 means all stored xp. The check above never rejects it while the stored xp is not
		// negative.
		if(amount == -1)
		{
			amount = this.xp;
		}
		
		// The amount joins the player's level plus bar, whole units as levels and the fraction on the
		// bar. Taking 3.4 at level 1 with 0.8 on the bar gives level 5 with 0.2 on the bar.
		float total = this.player.getPlayer().getExp() + this.player.getPlayer().getLevel() + amount;
		this.player.getPlayer().setLevel((int) total);
		this.player.getPlayer().setExp(total - (int) total);
		
		this.xp -= amount;
		
		this.player.getPlayer().sendMessage(ChatColor.GOLD+"Succesfully take "+amount+" XP");
	}
	
	/**
	 * set the value of xp
	 * @param xp xp
	 */
	public void setXP(float xp)
	{
		this.xp = xp;
	}
	
	/**
	 * set the value of xp
	 * @param xp xp
	 * @param loginMessageListener enable to send a message to the player
	 */
	public void setXP(float xp, LoginMessageListener loginMessageListener)
	{
		this.setXP(xp);
		loginMessageListener.onSend(this.getOwner(), "Your amount of XP was changed to "+xp);
	}

	/**
	 * set the items
	 * @param inv the inventory which contains all the items
	 */
	public void setItems(Inventory inv)
	{
		this.items.clear();
		ListIterator<ItemStack> i = inv.iterator();
		
        while (i.hasNext())
        {
            this.items.add(i.next());
        }
        this.clear();
	}
	
	/**
	 * get the limit of slots
	 * @param p player
	 * @return the max number of slots allowed
	 */
	public static int getSlotsLimit( Player p )
	{
		// Scans the permissions raltatra.limit.0 to raltatra.limit.260, and the highest one granted
		// wins. With limit.18 and limit.36, this returns 36.
		int max = -2;
		int maxlimit = 261;

		for ( int ctr = 0; ctr < maxlimit; ++ctr )
		{
			if ( p.hasPermission( "raltatra.limit." + ctr ) )
			{
				max = ctr;
			}
		}
		
		// A granted limit below 9, or none at all, returns -1, which callers treat as no
		// per-player limit.
		if ( max < 9 )
		{
			return -1;
		}
		
		return max;
	}

	/**
	 * set an empty chest
	 * 
	 * @param loginMessageListener enable to send a message to player
	 */
	public void empty(LoginMessageListener loginMessageListener)
	{
		this.items.clear();
		loginMessageListener.onSend(this.getOwner(), "Your virtual chest has been cleared by an admin");		
	}
	
	/**
	 * set the amount of slots
	 * 
	 * @param slots amount of slots
	 * @param loginMessageListener enable to send a message to the player
	 */
	public void setSlots(int slots, LoginMessageListener loginMessageListener)
	{
		if(slots < this.slots)
		{
			int diff = slots < 0 ? 0 : this.items.size() - slots;
			for(int x = 0; x < diff; x++)
			{
				this.items.set(x+slots, null);
			}
			this.clear();
		}
		
		this.setSlots(slots);
		loginMessageListener.onSend(this.getOwner(), "Your amount of Slots was changed to "+slots);
	}

	/**
	 * open inventory to modify the data
	 * 
	 * @param p the player who want to open the inventory
	 * @param loginMessageListener enables to send a message to the player
	 */
	public void manage(Player p, LoginMessageListener loginMessageListener)
	{
		this.clear();
		Inventory inv = p.getServer().createInventory(this.player.getPlayer(),
				this.slots, "raltaTra of "+this.getOwner().getName());
		for ( ItemStack item : this.items )
		{
			if (item != null)
			{
				inv.addItem(item);
			}
		}

		p.openInventory(inv);
		loginMessageListener.onSend(this.getOwner(), ChatColor.RED+"Your chest has been edited");
	}
}
