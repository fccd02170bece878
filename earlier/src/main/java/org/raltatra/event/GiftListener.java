/*
 * Queues messages for offline players and delivers them when they join, keeping the queue in a
 * file of name=message lines. The constructor loads that file if it exists or creates it empty,
 * then registers the object for join events. onSend messages online players at once and queues the
 * rest, onPlayerJoin hands over one queued message, and the queue reaches disk only when save
 * runs.
 */
package org.raltatra.event;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.raltatra.Main;

public class GiftListener implements Listener
{
	private static File gift = new File("./plugins/raltaTra/received");
	/**
	 * Parallel to messages: index i of both lists forms one pending entry, so every add and remove
	 * must touch both lists.
	 */
	private ArrayList<String> players = new ArrayList<String>();
	private ArrayList<String> messages = new ArrayList<String>();
	
	private Main plugin;

	public GiftListener(Main instance)
	{
		plugin = instance;

		if(gift.exists())
		{
			try 
			{
				load();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			try 
			{
				save();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	public void save() throws Exception
	{
		if(!gift.exists())
		{
			new File("./plugins/raltaTra").mkdir();
			gift.createNewFile();
		}
			
		PrintWriter writer = new PrintWriter(gift);

		Iterator<String> key_iterator = players.iterator();
		Iterator<String> val_iterator = messages.iterator();

		// Stops at the shorter list, writing one name=message line per pair.
		while(val_iterator.hasNext() && key_iterator.hasNext())
			writer.println(key_iterator.next()+"="+val_iterator.next());

		writer.close();
	}

	private void load() throws Exception
	{
		players.clear();
		messages.clear();
		
		BufferedReader reader = new BufferedReader(new FileReader(gift));

		// Starting non-null lets the loop run once before the first readLine; a null from readLine
		// at end of file ends it.
		String line = "";

		while(line != null)
		{
			if(line.contains("="))
			{
				// Splits at the first '=', so "bob=a=b" gives name bob and message a=b.
				String key    = line.substring(0, line.indexOf("=")).trim();
				String value = line.substring(line.indexOf("=")+1).trim();
				players.add(key);
				messages.add(value);
			}
			line = reader.readLine();
		}

		reader.close();
	}

	public void onSend(OfflinePlayer player, String msg)
	{
		if(player.getPlayer() != null)
			player.getPlayer().sendMessage(ChatColor.GREEN+msg);
		else
		{
			players.add(player.getName());
			messages.add(msg);
		}
	}

	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		
		plugin.getChestManager().getChest(player);
		
		// Only the first queued message for this name is delivered on each join; any later ones
		// wait for the next join.
		if(players.contains(player.getName()))
		{
			int    index = players.indexOf(player.getName());
			String msg   = messages.get(index);
			player.sendMessage(ChatColor.GREEN+msg);
			players.remove(index);
			messages.remove(index);
		}
	}
}
