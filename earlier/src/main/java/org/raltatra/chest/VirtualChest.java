/*
 * Keeps one player's virtual chest: an ordered list of item stacks, one per slot, capped by a slot
 * count that can be bought with Vault money. Take, add and transfer methods move stacks between
 * this list and the owner's online inventory or another chest. Stored stacks go through addItem,
 * which merges them into matching stacks that are not yet full, and clear() then prunes null or
 * zero-amount entries left by partial moves. Replies go to the owner through getPlayer(). toString
 * and fromString give the text form used for saving.
 */
package org.raltatra.chest;

import java.util.ArrayList;
import java.util.Iterator;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.raltatra.ConfigManager;
import org.raltatra.event.GiftListener;

public class VirtualChest 
{
     /**
      * Owner; its name is used for economy accounts, chat messages and the saved text.
      */
     private OfflinePlayer player;
     /**
      * Cap on the number of stacks (entries in items), not on the number of items.
      */
     private int slots=30;
     /**
      * Entry n-1 is slot n, as getItemInSlot and the print methods count.
      */
     private ArrayList<ItemStack> items=new ArrayList<ItemStack>();
     
     public VirtualChest(OfflinePlayer _player)
     {
          setOwner(_player);
     }

     public OfflinePlayer getOwner() {return player;}
     public void setOwner(OfflinePlayer _player) {player = _player;}

     public int getSlots() {return slots;}
     public void setSlots(int _slots) {slots = _slots;}
     
     /**
      * num is the number of slots and cost the price per slot; money is withdrawn only when Vault
      * is present, the account exists and covers the total. Example: slots 30, num 5, max 32 gives
      * 35 > 32, so nothing is bought.
      */
     public void buySlots(ConfigManager configManager,Economy econ,int num,int cost)
     {
          if(num<1)
          {
               player.getPlayer().sendMessage(ChatColor.RED+"Sorry, you must buy at least one slot.");
               return;
          }
          // Throws NumberFormatException if the config value is not an integer; a max of 0 lifts
          // the cap.
          int max=Integer.parseInt(configManager.getValue("chests.slots.max"));
          boolean noMaxSlots=max==0;
          if((slots+num)>max&&(!noMaxSlots))
          {
               player.getPlayer().sendMessage(ChatColor.RED+"Sorry, your chest can't have more than "+max+"slots");
               return;
          }
          // Widened to long before multiplying so that, for example, 100000 slots at 50000 each
          // (5,000,000,000) does not overflow int.
          long total=(long)num*cost;
          if((econ!=null)&&(econ.hasAccount(player.getName()))&&(econ.has(player.getName(), total)))
          {
               econ.withdrawPlayer(player.getName(), total);
               slots+=num;
               player.getPlayer().sendMessage(ChatColor.GREEN+"Succesfully bought "+num+" slot(s) for "+total+econ.currencyNamePlural());
          }
          else
          {
               player.getPlayer().sendMessage(ChatColor.RED+"Sorry, you don't have enough money to do this.");
          }
     }

     /**
      * Negative if setSlots lowered the cap below the number of stored stacks.
      */
     public int getFreeSlots() {return this.slots-this.items.size();}
     
     public ArrayList<ItemStack> getItems() {return items;}
     
     public ItemStack getItemInSlot(int slot) 
     {
          // slots are numbered from 1
          if(slot>items.size()||slot<1)
               return null;
          return items.get(slot-1);
     }
     
     /**
      * Returns the index in items of the first stack with the same type id, data and durability
      * that is below its max stack size, or -1 when it is null or none matches; addItem uses it to
      * choose where to merge.
      */
     public int isAlreadyItemInANotFullSlot(ItemStack it)
     {
          if(it==null)
               return -1;
          ItemStack item;
          Iterator<ItemStack> i=((ArrayList<ItemStack>)items.clone()).iterator();
          while(i.hasNext())
          {
               item=i.next();
               if((item.getTypeId()==it.getTypeId())&&(item.getData().equals(it.getData()))&&(item.getDurability()==it.getDurability())&&(item.getAmount()<item.getMaxStackSize()))
                    return items.indexOf(item);
          }
          return -1;
     }
     
