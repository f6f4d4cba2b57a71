// Stand-in for the Bukkit API's creeper.
package org.bukkit.entity;

import org.bukkit.Location;

public class Creeper extends Creature {
	public Creeper(Location location) { super(EntityType.CREEPER, location); }
}
