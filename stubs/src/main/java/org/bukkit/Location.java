// Stand-in for the Bukkit API's location: a world and three coordinates.
package org.bukkit;

import java.util.Objects;

/**
 * Unlike Bukkit's Location, this stub has no yaw or pitch, so equals compares only the world and
 * coordinates.
 */
public class Location {
	private final World world;
	private double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() { return world; }

	public double getX() { return x; }

	public double getY() { return y; }

	public double getZ() { return z; }

	public Location add(double x, double y, double z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Location)) return false;
		Location location = (Location) other;
		return world == location.world && x == location.x && y == location.y && z == location.z;
	}

	@Override
	public int hashCode() { return Objects.hash(world, x, y, z); }

	@Override
	public String toString() { return world + " " + x + "," + y + "," + z; }
}