     /**
      * slot counts from 1; a quantity of -1 or at least the stack's amount takes the whole stack,
      * otherwise it is split. Returns true once anything was attempted, even if the inventory was
      * full and give put the items back.
      */
     public boolean takeItemInSlot(int slot,int quantity)
     {
          ItemStack item = getItemInSlot(slot);
          if(item==null)
          {
               player.getPlayer().sendMessage(ChatColor.RED+"This slot is empy !");
               return false;
          }
          if(slot > slots)
          {
               player.getPlayer().sendMessage(ChatColor.RED+"Your chest does not have as slots as you said.");
               return false;
          }
          if((quantity==-1)||(quantity >= item.getAmount()))
          {
               // Removed before give, so whatever does not fit is merged back by addItem into
               // other stacks or a new slot.
               items.remove(item);
               // The stack's amount becomes the number actually handed over, which the message
               // then reports.
               item.setAmount(give(item.clone()));
               player.getPlayer().sendMessage(ChatColor.GREEN+" Succesfully take : "+item.getData().getItemType().name()+" x"+item.getAmount());
          }
          else
          {
               // Example: a slot of 20 with quantity 5 leaves 15 in the copy, which takes the
               // slot's place, and 20-15=5 is handed over.
               ItemStack other=item.clone();
               other.setAmount(item.getAmount()-quantity);
               // Inserting at the old index before removing the original keeps the remainder in
               // the same slot number.
               items.add(items.indexOf(item),other);
               items.remove(item);
               item.setAmount(item.getAmount()-other.getAmount());
               item.setAmount(give(item.clone()));
               player.getPlayer().sendMessage(ChatColor.GREEN+" Succesfully take : "+item.getData().getItemType().name()+" x"+item.getAmount());
          }
          return true;
     }
     
     /**
      * Walks stacks of type id in slot order: smaller stacks are removed whole and subtracted from
      * the rest still to take, and the first stack that covers that rest is split. The total is
      * handed out in pieces no larger than the max stack size.
      */
     public void takeItem(int id,int quantity)
     {
          // -1 takes every stack of this type
          if(quantity==-1)
               quantity=countItem(id);
          int restToTake=quantity;
          ItemStack item;
          // the last stack taken whole, whose kind the rest is handed over as
          ItemStack found=null;
          Iterator<ItemStack> i=((ArrayList<ItemStack>)items.clone()).iterator();
          while(i.hasNext())
          {
               item=i.next();
               if(item.getTypeId()==id)
               {
                    // Example with max 64, stacks of 64 and 20, quantity 70: the 64 is removed
                    // (rest 6), the 20 covers it and keeps 14, and 64 then 6 are given.
                    if(item.getAmount()>=restToTake)
                    {
                         int size =quantity;
                         ItemStack bis;
                         // An inventory stack cannot exceed the max stack size, so full stacks are
                         // given off first.
                         while(size > item.getMaxStackSize())
                         {
                              bis=item.clone();
                              bis.setAmount(item.getMaxStackSize());
                              size-=item.getMaxStackSize();
                              give(bis);
                         }
                         ItemStack other=item.clone();
                         other.setAmount(item.getAmount()-restToTake);
                         items.add(items.indexOf(item),other);
                         items.remove(item);
                         item.setAmount(size);
                         player.getPlayer().sendMessage(ChatColor.GREEN+" Succesfully take : "+item.getData().getItemType().name()+" x"+quantity);
                         give(item);
                         restToTake=0;
                         // Removes the remainder when it was 0 because the stack was taken
                         // exactly.
                         clear();
                         return;
                    }
                    items.remove(item);
                    restToTake-=item.getAmount();
                    found=item;
               }
          }
          // No stack of this type was found, so nothing was removed.
          if(quantity == restToTake)
          {
               player.getPlayer().sendMessage(ChatColor.RED+"Your chest does not contain this type of item.");
               return;
          }
          // Only part was found: example quantity 100 with 30 stored leaves restToTake 70, so 30
          // are given as copies of the last stack removed.
          int size =(quantity-restToTake);
          item=found.clone();
          ItemStack bis;
          while(size > item.getMaxStackSize())
          {
               bis=item.clone();
               bis.setAmount(item.getMaxStackSize());
               size-=item.getMaxStackSize();
               give(bis);
          }
          item.setAmount(size);
          give(item);
          player.getPlayer().sendMessage(ChatColor.RED+" Only found "+(quantity-restToTake)+"/"+quantity+" "+item.getType().name());
          clear();
     }
     
