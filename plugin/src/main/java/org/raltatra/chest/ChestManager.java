/*
 * Holds every loaded chest in memory, filling the list from a save file when constructed and
 * writing it back on a Swing Timer. Saving writes each chest's toString on its own line, through
 * EncryptedWriter when the config value chests.save.crypt is "true" and through PrintWriter
 * otherwise. Loading joins the file's lines, splits them on "!" and rebuilds chests with
 * VirtualChest.fromString. getChest(Player) creates a chest with the default slot count on first
 * request, while getChest(String) only looks one up.
 */
package org.raltatra.chest;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Timer;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.raltatra.Main;
import org.raltatra.encryptor.EncryptedReader;
import org.raltatra.encryptor.EncryptedWriter;

public class ChestManager 
{
     private Main plugin;
     /**
      * Relative to the working directory of the server process.
      */
     private static File save=new File("./plugins/raltaTra/chests.save");
     private ArrayList<VirtualChest> chests=new ArrayList<VirtualChest>();
     private boolean crypted=true;
     /**
      * Milliseconds between saves, cast to int for the Timer.
      */
     private long autosave=3000;
     private Timer autoSaver;
     
     public ChestManager(Main _plugin)
     {
          plugin=_plugin;
          // Both settings are read once here; parseLong throws if chests.save.auto is not a
          // number.
          crypted=plugin.getConfigManager().getValue("chests.save.crypt").equalsIgnoreCase("true");
          autosave=Long.parseLong(plugin.getConfigManager().getValue("chests.save.auto"));
          if(!save.exists())
          try
          {
              // With no save file, an empty one is written so later starts find it.
              save();
          }
          catch(Exception e){e.printStackTrace();}
          else
          try
          {
               load();
          }
          // a file that can't be read is left as it is, and no save overwrites it
          catch(Exception e){throw new IllegalStateException("Could not read "+save.getPath(),e);}
          // Started after loading, so the first autosave writes the chests just read.
          autoSaver=autoSave();
          autoSaver.start();
     }
     
     public Timer autoSave()
     {
          ActionListener action=new ActionListener()
          {
               public void actionPerformed(ActionEvent e)
               {
                    try
                    {
                         save();
                    }
                    catch(Exception e2){e2.printStackTrace();}
               }
          };
          // A Swing Timer repeats by default and uses autosave as both the first delay and the
          // interval.
          return new Timer((int)autosave,action);
     }

     // synchronized with getChest(Player), as the autosave timer runs on a thread of its own
     public synchronized void save() throws Exception
     {
          if(!save.exists())
               save.createNewFile();
          PrintWriter writer=null;
          if(crypted)
              writer=new EncryptedWriter(save);
          else
               writer=new PrintWriter(save);
          try
          {
               Iterator<VirtualChest> iterator=chests.iterator();
               VirtualChest chest;
               String text="";
               while(iterator.hasNext())
               {
                   chest=iterator.next();
                   // Each chest's text ends in "!", which load splits on.
                   text+=chest.toString()+"\n";
               }
               writer.print(text);
          }
          finally
          {
               // Closed in finally so the file is released even if printing throws.
               writer.close();
          }
     }
     
     /**
      * Adds the parsed chests to the list without clearing it first.
      */
     public void load() throws Exception
     {
          BufferedReader reader=null;
          String text=null;
          if(crypted)
          {
              reader=new EncryptedReader(new FileReader(save));
              text="";
              String line="";
              String lastLine="X";
              // Reading stops when readLine returns null, and in this branch also when the reader
              // reports no more input.
              while(((line != null) && (((EncryptedReader)reader).hasNext())) && (line!=lastLine))
              {
                   text+=line;
                   lastLine=line;
                   line=reader.readLine();
              }
              text.replaceAll("\n", "");
              reader.close();
          }
          else
          {
               reader=new BufferedReader(new FileReader(save));
               text="";
               String line="";
               String lastLine="X";
               while(((line != null)) && (line!=lastLine))
               {
                    text+=line;
                    lastLine=line;
                    line=reader.readLine();
               }
               text.replaceAll("\n", "");
               reader.close();
          }
          Server server=plugin.getServer();
          // split drops trailing empty strings, so no empty piece is produced after the last "!".
          String[] chestList=text.split("!");
          String chestS;
          VirtualChest chest;
          for(int x=0;x<chestList.length;x++)
          {
               chestS=chestList[x];
               chest=VirtualChest.fromString(chestS,server);
               // fromString returns null when the server gives no player, and that chest is
               // skipped.
               if(chest!=null)
                    chests.add(chest);
          }
     }
     
     /**
      * Matches owners by name, ignoring case; when none matches, the new chest gets the slot count
      * from chests.slots.default and is kept for later saves.
      */
     public synchronized VirtualChest getChest(Player player)
     {
          Iterator<VirtualChest> iterator=chests.iterator();
          VirtualChest chest;
          while(iterator.hasNext())
          {
               chest=iterator.next();
               if(chest.getOwner()!=null)
                    if(chest.getOwner().getName().equalsIgnoreCase(player.getName()))
                    {
                         return chest;
                    }
          }
          chest =new VirtualChest(player);
          chest.setSlots(Integer.parseInt(plugin.getConfigManager().getValue("chests.slots.default")));
          chests.add(chest);
          return chest;
     }
     
     /**
      * Unlike getChest(Player), returns null when no chest matches instead of creating one.
      */
     public VirtualChest getChest(String playername)
     {
          Iterator<VirtualChest> iterator=chests.iterator();
          VirtualChest chest;
          while(iterator.hasNext())
          {
               chest=iterator.next();
               if(chest.getOwner()!=null)
                    if(chest.getOwner().getName().equalsIgnoreCase(playername))
                    {
                         return chest;
                    }
          }
          return null;
     }
     
     public int numberOfChest(){return chests.size();}
     
     
}
