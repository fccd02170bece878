/*
 * Holds settings as parallel key and value lists read from a key=value text file. Construction
 * loads an existing file, or writes defaults to a new one and reads them back. getValue then looks
 * keys up, and save rewrites the file from the lists in order.
 */
package org.raltatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class ConfigManager {
	private File config;
	/**
	 * Parallel to values: index i of each list forms one pair, so every add must touch both.
	 */
	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();
	
	public ConfigManager() {
		this(new File("./plugins/raltaTra/config.txt"));
	}
	
	protected ConfigManager(File file) {
		config = file;
		if (config.exists()) {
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
		if (!config.exists()) {
			// Defaults are added only when the file is missing, so saving over an existing file
			// writes just the pairs already held.
			addDefaultValues();
			
			new File("./plugins/raltaTra").mkdir();
			config.createNewFile();
		}
		
		PrintWriter writer = new PrintWriter(config);
		
		Iterator<String> key_iterator = keys.iterator();
		Iterator<String> val_iterator = values.iterator();
		
		while (val_iterator.hasNext() && key_iterator.hasNext()) {
			writer.println(key_iterator.next() + "=" + val_iterator.next());
		}
		
		writer.close();
	}
	
	private void load() throws Exception {
		keys.clear();
		values.clear();
		
		BufferedReader reader = new BufferedReader(new FileReader(config));
		// The empty start lets the loop begin; it holds no "=" and so adds nothing.
		String line = "";
		
		while (line != null) {
			if (line.contains("=")) {
				// Splits at the first "=", so "a=b=c" yields key "a" and value "b=c"; a repeated
				// key is kept twice and getValue returns the first.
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
		if (!keys.contains(key)) {
			return null;
		} else {
			int index = keys.indexOf(key);
			if (index == -1) {
				return null;
			}
			
			return values.get(index);
		}
	}
	
	protected void addValue(String key, String value) {
		keys.add(key);
		values.add(value);
	}
	
	public void addDefaultValues() {
		keys.add("update.check");
		values.add("true");

		keys.add("update.download");
		values.add("true");
		
		keys.add("chests.save.auto");
		values.add("6000");
		
		keys.add("chests.save.crypt");
		values.add("false");
		
		keys.add("chests.slots.default");
		values.add("27");
		
		keys.add("chests.slots.max");
		values.add("0");
		
		keys.add("chests.slots.cost");
		values.add("10");
		
		keys.add("drop.on.death");
		values.add("false");
		
		keys.add("drop.rate");
		values.add("50");
	}
}