     // the amount of all the stacks of this type
     private int countItem(int id)
     {
          // Reads the live list without changing it, so no copy is iterated here.
          int count=0;
          Iterator<ItemStack> i=items.iterator();
          while(i.hasNext())
          {
               ItemStack item=i.next();
               if(item.getTypeId()==id)
                    count+=item.getAmount();
          }
          return count;
     }
     
     // hands the stack to the player and keeps in the chest what finds no room; returns the amount handed over
     private int give(ItemStack item)
     {
          // Bukkit's addItem returns leftovers keyed by argument index; with one argument, key 0
          // is absent when everything fit. Example: giving 64 with 10 left over stores the 10
          // again and returns 54.
          int amount=item.getAmount();
          ItemStack notAdded=player.getPlayer().getInventory().addItem(item).get(0);
          if(notAdded==null)
               return amount;
          addItem(notAdded);
          return amount-notAdded.getAmount();
     }
     
     private void clear()
     {
          // Iterates a copy because removing from the list being iterated would throw
          // ConcurrentModificationException.
          ItemStack itemr;
          Iterator<ItemStack> ir=((ArrayList<ItemStack>)items.clone()).iterator();
          while(ir.hasNext())
          {
              itemr=ir.next();
              if((itemr==null)||(itemr.getAmount()==0))
                   items.remove(itemr);
          }
     }
     
     /**
      * Hands stacks to the owner in slot order, leaving in the chest what does not fit. It stops
      * once index+1 equals the inventory's content length, so with 36 content entries at most 35
      * stacks are tried.
      */
     public void takeAllItems()
     {
          Player play = player.getPlayer();
          int index = 0;
          ItemStack item;
          // The list copy is shallow, so the amounts set below change the stacks still held in
          // items.
          Iterator<ItemStack> i=((ArrayList<ItemStack>)items.clone()).iterator();
          while(i.hasNext())
          {
               item=i.next();
               if((index+1)==play.getInventory().getContents().length)
                    break;
               // what does not fit stays in the chest; a stack handed over whole is left at 0 for clear()
               ItemStack notAdded=play.getInventory().addItem(item).get(0);
               item.setAmount(notAdded==null?0:notAdded.getAmount());
               index++;
          }
          play.sendMessage(ChatColor.GREEN+"Succesfully take the items ( as much as you can take ) from your chest !");
          clear();
     }

     public void addItemInHand() 
     {
          // Stored through addItem, so it may merge into existing stacks; one free slot is still
          // required first.
          ItemStack item=player.getPlayer().getItemInHand();
          if((item==null)||(item.getType()==Material.AIR))
          {
               player.getPlayer().sendMessage(ChatColor.RED+"You must hold something in your hand ");
               return;
          }
          if(getFreeSlots()>0)
          {
               player.getPlayer().sendMessage(ChatColor.GREEN+"Succesfully stored : "+item.getData().getItemType().name()+" x"+item.getAmount());
               addItem(item);
               // The whole held stack was stored, so the hand is emptied.
               player.getPlayer().getInventory().setItemInHand(null);
          }
          else
          {
               player.getPlayer().sendMessage(ChatColor.RED+"No free space in your chest ");
          }
          clear();
     }
     
     /**
      * Stores part of the held stack: -1 or at least the held amount stores all of it. Example:
      * holding 40 with quantity 15 stores 15 and puts the other 25 back in the hand.
      */
     public void addItemInHand(int quantity)
     {
          // Works on a copy, so the hand changes only through the setItemInHand calls below.
          ItemStack item=player.getPlayer().getItemInHand().clone();
          if((item==null)||(item.getType()==Material.AIR))
          {
               player.getPlayer().sendMessage(ChatColor.RED+"You must hold something in your hand ");
               return;
          }
          if(getFreeSlots()<=0)
          {
               player.getPlayer().sendMessage(ChatColor.RED+"No free space in your chest ");
               return;
          }
          if((quantity>=item.getAmount())||(quantity<=-1))
          {
               player.getPlayer().sendMessage(ChatColor.GREEN+"Succesfully stored : "+item.getData().getItemType().name()+" x"+item.getAmount());
               addItem(item);
               player.getPlayer().getInventory().setItemInHand(null);
          }
          else
          {
               ItemStack other=item.clone();
               other.setAmount(item.getAmount()-quantity);
               item.setAmount(item.getAmount()-other.getAmount());
               player.getPlayer().sendMessage(ChatColor.GREEN+"Succesfully stored : "+item.getData().getItemType().name()+" x"+item.getAmount());
               addItem(item);
               player.getPlayer().setItemInHand(other);
          }
     }
     
