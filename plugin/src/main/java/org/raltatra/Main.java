/*
 * Runs a plugin's lifecycle and its /xc command. On enable it reads settings, may check a web page
 * for a newer build and download it, loads the per-player virtual chests, and looks for an economy
 * provider through Vault before creating the listeners. On disable it saves the config, the chests
 * and the login message listener. onCommand requires a player sender, the use permission and a
 * per-world flag. It then dispatches on the argument count and the first word to methods of the
 * sender's chest or of another player's chest. The static permission checks and getItem are shared
 * by every branch.
 */
package org.raltatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.raltatra.chest.ChestManager;
import org.raltatra.chest.VirtualChest;
import org.raltatra.event.ChestListener;
import org.raltatra.event.LoginMessageListener;
import org.raltatra.event.RPListener;

public class Main extends JavaPlugin {
	
	/**
	 * Compared case-insensitively with the build text read in checkUpdates; any difference, not
	 * only a higher build, is reported as a new update.
	 */
	public final static String version = "1.0";
	
	private Logger logger;
	private ConfigManager configManager;
	private WorldManager worldManager;
	private ChestManager chestManager;
	/**
	 * Stays null when the Vault class cannot be loaded or no provider is registered; onCommand and
	 * showHelp test it before offering buy and price.
	 */
	private Economy economy;
	/**
	 * Kept in a field so the commands that change another player's chest (clear, manage, send,
	 * admin xp) can hand it to the chest, and so it can be saved on disable.
	 */
	private LoginMessageListener loginMessageListener;
	
