/*
 * Keeps settings as key=value lines in a text file inside the plugin folder, held in memory as two
 * parallel lists where the key at index i pairs with the value at index i. Construction loads the
 * file, or, when the file is absent, writes the default pairs first and reads them back. getValue
 * looks keys up by position, and save writes the lists back in order.
 */
package org.raltatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class ConfigManager {
	
	private static File config = new File("./plugins/raltaTra/config.txt");
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();
	
	public ConfigManager() {
		if(config.exists()) {
			try {
				load();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				save();
				load();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void save() throws Exception {
		// Defaults are added only when the file is missing, so an existing file with fewer keys is
		// kept as it is and getValue returns null for the keys it lacks.
		if(!config.exists()) {
			addDefaultValues();
			new File("./plugins/raltaTra").mkdir();
			config.createNewFile();
		}
		
		PrintWriter writer = new PrintWriter(config);
		Iterator<String> key_iterator = keys.iterator();
		Iterator<String> val_iterator = values.iterator();

		while(val_iterator.hasNext() && key_iterator.hasNext()) {
			writer.println((key_iterator.next()) + "=" + val_iterator.next());
		}
		
		writer.close();
	}
	
	private void load() throws Exception {
		keys.clear();
		values.clear();
		BufferedReader reader = new BufferedReader(new FileReader(config));
		
		// Starting with an empty string lets the loop run its test once before the first read; ""
		// has no "=" so nothing is added.
		String line = "";
		while(line != null) {
			if(line.contains("=")) {
				// Splits at the first "=", so "a=b=c" gives key "a" and value "b=c"; lines without
				// "=" are skipped.
				String key = line.substring(0, line.indexOf("=")).trim();
				String value = line.substring(line.indexOf("=") + 1).trim();
				keys.add(key);
				values.add(value);
			}
			line = reader.readLine();
		}
				
		reader.close();
		
	}
	
	public String getValue(String key) {
		if(!keys.contains(key))
			return null;
		// With duplicate keys the first one loaded wins, since indexOf returns the lowest index.
		int index = keys.indexOf(key);
		if(index == -1)
			return null;
		return values.get(index);
	}
	
	public void addDefaultValues() {
		this.keys.add("update.check");
		this.values.add("true");
		this.keys.add("update.download");
		this.values.add("true");
		this.keys.add("chests.save.auto");
		this.values.add("6000");
		this.keys.add("chests.save.crypt");
		this.values.add("false");
		this.keys.add("chests.slots.default");
		this.values.add("30");
		this.keys.add("chests.slots.max");
		this.values.add("0");
		this.keys.add("chests.slots.cost");
		this.values.add("10");
		this.keys.add("drop.on.death");
		this.values.add("false");
		this.keys.add("drop.rate");
		this.values.add("50");
		
	}
}