     /**
      * Moves inventory slots into the chest in order and stops at the first one met with no free
      * slot, leaving the rest in the inventory.
      */
     public void addAllItems()
     {
          ItemStack item;
          ItemStack[] inventory=player.getPlayer().getInventory().getContents();
          int indexStopped=0;
          for(;indexStopped<inventory.length;indexStopped++)
          {
               item=inventory[indexStopped];
               // Checked before each slot even though the stack might merge into an existing one.
               if(getFreeSlots() < 1)
                    break;
               // An empty inventory slot is null: isAlreadyItemInANotFullSlot returns -1 for it,
               // it is appended, and addItem's clear() removes it.
               addItem(item);
               player.getPlayer().getInventory().setItem(indexStopped,null);
          }
          player.getPlayer().sendMessage(ChatColor.GREEN+"Succesfully stored the content of your inventory ( as much as your chest can contains )");
     }
     
     public void setItems(ArrayList<ItemStack> _items) {items = _items;}
     
     /**
      * Fills the first matching stack that is not full; if the new stack does not fit, it tops
      * that one up to the max and recurses with the remainder. Example with max 64: 50 stored plus
      * 30 added leaves room 14, so the stack becomes 64 and 16 goes on to another partial stack or
      * a new slot.
      */
     private void addItem(ItemStack item)
     {
          int index=isAlreadyItemInANotFullSlot(item);
          if(index == -1)
          {
               items.add(item);
          }
          else
          {
               // A copy replaces the entry at index, so the added stack's object is not the one
               // changed.
               ItemStack other=items.get(index).clone();
               int rest=other.getMaxStackSize()-other.getAmount();
               if(item.getAmount()<=rest)
               {
                    items.remove(other);
                    other.setAmount(other.getAmount()+item.getAmount());
                    items.add(index, other);
               }
               else
               {
                    items.remove(other);
                    other.setAmount(other.getMaxStackSize());
                    items.add(index, other);
                    item.setAmount(item.getAmount()-rest);
                    addItem(item);
               }
          }
          clear();
     }
     
     /**
      * rate is the percent chance of each single item being dropped at the owner's location.
      * Math.random()*99+1 cast to int gives 1 to 99, so a rate of 99 or more drops everything and
      * 0 drops nothing. The list is emptied whether or not items were dropped.
      */
     public void dropAllItems(int rate)
     {
          Iterator<ItemStack> iterator=items.iterator();
          ItemStack item;
          int toDrop=0;
          int luck=0;
          while(iterator.hasNext())
          {
               item=iterator.next();
               toDrop=0;
               luck=0;
               for(int x=0;x<item.getAmount();x++)
               {
                    luck=(int)(Math.random()*99+1);
                    if(luck<=rate)
                         toDrop+=1;
               }
               // Each stack is shrunk in place to the items that won the roll before it is
               // dropped.
               item.setAmount(toDrop);
               if(item.getAmount()>=1)
                    player.getPlayer().getWorld().dropItemNaturally(player.getPlayer().getLocation(), item);
          }
          items.clear();
     }

