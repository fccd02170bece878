/*
 * Holds chat messages for offline players and delivers them when they join, keeping the queue in a
 * plain name=message file. The players and messages lists run in parallel: the name at index i
 * owns the message at index i, so every add and remove must touch both lists. The constructor
 * loads the file if it exists, or else creates an empty one, and then registers for events. onSend
 * messages an online player in green, or queues the message for later.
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

public class LoginMessageListener
  implements Listener
{
  private static File messageFile = new File("./plugins/raltaTra/messages");
  private ArrayList<String> players = new ArrayList<>();
  private ArrayList<String> messages = new ArrayList<>();
  private Main plugin;

  public LoginMessageListener(Main instance)
  {
    this.plugin = instance;
    if (messageFile.exists()) {
      try {
        load();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    else try {
        save();
      } catch (Exception e) {
        e.printStackTrace();
      }

    this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
  }

  public void save() throws Exception
  {
    if (!messageFile.exists()) {
      new File("./plugins/raltaTra").mkdir();
      messageFile.createNewFile();
    }
    PrintWriter writer = new PrintWriter(messageFile);
    Iterator<String> key_iterator = this.players.iterator();
    Iterator<String> val_iterator = this.messages.iterator();

    // Stops at the end of the shorter list, writing one name=message line for each pair.
    while ((val_iterator.hasNext()) && (key_iterator.hasNext())) {
      writer.println(key_iterator.next() + "=" + val_iterator.next());
    }
    writer.close();
  }

  private void load() throws Exception {
    this.players.clear();
    this.messages.clear();
    BufferedReader reader = new BufferedReader(new FileReader(messageFile));
    String line = "";
    // line starts as an empty string, so the first pass only reads the first line; the loop ends
    // when readLine returns null at end of file.
    while (line != null) {
      if (line.contains("=")) {
        // Splits at the first '=', so "Steve = hi=there" gives the name "Steve" and the message
        // "hi=there"; lines without '=' are skipped.
        String key = line.substring(0, line.indexOf("=")).trim();
        String value = line.substring(line.indexOf("=") + 1).trim();
        this.players.add(key);
        this.messages.add(value);
      }
      line = reader.readLine();
    }
    reader.close();
  }

  public void onSend(OfflinePlayer player, String msg) {
    if (player.getPlayer() != null)
      player.getPlayer().sendMessage(ChatColor.GREEN + msg);
    else {
      this.players.add(player.getName());
      this.messages.add(msg);
    }
  }

  @EventHandler(priority=EventPriority.MONITOR)
  public void onPlayerJoin(PlayerJoinEvent event) {
    Player player = event.getPlayer();

    this.plugin.getChestManager().getChest(player);

    if (this.players.contains(player.getName()))
    {
      // Only the earliest queued message for this name is sent and removed on each join.
      int index = this.players.indexOf(player.getName());
      String msg = this.messages.get(index);
      player.sendMessage(ChatColor.GREEN + msg);
      this.players.remove(index);
      this.messages.remove(index);
    }
  }
}
