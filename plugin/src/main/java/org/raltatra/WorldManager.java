package org.raltatra;

import java.io.File;

/**
 * Holds world=true|false lines from worlds.txt: raltaTra answers in a world set to true. A world not listed
 * yet is added as true and the file rewritten, so an admin switches a world off by setting it to false.
 */
public class WorldManager extends ConfigManager {
	
	public WorldManager() {
		super(new File("./plugins/raltaTra/worlds.txt"));
	}
	
	@Override
	public void addDefaultValues() {
		// worlds are listed as they are met
	}
	
	/**
	 * An unlisted world is stored as true and saved at once; if saving fails, the error is printed
	 * and the value is still returned.
	 */
	public String getWorld(String world) {
		if (getValue(world) == null) {
			addValue(world, "true");
			try {
				save();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return getValue(world);
	}
}
