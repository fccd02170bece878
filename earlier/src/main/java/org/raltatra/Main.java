/*
 * Runs as a Bukkit plugin that gives each player a virtual chest, driven by the /xc command.
 * onEnable builds the settings, an optional update check, the world and chest managers, a Vault
 * economy if one is registered, and the event listeners; onDisable saves settings, chests and
 * gifts. onCommand checks the sender, permissions and world, then dispatches on argument count and
 * first word to the player's chest. The update path reads a project page, compares the build it
 * names with version, and may fetch that build into the plugin folder.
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
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.raltatra.chest.ChestManager;
import org.raltatra.chest.VirtualChest;
import org.raltatra.event.GiftListener;
import org.raltatra.event.RPListener;

public class Main extends JavaPlugin {
	/**
	 * Compared as text with the build read from the project page, so any difference counts as an
	 * update.
	 */
	public final static String version = "0.6.5";
	private Logger logger;
	private ConfigManager config;
	private WorldManager worldManager;
	private ChestManager chestManager;
	/**
	 * Stays null when no economy provider is registered; buy, price and their help lines depend on
	 * it being set.
	 */
	private Economy economy;
	/**
	 * Kept so onDisable can save it and the send commands can pass it to chest transfers.
	 */
	private GiftListener giftListener;
	
	
	/**
	 * Asks the Bukkit services manager for the Economy registration; the field is left unchanged
	 * when none exists, and the result tells whether it is now set.
	 */
	private boolean setupEconomy() throws ClassNotFoundException {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
    }

	public void onEnable() {
		// The logger must exist before checkUpdates, which logs through it, and the settings must
		// be loaded before update.check is read.
		logger = getLoggerSafely();
		config = new ConfigManager();
		if(config.getValue("update.check").equalsIgnoreCase("true"))
			checkUpdates();
		worldManager = new WorldManager();
		logger.info("Loading chest(s) ...");
		chestManager = new ChestManager(this);
		logger.info("Succesfully loaded " + chestManager.numberOfChest() + " chest(s)");
		try {
			if(setupEconomy())
				logger.info("Succesfully detected Economy plugin : " + economy.getName());
		} catch (ClassNotFoundException e) {
			economy = null;
		}
		// The RPListener is not kept in a field; only the GiftListener is saved on disable.
		new RPListener(this);
		giftListener = new GiftListener(this);
		logger.info("has been enabled");
	}

	public void onDisable() {
		try {
			// Settings go first, then chests, then gifts, all under one handler that prints the
			// stack trace.
			config.save();
			logger.info("Saving chest(s) ...");
			chestManager.save();
			logger.info("Succesfully saved " + chestManager.numberOfChest() + " chest(s)");
			giftListener.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.info("has been disabled");
	}

	/**
	 * If getLogger throws or returns null, the logger named "Minecraft" is used, so logger is
	 * never null afterwards.
	 */
	private Logger getLoggerSafely() {
		Logger log = null;
		try {
			log = getLogger();
		} catch (Throwable e) {
		}
		if (log == null) {
			log = Logger.getLogger("Minecraft");
		}
		return log;
	}
	
	public ConfigManager getConfigManager() {
		return config;
	}
	
	/**
	 * Returning true marks the command as handled; returning false makes Bukkit show the usage
	 * text for the command.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("Only players are allowed to perform that command");
			return true;
		}
		Player player = (Player)sender;
		
		if(!cmd.getName().equalsIgnoreCase("xc")) return false;
		// Players without use permission get a generic unknown-command message instead of a
		// refusal.
		if(!canUse(player)) {
			player.sendMessage("Unknown command. Type \"help\" for help.");
			return true;
		}
		
		// getWorld gives the world's setting as text; parseBoolean is true only for "true" in any
		// case, so null or any other value blocks the command.
		if(!Boolean.parseBoolean(worldManager.getWorld(player.getWorld().getName()))){
			player.sendMessage(ChatColor.RED + "raltaTra is not enabled in this world");
			return true;
		}
		
		try {
		// Dispatch goes by argument count first, then by the first word or its short alias; a
		// known word with the wrong number of arguments falls through to return false.
		if (args.length == 1) {
			String arg = args[0];
			if(arg.equalsIgnoreCase("?") || arg.equalsIgnoreCase("help")) {
				showHelp(player);
				return true;
			} else if(arg.equalsIgnoreCase("open") || arg.equalsIgnoreCase("o")) {
				chestManager.getChest(player).print(); 
				return true;
			} else if(arg.equalsIgnoreCase("put") || arg.equalsIgnoreCase("p")) {
				chestManager.getChest(player).addItemInHand();
				return true;
			} else if(arg.equalsIgnoreCase("free") || arg.equalsIgnoreCase("f")) {
				VirtualChest chest = chestManager.getChest(player);
				// Occupied slots are total minus free; for example, 30 slots with 22 free prints
				// 8/30.
				player.sendMessage(ChatColor.GOLD + "" + (chest.getSlots() - chest.getFreeSlots()) + "/" + chest.getSlots() + " occuped slot(s) in your virtual chest");
				return true;
			}
		} else if(args.length == 2) {
			String arg = args[0];
			String argu = args[1];
			if(arg.equalsIgnoreCase("open") || arg.equalsIgnoreCase("o")) {
				chestManager.getChest(player).print(Integer.parseInt(argu));
				return true;
			} else if((arg.equalsIgnoreCase("see") || arg.equalsIgnoreCase("s")) && canSee(player)) {
				if(chestManager.getChest(argu) != null)
					chestManager.getChest(argu).print(player); 
				else player.sendMessage(ChatColor.RED + "This player does not exist or his chest is empty.");
				return true;
			} else if(arg.equalsIgnoreCase("put") || arg.equalsIgnoreCase("p")) {
				if(argu.equalsIgnoreCase("all"))
					chestManager.getChest(player).addAllItems();
				else
					chestManager.getChest(player).addItemInHand(Integer.parseInt(argu));
				return true;
			} else if(arg.equalsIgnoreCase("take") || arg.equalsIgnoreCase("t")) {
				// Calls takeAllItems whatever the second word is.
				chestManager.getChest(player).takeAllItems();
				return true;
			} else if(economy != null && canBuy(player)) {
				if(arg.equalsIgnoreCase("buy") || arg.equalsIgnoreCase("b")) {
					int amount = Integer.parseInt(argu);
					chestManager.getChest(player).buySlots(config, economy, amount, Integer.parseInt(config.getValue("chests.slots.cost")));
					return true;
				} else if(arg.equalsIgnoreCase("price") || arg.equalsIgnoreCase("pr")) {
					int amount = Integer.parseInt(argu);
					int cost = Integer.parseInt(config.getValue("chests.slots.cost"));
					// For example, amount 3 with a cost of 10 prints "3 slot(s) will cost you 30"
					// followed by the plural currency name with no space.
					player.sendMessage(ChatColor.BLUE + "" + amount +" slot(s) will cost you " + (amount*cost) + economy.currencyNamePlural());
					return true;
				}
			}
		} else if(args.length == 3) {
			String arg = args[0];
			if(arg.equalsIgnoreCase("take") || arg.equalsIgnoreCase("t")) {
				String argu = args[1];
				// A non-numeric id throws and ends in the usage text; -1 is passed as the amount
				// when none is given.
				int id = Integer.parseInt(args[2]);
				if(argu.equalsIgnoreCase("item")) {
					chestManager.getChest(player).takeItem(id, -1);
					return true;
				} else if(argu.equalsIgnoreCase("slot")) {
					chestManager.getChest(player).takeItemInSlot(id, -1);
					return true;
				}
			}
		} else if(args.length == 4) {
			String arg = args[0];
			String argu = args[1];
			String argum = args[2];
			// The fourth word is parsed before the first word is matched, so every four-word
			// command needs a number there.
			int amount = Integer.parseInt(args[3]);
			if(arg.equalsIgnoreCase("take") || arg.equalsIgnoreCase("t")) {
				int id = Integer.parseInt(argum);
				if(argu.equalsIgnoreCase("item"))
					chestManager.getChest(player).takeItem(id, amount);
				else if(argu.equalsIgnoreCase("slot"))
					chestManager.getChest(player).takeItemInSlot(id, amount);
				return true;
			} else if(arg.equalsIgnoreCase("send") || arg.equalsIgnoreCase("sd")) {
				VirtualChest chest = chestManager.getChest(argu);
				if(chest == null) {
					player.sendMessage(ChatColor.RED + "This player doesn't exist");
					return true;
				}
				// With four words the last number goes in the id position and -1 in the amount
				// position, the same layout the five-word form fills with id and amount.
				if(argum.equalsIgnoreCase("item"))
					chestManager.getChest(player).transferItemTo(giftListener ,amount, -1, chest);
				else if(argum.equalsIgnoreCase("slot"))
					chestManager.getChest(player).transferSlotTo(giftListener, amount, -1, chest);
				return true;
			}
		} else if(args.length == 5) {
			String arg = args[0];
			String targetName = args[1];
			String iORs = args[2];
			// Both numbers are parsed before send is matched, so any five-word command whose
			// fourth or fifth word is not a number ends in the usage text.
			int id = Integer.parseInt(args[3]);
			int amount = Integer.parseInt(args[4]);
			if(arg.equalsIgnoreCase("send") || arg.equalsIgnoreCase("sd")) {
				VirtualChest chest = chestManager.getChest(targetName);
				if(chest == null) {
					player.sendMessage(ChatColor.RED + "This player doesn't exist");
					return true;
				}
				if(iORs.equalsIgnoreCase("item"))
					chestManager.getChest(player).transferItemTo(giftListener, id, amount, chest);
				else if(iORs.equalsIgnoreCase("slot"))
					chestManager.getChest(player).transferSlotTo(giftListener, id, amount, chest);
				return true;
			}
		}
		} catch (NumberFormatException e) {
			// a slot or an amount that is not a number, or an unknown item: the usage is shown
		}
		// Reached for unknown words, wrong argument counts, a permission or economy gate that was
		// not met, or a number that did not parse.
		return false; 
	}
	
	/**
	 * Picks one of four help texts: the see line appears only with see permission, and buy and
	 * price appear only when an economy exists and the player may buy, matching the gates in
	 * onCommand.
	 */
	private void showHelp(Player player) {
		if(canSee(player)) {
			if(economy != null && canBuy(player))
				player.sendMessage(
					ChatColor.GOLD + " ===== raltaTra Help =====\n" +
					"/xc <open|o> [slot] : show you the content of your chest or at the specified slot\n" +
					"/xc <buy|b> <amount of slots to buy> : buy more slots for your chest \n" +
					"/xc <price|pr> <amount of slots to buy> : show you the cost to buy this amount of slots\n" +
					"/xc <put|p> [all|quantity to put] : store the item in your hand or all your items in your virtual chest\n" +
					"/xc <take|t> <all|item|slot> <item id|slot id> [quantity] : take the specified item or the item in the specified slot or all the" 
					+ " items from your virtual chest\n" +
					"/xc <free|f> : show you the number of free slots in your chest\n" +
					"/xc <see|s> <playername> : show you the content of the chest of the player\n" +
					"/xc <send|sd> <playername> <slot|item> <id> [amount]: send the pecified item or the item in the specified slot to the player\n" +
					" ===== = = = = = = =====");
			else 
				player.sendMessage(
					ChatColor.GOLD + " ===== raltaTra Help =====\n" +
					"/xc <open|o> [slot] : show you the content of your chest or at the specified slot\n" +
					"/xc <put|p> [all|quantity to put] : store the item in your hand or all your items in your virtual chest\n" +
					"/xc <take|t> <all|item|slot> <item id|slot id> [quantity] : take the specified item or the item in the specified slot or all the" 
					+ " items from your virtual chest\n" +
					"/xc <free|f> : show you the number of free slots in your chest\n" +
					"/xc <see|s> <playername> : show you the content of the chest of the player\n" +
					"/xc <send|sd> <playername> <slot|item> <id> [amount]: send the pecified item or the item in the specified slot to the player\n" +
					" ===== = = = = = = =====");
		} else {
			if(economy != null && canBuy(player))
				player.sendMessage(
						ChatColor.GOLD + " ===== raltaTra Help =====\n" +
						"/xc <open|o> [slot] : show you the content of your chest or at the specified slot\n" +
						"/xc <buy|b> <amount of slots to buy> : buy more slots for your chest \n" +
						"/xc <price|pr> <amount of slots to buy> : show you the cost to buy this amount of slots\n" +
						"/xc <put|p> [all|quantity to put] : store the item in your hand or all your items in your virtual chest\n" +
						"/xc <take|t> <all|item|slot> <item id|slot id> [quantity] : take the specified item or the item in the specified slot or all the" 
						+ " items from your virtual chest\n" +
						"/xc <free|f> : show you the number of free slots in your chest\n" +
						"/xc <send|sd> <playername> <slot|item> <id> [amount]: send the pecified item or the item in the specified slot to the player\n" +
						" ===== = = = = = = =====");
			else
				player.sendMessage(
						ChatColor.GOLD + " ===== raltaTra Help =====\n" +
						"/xc <open|o> [slot] : show you the content of your chest or at the specified slot\n" +
						"/xc <put|p> [all|quantity to put] : store the item in your hand or all your items in your virtual chest\n" +
						"/xc <take|t> <all|item|slot> <item id|slot id> [quantity] : take the specified item or the item in the specified slot or all the" 
						+ " items from your virtual chest\n" +
						"/xc <free|f> : show you the number of free slots in your chest\n" +
						"/xc <send|sd> <playername> <slot|item> <id> [amount]: send the pecified item or the item in the specified slot to the player\n" +
						" ===== = = = = = = =====");
		}
	}
	
	public void checkUpdates() {
		String url = "http://dev.bukkit.org/server-mods/raltatra/";
		logger.info("Checking for Updates ... ");
        // The page is first probed with urlExists, then opened again for reading.
        if(urlExists(url)) {
	        BufferedReader in = null;
	        try {
	            URL site = new URL(url);
	            in = new BufferedReader(new InputStreamReader(site.openStream()));
	            String inputLine;
	            while ((inputLine = in.readLine()) != null) 
	                if (inputLine.contains("Latest build :")) {
	                	// Takes at most the 7 characters after the 14-character marker and trims
	                	// them; for example, "Latest build : 0.6.6</li>" yields "0.6.6<", and the
	                	// loop below cuts it to "0.6.6".
	                	String last = inputLine.substring(inputLine.indexOf("Latest build :")+14, Math.min(inputLine.length(), inputLine.indexOf("Latest build :")+21)).trim();
	                	// strip trailing characters until the version ends with a digit
	                	char c = last.charAt(last.length()-1);
	                	while(c != '0' && c != '1' && c != '2' && c != '3' && c != '4' && c != '5' && c != '6' && c != '7' && c != '8' && c != '9') {
	                		last = last.substring(0, last.length()-1);
	                		c = last.charAt(last.length()-1);
	                	}
	                	if(!last.equalsIgnoreCase(version))
	                		newUpdate(last);
	                	else
	                		logger.info("No new update ");
	                	// Only the first line holding the marker is used.
	                	break;
	                }
	            in.close();
	        } catch (Exception ex) {
	           // a page that can't be read, or a version with no digit in it
	           ex.printStackTrace();
	        } finally {
	            try {
					if(in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }

        }
	}
	
	private void newUpdate(String last) {
		logger.info("New Update available v" + last +" !");
		// Downloading needs update.download set to "true", case ignored; otherwise the check only
		// logs.
		if(!config.getValue("update.download").equalsIgnoreCase("true"))
			return;
		String url = "http://dev.bukkit.org/server-mods/raltatra/pages/download/";
		logger.info("Try to downloading v" + last +" ...");
        if(urlExists(url)) {
	        BufferedReader in = null;
	        try {
	            URL site = new URL(url);
	            in = new BufferedReader(new InputStreamReader(site.openStream()));
	            String inputLine;
	            while ((inputLine = in.readLine()) != null) 
	                if (inputLine.contains("URL=")) {
	                	// The download link is the text between the first and last double quote on
	                	// the first line containing "URL=".
	                	String where = (inputLine.substring(inputLine.indexOf("\"")+1, inputLine.lastIndexOf("\"")).trim());
	                    download(where);
	                    break;
	                }
	            in.close();
	        } catch (Exception e) {
	           e.printStackTrace();
	        } finally {
	            try {
					if(in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }

        }
	}

	private void download(String host) throws Exception {
		URL url = new URL(host);
		URLConnection connection = url.openConnection();
		// getContentLength returns -1 when the server sends no length, and that case is treated as
		// a failed download.
		int fileLength = connection.getContentLength();
		if(fileLength == -1) {
			logger.info("Failed to download the latest build");
			return;
		}
		InputStream input = connection.getInputStream();
		// The file name is the last path segment of the link, so a path ending in "/build.jar"
		// gives "build.jar"; an existing file with that name in the plugin folder is overwritten.
		String fileName = url.getFile().substring(url.getFile().lastIndexOf('/') + 1);
		FileOutputStream writeFile = new FileOutputStream("./plugins/raltaTra/"+fileName);
		byte[] buffer = new byte[1024];
		int read;
		try {
			// read returns -1 at the end of the stream; the loop stops there and writes only the
			// bytes actually read each time.
			while ((read = input.read(buffer)) > 0)
				writeFile.write(buffer, 0, read);
			writeFile.flush();
		} finally {
			writeFile.close();
			input.close();
		}
		logger.info("Succesfully downloaded latest build of raltaTra in " + new File("./plugins/raltaTra/"+fileName).getAbsolutePath());
	}
	
	
	/**
	 * Reports whether a connection to the address can be opened, closing it at once; a malformed
	 * address or any I/O error gives false.
	 */
	public static boolean urlExists(String URLName){
	    try {
	      URL site = new URL(URLName);
	      try{
	        site.openStream().close();
	        return true;
	      } catch (IOException ex) {
	    	return false;
	      }
	    } catch (MalformedURLException ex) {
	      return false;
	    }
	  }
	
	/**
	 * Ops, holders of the wildcard node, or holders of the use node may run the command at all.
	 */
	public static boolean canUse(Player player) {
		if(player.isOp() || player.hasPermission("raltatra.*") || player.hasPermission("raltatra.use"))
			return true;
		return false;
	}
	
	/**
	 * Same rule with the see node; it gates viewing another player's chest.
	 */
	public static boolean canSee(Player player) {
		if(player.isOp() || player.hasPermission("raltatra.*") || player.hasPermission("raltatra.see"))
			return true;
		return false;
	}
	
	/**
	 * Same rule with the buy node; it gates buying slots and price queries.
	 */
	public static boolean canBuy(Player player) {
		if(player.isOp() || player.hasPermission("raltatra.*") || player.hasPermission("raltatra.buy"))
			return true;
		return false;
	}

	public ChestManager getChestManager() {
		return chestManager;
	}
}