	/**
	 * Returns true only when the services manager has a registration for Economy and that
	 * registration yields a non-null provider. A missing Vault class surfaces as
	 * ClassNotFoundException, which onEnable catches.
	 */
	private boolean setupEconomy() throws ClassNotFoundException
    {
        this.economy = null;
        Class classe = Class.forName("net.milkbowl.vault.economy.Economy");
        if (classe == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
        if (this.economy != null) {
            return true;
        }
        return false;
    }
	
	/**
	 * The config manager is built first because the update check reads it. The listeners are
	 * created last, after every manager field and the economy are set, so each receives a fully
	 * initialised plugin.
	 */
	public void onEnable() {
		logger = this.getLoggerSafely();
		configManager = new ConfigManager();
		// The setting is a string, so only the text true, in any case, turns the check on; the
		// check does its network requests right here during startup, before any chest is loaded.
		if(configManager.getValue("update.check").equalsIgnoreCase("true"))
			checkUpdates();
		worldManager = new WorldManager();
		logger.info("Loading chest(s) ...");
		// The plugin itself is passed in, and the count is logged right after construction, so
		// loading happens before any listener exists.
		chestManager = new ChestManager(this);
		logger.info("Succesfully loaded " + chestManager.numberOfChest() + " chest(s)");
		// Both no-economy cases leave economy null, which keeps the economy commands hidden; only
		// a found provider is logged.
		try {
			if(setupEconomy()) {
				logger.info("Succesfully detected Economy plugin : " + economy.getName());
			}
		} catch( ClassNotFoundException e) {
			economy = null;
		}
		new RPListener(this);
		new ChestListener(this);
		loginMessageListener = new LoginMessageListener(this);
		logger.info("has been enabled");
	}
	
	/**
	 * All saves share one try block, so an exception from configManager.save also skips saving the
	 * chests and the login message listener; the trace is printed and disabling still finishes.
	 */
	public void onDisable() {
		try {
			configManager.save();
			logger.info("Saving chest(s) ...");
			chestManager.save();
			logger.info("Succesfully saved " + chestManager.numberOfChest() + " chest(s)");
			loginMessageListener.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info("has been disabled");
	}
	
	/**
	 * Any Throwable from getLogger is swallowed, and a null or failed result falls back to the
	 * logger named Minecraft, so logger is never null after onEnable's first line.
	 */
	private Logger getLoggerSafely() {
		Logger log = null;
		try {
			log = this.getLogger();
		} catch (Throwable e) {
		}
		if (log == null) {
			log = Logger.getLogger("Minecraft");
		}
		return log;
	}
	
	public ConfigManager getConfigManager() {
		return configManager;
	}
	
	/**
	 * Returns true whenever a subcommand was handled, even if it only replied with an error, and
	 * false otherwise, which makes the server print the command's usage. A word that matches
	 * nothing, a failed permission check inside a branch, or a NumberFormatException from parsing
	 * a number or an item all end in false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("Only players are allowed to perform that command");
			return true;
		}
		
        Player player = (Player) sender;
        try {
        if (cmd.getName().equalsIgnoreCase("xc")) {
            // Players without the use permission get the server's generic unknown-command text, so
            // to them the command looks absent.
            if(!canUse(player)) {
            	player.sendMessage("Unknown command. Type \"help\" for help.");
            	return true;
            }

            // The world's entry is read as a string and parsed; anything but true, ignoring case,
            // counts as disabled, and a null entry also parses to false.
            if(!Boolean.parseBoolean(worldManager.getWorld(player.getWorld().getName()))) {
				player.sendMessage(ChatColor.RED + "raltaTra is not enabled in this world");
				return true;
			}
            
            if(args.length == 1)
            {
            	String arg = args[0];
            	if (arg.equalsIgnoreCase("?") || arg.equalsIgnoreCase("help")) {
            		showHelp(player);
            		return true;
            	} else if (arg.equalsIgnoreCase("open") || arg.equalsIgnoreCase("o")) {
            		chestManager.getChest(player).print();
            		return true;
                } else if (arg.equalsIgnoreCase("put") || arg.equalsIgnoreCase("p")) {
                	chestManager.getChest(player).addItemInHand();
                	return true;
                } else if (arg.equalsIgnoreCase("free") || arg.equalsIgnoreCase("f")) {
                	VirtualChest chest = chestManager.getChest(player);
                	// Occupied slots are the total minus the free ones; for example 27 slots with
                	// 20 free prints 7/27.
                	player.sendMessage(ChatColor.GOLD + "" + (chest.getSlots() - chest.getFreeSlots()) + "/" + chest.getSlots() 
                			+ " occuped slot(s) in your virtual chest");
                	return true;
                } else if (arg.equalsIgnoreCase("xp")) {
                	if(canStoreXP(player)) {
                		player.sendMessage(ChatColor.GOLD + "Your chest contains " + chestManager.getChest(player).getXP() + " XP");
                		return true;
                	}
                } 
            } else if(args.length == 2) {
            	String arg = args[0];
            	String argu = args[1];
            	if (arg.equalsIgnoreCase("open") || arg.equalsIgnoreCase("o")) {
            		// The slot text is parsed here; a non-number throws NumberFormatException,
            		// caught at the end of the method.
            		chestManager.getChest(player).print(Integer.parseInt(argu));
            		return true;
                } else if (arg.equalsIgnoreCase("see") || arg.equalsIgnoreCase("s")) {
                	if(canSee(player)) {
                		// getChest by name returns null for an unknown name, so the lookup is
                		// tested before print is called on it.
                		if(chestManager.getChest(argu) != null) {
                			chestManager.getChest(argu).print(player);
                		} else
                			player.sendMessage(ChatColor.RED + "This player does not exist or his chest is empty.");
                		return true;
                	}
                } else if (arg.equalsIgnoreCase("put") || arg.equalsIgnoreCase("p")) {
                	// Any word other than all is parsed as an integer and passed to addItemInHand.
                	if(argu.equalsIgnoreCase("all")) {
                		chestManager.getChest(player).addAllItems();
                	}
                	else
                		chestManager.getChest(player).addItemInHand(Integer.parseInt(argu));
                	return true;
                } else if (arg.equalsIgnoreCase("take") || arg.equalsIgnoreCase("t")) {
                	// The second word is not examined, so every two-word take calls takeAllItems.
                	chestManager.getChest(player).takeAllItems();
                	return true;
                }
                // Buy and price need both an economy and the buy permission; otherwise these words
                // fall through to the xp and admin checks and, matching none, to false.
                if (economy != null && canBuy(player)) {
                	if (arg.equalsIgnoreCase("buy") || arg.equalsIgnoreCase("b")) {
                		int amount = Integer.parseInt(argu);
                		// The per-slot cost is read from the config as an integer string and
                		// passed along with the amount, the economy and the config manager.
                		chestManager.getChest(player).buySlots(configManager,economy,amount,Integer.parseInt(configManager.getValue("chests.slots.cost")));
                		return true;
                	} else if (arg.equalsIgnoreCase("price") || arg.equalsIgnoreCase("pr")) {
                		int amount = Integer.parseInt(argu);
                		int cost = Integer.parseInt(configManager.getValue("chests.slots.cost"));
                		// The total is amount times the per-slot cost, e.g. 3 slots at 50 prints
                		// 150 followed directly by the plural currency name.
                		player.sendMessage(ChatColor.BLUE + "" + amount + " slot(s) will cost you " + amount * cost + economy.currencyNamePlural());
                		return true;
                	}
                }
                if(arg.equalsIgnoreCase("xp")) {
                	if(canStoreXP(player)) {
                		// no amount given: all the xp
                		int amount = -1;
                		if (argu.equalsIgnoreCase("take") || argu.equalsIgnoreCase("t")) {
                			chestManager.getChest(player).takeXP(amount);
                			return true;
                        } else if (argu.equalsIgnoreCase("store") || argu.equalsIgnoreCase("s")) {
                        	chestManager.getChest(player).addXP(amount);
                        	return true;
                        }
                	}
                } else if(arg.equalsIgnoreCase("clear") || arg.equalsIgnoreCase("c")) {
                	if(canManage(player)) {
                		// clear and manage need the manage permission; without it they end in
                		// false.
                		String playerName = argu;
                		if(chestManager.getChest(playerName) == null) {
                			player.sendMessage(ChatColor.RED + "Sorry, " + playerName + " doesn't exist");
                			return true;
                		}
                		chestManager.getChest(playerName).empty(loginMessageListener);
                		player.sendMessage(ChatColor.GOLD + "Succesfully cleared the virtual chest of " + playerName);
                		return true;
                	}
                } else if(arg.equalsIgnoreCase("manage") || arg.equalsIgnoreCase("m")) {
                	if(canManage(player)) {
                		String playerName = argu;
                		if(chestManager.getChest(playerName) == null) {
                			player.sendMessage(ChatColor.RED + "Sorry, " + playerName + " doesn't exist");
                			return true;
                		}
                		chestManager.getChest(playerName).manage(player,loginMessageListener);
                		return true;
                	}
                }
            } else if(args.length == 3) {
            	String arg = args[0];
            	String argu = args[1];
        		// Three-word take needs item or slot as its second word; -1 is passed as the
        		// amount, the same value the two-word xp branches use when no amount is given.
        		if (arg.equalsIgnoreCase("take") || arg.equalsIgnoreCase("t")) {
            		if(argu.equalsIgnoreCase("item")) {
                		// getItem throws NumberFormatException for text that is neither a material
                		// nor numeric, which ends the command with false.
                		chestManager.getChest(player).takeItem(getItem(args[2]),-1);
                    	return true;
            		} else if(argu.equalsIgnoreCase("slot")) {
                		chestManager.getChest(player).takeItemInSlot(Integer.parseInt(args[2]),-1);
                    	return true;
                	}
            	} else if(arg.equalsIgnoreCase("xp") && canStoreXP(player)) {
            		// Parsed before the action word is checked; e.g. /xc xp store 12.5 passes 12.5
            		// to addXP.
            		float value = Float.parseFloat(args[2]);
            		if (argu.equalsIgnoreCase("take") || argu.equalsIgnoreCase("t")) {
            			chestManager.getChest(player).takeXP(value);
            			return true;
                    } else if (argu.equalsIgnoreCase("store") || argu.equalsIgnoreCase("s")) {
                    	chestManager.getChest(player).addXP(value);
                    	return true;
                    }
            	}
            } else if(args.length == 4) {
            	String arg = args[0];
            	String argu = args[1];
            	String argum = args[2];
        		if (arg.equalsIgnoreCase("take") || arg.equalsIgnoreCase("t")) {
        			// getItem runs on the third word in both cases, so in the slot case the slot
        			// text must also be accepted by getItem, or the NumberFormatException ends the
        			// command with false.
        			ItemStack item = getItem(argum);
        			if(argu.equalsIgnoreCase("item")) {
        				// The quantity is parsed as a double and truncated toward zero, so 2.9
        				// takes 2.
        				chestManager.getChest(player).takeItem(item,(int) Double.parseDouble(args[3]));	
        			} else if(argu.equalsIgnoreCase("slot")) {
        				chestManager.getChest(player).takeItemInSlot(Integer.parseInt(args[2]),(int) Double.parseDouble(args[3]));
        			}
                    // Returns true even when the second word is neither item nor slot, with no
                    // message.
                    return true;
        		} else if(arg.equalsIgnoreCase("send") || arg.equalsIgnoreCase("sd")) {
        			// The receiver is looked up by name first, so an unknown name stops here
        			// before the item or slot text is parsed.
        			VirtualChest chest = chestManager.getChest(argu); 
                    if(chest == null) {
                    	player.sendMessage(ChatColor.RED + "This player doesn't exist");
                    	return true;
                    }
                    if(argum.equalsIgnoreCase("item")) {
                		chestManager.getChest(player).transferItemTo(loginMessageListener,getItem(args[3]), -1, chest);
                	} else if(argum.equalsIgnoreCase("slot")) {
                		chestManager.getChest(player).transferSlotTo(loginMessageListener,Integer.parseInt(args[3]), -1, chest);
                	} 
                	return true;
        		} else if(arg.equalsIgnoreCase("manage") || arg.equalsIgnoreCase("m")) {
                	if(canManage(player)) {
                		String playerName = argu;
                		if(chestManager.getChest(playerName) == null) {
                			player.sendMessage(ChatColor.RED + "Sorry, " + playerName + " doesn't exist");
                			return true;
                		}
                		String type = argum;
                		// Truncated toward zero: 4.7 becomes 4.
                		int amount = (int) Double.parseDouble(args[3]);
                		if(type.equalsIgnoreCase("set")) {
                			chestManager.getChest(playerName).setSlots(amount,loginMessageListener);
                			player.sendMessage(ChatColor.GOLD + "Succesfully set the amount of slots of " + playerName + "'s virtual chest to " + amount);
                			return true;
                		} else if(type.equalsIgnoreCase("add")) {
                			// add and remove turn the amount into an absolute count before
                			// setSlots; with 27 slots, add 9 sets 36 and remove 9 sets 18.
                			amount += chestManager.getChest(playerName).getSlots();
                			chestManager.getChest(playerName).setSlots(amount,loginMessageListener);
                			player.sendMessage(ChatColor.GOLD + "Succesfully set the amount of slots of " + playerName + "'s virtual chest to " + amount);
                			return true;
                		} else if(type.equalsIgnoreCase("remove")) {
                			amount = chestManager.getChest(playerName).getSlots() - amount;
                			chestManager.getChest(playerName).setSlots(amount,loginMessageListener);
                			player.sendMessage(ChatColor.GOLD + "Succesfully set the amount of slots of " + playerName + "'s virtual chest to " + amount);
                			return true;
                		}
                	}
                } else if(arg.equalsIgnoreCase("xp")) {
                	// This admin xp form checks only canManage, not canStoreXP.
                	if(canManage(player)) {
                		String playerName = argu;
                		if(chestManager.getChest(playerName) == null) {
                			player.sendMessage(ChatColor.RED + "Sorry, " + playerName + " doesn't exist");
                			return true;
                		}
                		String type = argum;
                		// Kept as a double for the arithmetic and cast to float only for setXP, so
                		// the message shows the double; e.g. 100 stored and remove 30.5 sets 69.5.
                		double amount = Double.parseDouble(args[3]);
                		if(type.equalsIgnoreCase("set")) {
                			chestManager.getChest(playerName).setXP((float)amount,loginMessageListener);
                			player.sendMessage(ChatColor.GOLD + "Succesfully set the amount of xp of " + playerName + "'s virtual chest to " + amount);
                			return true;
                		} else if(type.equalsIgnoreCase("add")) {
                			amount += chestManager.getChest(playerName).getXP();
                			chestManager.getChest(playerName).setXP((float)amount,loginMessageListener);
                			player.sendMessage(ChatColor.GOLD + "Succesfully set the amount of xp of " + playerName + "'s virtual chest to " + amount);
                			return true;
                		} else if(type.equalsIgnoreCase("remove")) {
                			amount = chestManager.getChest(playerName).getXP() - amount;
                			chestManager.getChest(playerName).setXP((float)amount,loginMessageListener);
                			player.sendMessage(ChatColor.GOLD + "Succesfully set the amount of xp of " + playerName + "'s virtual chest to " + amount);
                			return true;
                		}
                	}
                } 
            } else if(args.length == 5) {
            	String arg = args[0];
            	String playerName = args[1];
            	String iORs = args[2];
            	ItemStack item = getItem(args[3]);
            	int amount = Integer.parseInt(args[4]);
                if(arg.equalsIgnoreCase("send") || arg.equalsIgnoreCase("sd")) {
                	VirtualChest chest = chestManager.getChest(playerName); 
                    if(chest == null) {
                    	player.sendMessage(ChatColor.RED + "This player doesn't exist");
                    	return true;
                    }
                	if(iORs.equalsIgnoreCase("item")) {
                		chestManager.getChest(player).transferItemTo(loginMessageListener,item, amount, chest);
                	} else if(iORs.equalsIgnoreCase("slot")) {
                		// The slot case reuses the fourth word as the slot number, after getItem
                		// has already accepted it above.
                		chestManager.getChest(player).transferSlotTo(loginMessageListener,Integer.parseInt(args[3]), amount, chest);
                	} 
                	return true;
                } 
            } 
        }
        } catch (NumberFormatException e) {
        	// a slot or an amount that is not a number, or an unknown item: the usage is shown
        }
        return false;
	}
	
	/**
	 * The help blocks below are joined in showHelp; only this first block carries a colour code,
	 * placed at its start.
	 */
	private String def_help =  ""+ChatColor.GOLD+
			" ===== raltaTra Help =====\n"+ 
			"/xc <open|o> [slot] : show you the content of your chest or at the specified slot\n" + 
			"/xc <put|p> [all|quantity to put] : store the item in your hand or all your items in your virtual chest\n" + 
			"/xc <take|t> <all|item|slot> <item id|slot id> [quantity] : take the specified item or the item in the specified slot or all the items from your virtual chest\n" + 
			"/xc <free|f> : show you the number of free slots in your chest\n" + 
			"/xc <send|sd> <playername> <slot|item> <id> [amount]: send the pecified item or the item in the specified slot to the player\n";
	private String see = "/xc <see|s> <playername> : show you the content of the chest of the player\n";
	private String econ = "/xc <buy|b> <amount of slots to buy> : Buy more slots for your chest\n" +
	"/xc <price|pr> <amount of slots to buy> : Show you the cost to buy this amount of slots\n";
	private String xp = "/xc xp <store|s> [amount] : store the specified amount of xp or all your xp in your virtual chest\n" +
	"/xc xp <take|t> [amount] : take the specified amount of xp or all the xp from your virtual chest\n" + 
	"/xc xp : show you the amount of xp stored in your virtual chest\n";
	private String manage = "/xc <manage|m> <playerName>  <set|add|remove> <amount of slots> : Change the amount of slots of the virtual chest of the player\n" + 
	"/xc xp <playerName>  <set|add|remove> <amount of xp> : Change the amount of xp stored in the virtual chest of the player\n" +
	"/xc <manage|m> <playerName> : Open the virtual chest of the specified player\n" + 
	"/xc <clear|c> <playerName> : Clear the virtual chest of the specified player\n";
	private String end = " ===== = = = = = = =====";
			
	/**
	 * Each optional block is added only when the player passes the check that gates those commands
	 * in onCommand, except the economy block, which depends only on an economy being present, not
	 * on the buy permission.
	 */
	private void showHelp(Player player) {
		String msg = def_help;
		if(canSee(player))
			msg += see;
		if(economy != null)
			msg += econ;
		if(canStoreXP(player))
			msg += xp;
		if(canManage(player))
			msg += manage;
		msg += end;
		player.sendMessage(msg);
	}
	
	/**
	 * The page is requested twice, once by urlExists and once here, and read line by line up to
	 * the first line holding the build marker. The marker is 14 characters long, so the text from
	 * just after it up to 7 characters further is kept, trimmed, and stripped of trailing
	 * non-digits; e.g. " 2.0</t" trims to "2.0</t" and then loses t, / and <.
	 */
	public void checkUpdates() {
		String url = "http://dev.bukkit.org/server-mods/raltatra/";
		logger.info("Checking for Updates ... ");
		if(urlExists(url)) {
	        BufferedReader in = null;
	        try 
	        {
	            URL site = new URL(url);
	            in = new BufferedReader(new InputStreamReader(site.openStream()));
	            String inputLine;
	            String last;

	            while ((inputLine = in.readLine()) != null)
	            {
	                if (inputLine.contains("Latest build :"))
	                {
	                	// Math.min keeps the end index inside the line when the marker sits near
	                	// its end.
	                	last = inputLine.substring(inputLine.indexOf("Latest build :")+14, Math.min(inputLine.length(), inputLine.indexOf("Latest build :")+21)).trim();
	                	// strip trailing characters until the version ends with a digit
	                	char c = last.charAt(last.length()-1);
	                	while(c != '0' && c != '1' && c != '2' && c != '3' && c != '4'
	                	&& c != '5' && c != '6' && c != '7' && c != '8' && c != '9') {
	                		last = last.substring(0, last.length()-1);
	                		c = last.charAt(last.length()-1);
	                	}
	                	if(!last.equalsIgnoreCase(version))
	                		newUpdate(last);
	                	else
	                		logger.info("No new update ");
	                	// Only the first marker line is used.
	                	break;
	                }
	            }
	            in.close();
	        } 
	        catch (Exception ex) 
	        {
	            // a page that can't be read, or a version with no digit in it
	            ex.printStackTrace();
	        } 
	        finally
	        {
	            try 
	            {
	            	if (in != null)
	            		in.close();
	            } 
	            catch (IOException ex) 
	            {
	                ex.printStackTrace();
	            }
	        }
	     }
	}
	
	/**
	 * Logs the new build, then downloads only when update.download is true. It scans the download
	 * page for the first line containing URL= and takes the text between that line's first and
	 * last double quote as the file address.
	 */
	private void newUpdate(String last) {
		logger.info("New Update available v" + last + " !");
		if(!configManager.getValue("update.download").equalsIgnoreCase("true"))
			return;
		String url = "http://dev.bukkit.org/server-mods/raltatra/pages/download/";
		logger.info("Try to downloading v" + last + " ...");
		if(urlExists(url)) {
	        BufferedReader in = null;
	        try 
	        {
	            URL site = new URL(url);
	            in = new BufferedReader(new InputStreamReader(site.openStream()));
	            String inputLine;

	            String where;
	            while ((inputLine = in.readLine()) != null)
	            {
	                if (inputLine.contains("URL="))
	                {
	                	where = inputLine.substring(inputLine.indexOf("\"")+1,inputLine.lastIndexOf("\"")).trim();
	                	// Only the first matching line is downloaded; an exception from download
	                	// lands in the catch below.
	                	download(where);
	                	break;
	                }
	            }
	            in.close();
	        } 
	        catch (Exception e) 
	        {
	            e.printStackTrace();
	        }
	        finally
	        {
	            try 
	            {
	            	if (in != null)
	            		in.close();
	            } 
	            catch (IOException ex) 
	            {
	                ex.printStackTrace();
	            }
	        }
		}
	}
	
	/**
	 * A content length of -1 means the server reported none, and then nothing is written. The file
	 * name is the last path segment of the URL, written under ./plugins/raltaTra relative to the
	 * working directory; FileOutputStream replaces an existing file of that name and throws if the
	 * folder is missing.
	 */
	private void download(String host) throws Exception {
		URL url = new URL(host);
		URLConnection connection = url.openConnection();
		int fileLength = connection.getContentLength();

		if (fileLength == -1) {
			logger.info("Failed to download the latest build");
			return;
		}

		InputStream input = connection.getInputStream();
		String fileName = url.getFile().substring(url.getFile().lastIndexOf('/') + 1);
		FileOutputStream writeFile = new FileOutputStream("./plugins/raltaTra/"+ fileName);
		byte[] buffer = new byte[1024];
		int read;

		try
		{
			// Copies in 1024-byte chunks until read signals end of stream.
			while ((read = input.read(buffer)) > 0)
				writeFile.write(buffer, 0, read);
			
			writeFile.flush();
		}
		finally
		{
			writeFile.close();
			input.close();
		}

		logger.info("Succesfully downloaded latest build of raltaTra in " + new File("./plugins/raltaTra/"+ fileName).getAbsolutePath());
	}
	
	/**
	 * Returns true only when the URL parses and a stream opens, which performs a full request; the
	 * stream is closed at once.
	 */
	public static boolean urlExists(String url)
	{
	    try
	    {
	        URL site = new URL(url);
	        try
	        {
	            site.openStream().close();
	        }
	        catch (IOException ex)
	        {
	            return false;
	        }
	        return true;
	    }
	    catch (MalformedURLException ex)
	    {
	    	return false;
	    }
	}
	
	/**
	 * Operators and holders of raltatra.* pass this check and every check below, as do holders of
	 * the one specific node each method tests.
	 */
	public static boolean canManage(Player p) {
		if(p.isOp() || p.hasPermission("raltatra.*") || p.hasPermission("raltatra.manage"))
    		return true;
    	else
    		return false;
	}
	
	/**
	 * Gates the whole /xc command.
	 */
	public static boolean canUse(Player p) {
		if(p.isOp() || p.hasPermission("raltatra.*") || p.hasPermission("raltatra.use"))
    		return true;
    	else
    		return false;
	}
	
	/**
	 * Gates see and its help block.
	 */
	public static boolean canSee(Player p) {
		if(p.isOp() || p.hasPermission("raltatra.*") || p.hasPermission("raltatra.see"))
    		return true;
    	else
    		return false;
	}
	
	/**
	 * Needed for buy and price, together with an economy.
	 */
	public static boolean canBuy(Player p) {
		if(p.isOp() || p.hasPermission("raltatra.*") || p.hasPermission("raltatra.buy"))
    		return true;
    	else
    		return false;
	}
	
	/**
	 * Gates the player's own xp subcommands; the admin xp form with a player name uses canManage
	 * instead.
	 */
	public static boolean canStoreXP(Player p) {
		if(p.isOp() || p.hasPermission("raltatra.*") || p.hasPermission("raltatra.xp"))
    		return true;
    	else
    		return false;
	}

	public ChestManager getChestManager() {
		return chestManager;
	}
	
	/**
	 * Tries a material name first. When none matches, text with a colon is split into a numeric id
	 * and a damage value, e.g. 35:14 gives id 35 with data 14; otherwise the whole text is parsed
	 * as an id. The amount is always 1, and non-numeric parts throw NumberFormatException, which
	 * onCommand catches.
	 */
	public static ItemStack getItem(String txt) {
		Material mat = Material.matchMaterial(txt);
		ItemStack item = null;
		if(mat != null)
			item = new ItemStack(mat,1);
		else if(txt.contains(":")) {
			String par1 = txt.substring(0, txt.indexOf(":"));
			String par2 = txt.substring(txt.indexOf(":")+1);
			item = new ItemStack(Integer.parseInt(par1),1,Short.parseShort(par2));
		}
		else
			item = new ItemStack(Integer.parseInt(txt),1);
		return item;
	}
}