     /**
      * Same walk as takeItem, but each piece goes to the target chest's addItem instead of the
      * inventory. The recipient is told through listener.onSend.
      */
     public void transferItemTo(GiftListener listener,int id,int amount, VirtualChest chest) 
     {
          // -1 sends every stack of this type
          if(amount==-1)
               amount=countItem(id);
          int restToTake=amount;
          ItemStack item;
          // the last stack sent whole, whose kind the rest is sent as
          ItemStack found=null;
          Iterator<ItemStack> i=((ArrayList<ItemStack>)items.clone()).iterator();
          while(i.hasNext())
          {
               item=i.next();
               if(item.getTypeId()==id)
               {
                    if(item.getAmount()>=restToTake)
                    {
                         int size =amount;
                         ItemStack bis;
                         while(size > item.getMaxStackSize())
                         {
                              bis=item.clone();
                              bis.setAmount(item.getMaxStackSize());
                              size-=item.getMaxStackSize();
                              chest.addItem(bis);
                         }
                         ItemStack other=item.clone();
                         other.setAmount(item.getAmount()-restToTake);
                         items.add(items.indexOf(item),other);
                         items.remove(item);
                         item.setAmount(size);
                         player.getPlayer().sendMessage(ChatColor.GREEN+" Succesfully send : "+item.getData().getItemType().name()+" x"+amount+" to "+chest.getOwner().getName());
                         String msg="You received "+item.getData().getItemType().name()+" x"+item.getAmount()+" from "+player.getName();
                         // The recipient is told before the last piece is added to their chest.
                         listener.onSend(chest.getOwner(), msg);
                         chest.addItem(item);
                         restToTake=0;
                         clear();
                         return;
                    }
                    items.remove(item);
                    restToTake-=item.getAmount();
                    found=item;
               }
          }
          // Nothing of this type was found, so nothing is sent.
          if(amount == restToTake)
          {
               player.getPlayer().sendMessage(ChatColor.RED+"Your chest does not contain this type of item.");
               return;
          }
          // Partial send: example amount 100 with 30 stored sends 30 as copies of the last stack
          // removed.
          int size =(amount-restToTake);
          item=found.clone();
          ItemStack bis;
          while(size > item.getMaxStackSize())
          {
               bis=item.clone();
               bis.setAmount(item.getMaxStackSize());
               size-=item.getMaxStackSize();
               chest.addItem(bis);
          }
          item.setAmount(size);
          chest.addItem(item);
          player.getPlayer().sendMessage(ChatColor.RED+" Only send and found "+(amount-restToTake)+"/"+amount+" "+item.getType().name()+" to "+chest.getOwner().getName());
          String msg="You received "+item.getData().getItemType().name()+" x"+item.getAmount()+" from "+player.getName();
          listener.onSend(chest.getOwner(), msg);
          clear();
     }

     /**
      * id is a slot number here, counted from 1; amount -1 or at least the stack's amount sends
      * the whole stack, otherwise it is split and the remainder stays in the slot.
      */
     public void transferSlotTo(GiftListener listener,int id,int amount, VirtualChest chest) 
     {
          ItemStack item = getItemInSlot(id);
          if(item==null)
          {
               player.getPlayer().sendMessage(ChatColor.RED+"This slot is empy !");
               return;
          }
          if(id > slots)
          {
               player.getPlayer().sendMessage(ChatColor.RED+"Your chest does not have as slots as you said.");
               return;
          }
          if((amount==-1)||(amount >= item.getAmount()))
          {
               // removed first, so a chest sending to itself does not merge the stack into itself
               items.remove(item);
               // A copy is sent, so the two chests do not share a stack object.
               chest.addItem(item.clone());
               player.getPlayer().sendMessage(ChatColor.GREEN+" Succesfully send : "+item.getData().getItemType().name()+" x"+item.getAmount()+" to "+chest.getOwner().getName());
               String msg="You received "+item.getData().getItemType().name()+" x"+item.getAmount()+" from "+player.getName();
               listener.onSend(chest.getOwner(), msg);
          }
          else
          {
               ItemStack other=item.clone();
               other.setAmount(item.getAmount()-amount);
               // Keeps the remainder at the same slot number, as in takeItemInSlot.
               items.add(items.indexOf(item),other);
               items.remove(item);
               item.setAmount(item.getAmount()-other.getAmount());
               chest.addItem(item.clone());
               player.getPlayer().sendMessage(ChatColor.GREEN+" Succesfully send : "+item.getData().getItemType().name()+" x"+item.getAmount()+" to "+chest.getOwner().getName());
               String msg="You received "+item.getData().getItemType().name()+" x"+item.getAmount()+" from "+player.getName();
               listener.onSend(chest.getOwner(), msg);
          }
     }
     
     /**
      * Lists this chest to another player; the header shows used stacks (slots minus free slots)
      * over slots. Unlike print(), it does not prune zero-amount entries first.
      */
     public void print(Player player)
     {
          String msg=ChatColor.GREEN+this.player.getName()+"'s chest "+(getSlots()-getFreeSlots())+"/"+getSlots()+" :";
          ItemStack item;
          Iterator<ItemStack> iterator=items.iterator();
          int count=1;
          while(iterator.hasNext())
          {
               item=iterator.next();
               if(item!=null)
                    msg+="\n"+ChatColor.BLUE+"Slot n°"+count+" : "+item.getData().getItemType().name()+" x"+item.getAmount();
               // Counted even for null entries, so numbers match getItemInSlot.
               count++;
          }
          player.getPlayer().sendMessage(msg);
     }
     
     public void print()
     {
          // Prunes first so zero-amount entries are neither listed nor counted as used.
          clear();
          String msg=ChatColor.GREEN+"My chest "+(getSlots()-getFreeSlots())+"/"+getSlots()+" :";
          ItemStack item;
          Iterator<ItemStack> iterator=items.iterator();
          int count=1;
          while(iterator.hasNext())
          {
               item=iterator.next();
               if(item!=null)
                    msg+="\n"+ChatColor.BLUE+"Slot n°"+count+" : "+item.getData().getItemType().name()+" x"+item.getAmount();
               count++;
          }
          player.getPlayer().sendMessage(msg);
     }
     
     public void print(int slot)
     {
          // A slot below 1 is caught by getItemInSlot returning null.
          if((slot > slots)||(slots<1))
          {
               player.getPlayer().sendMessage(ChatColor.RED+"Your chest does not have as slots as you said.");
               return;
          }
          ItemStack item = getItemInSlot(slot);
          if(item==null)
          {
               player.getPlayer().sendMessage(ChatColor.RED+"This slot is empy !");
               return;
          }
          String msg=ChatColor.GREEN+"Slot n°"+slot+" contains : "+item.getData().getItemType().name()+" x"+item.getAmount();
          player.getPlayer().sendMessage(msg);
     }
     
     /**
      * Writes name(slots): then id;data*amount/durability- for each stack and a closing "!".
      * Example: a stack of id 5, data 2, amount 10, durability 0 gives "5;2*10/0-".
      */
     @Override
     public String toString() 
     {
          String text=player.getName()+"("+slots+")"+":";
          ItemStack item;
          Iterator<ItemStack> iterator = items.iterator();
          while(iterator.hasNext())
          {
               item=iterator.next();
               if(item.getDurability() == 0)
                    text+=""+item.getTypeId()+";"+item.getData().getData()+"*"+item.getAmount()+"/0-";
               else
                    text+=""+item.getTypeId()+";"+item.getData().getData()+"*"+item.getAmount()+"/"+item.getDurability()+"-";
          }
          return text+"!";
     }
     
     /**
      * Parses the toString form; the player name is lowercased before lookup. Example: entry
      * "5;2*10/0" gives id 5, data 2, amount 10, durability 0. Malformed numbers throw
      * NumberFormatException, and null is returned if the server gives no player.
      */
     public static VirtualChest fromString(String s,Server server)
     {
          String playername = s.substring(0, s.indexOf("(")).trim().toLowerCase();
          int slots = Integer.parseInt(s.substring(s.indexOf("(") + 1,s.indexOf(")")));
          ArrayList<ItemStack> itemList=new ArrayList<ItemStack>();
          s=s.substring(s.indexOf(":")+1);
          int id,amount;
          byte data;
          short durability;
          String[] items=s.split("-");
          String line;
          for(int x=0;x<items.length;x++)
          {
               line=items[x];
               // The shortest full entry, such as "1;*1/0" with empty data, is 6 characters;
               // shorter pieces, such as the "!" left after the last "-", are skipped.
               if(line.length()>=6)
               {
                    id=Integer.parseInt(line.substring(0, line.indexOf(";")));
                    data=0;
                    // Empty data between ";" and "*" stays 0.
                    if(line.substring(line.indexOf(";")+1,line.indexOf("*")).length()>0)
                         data=Byte.parseByte(line.substring(line.indexOf(";")+1,line.indexOf("*")));
                    amount=Integer.parseInt(line.substring(line.indexOf("*")+1,line.indexOf("/")));
                    durability=Short.parseShort(line.substring(line.indexOf("/")+1));
                    ItemStack stack=new ItemStack(id,amount,durability,data);
                    itemList.add(stack);
               }
          }
          OfflinePlayer player=server.getOfflinePlayer(playername);
          if(player==null)
               return null;
          VirtualChest chest=new VirtualChest(player);
          chest.setSlots(slots);
          chest.setItems(itemList);
          return chest;
     }
}
