// Stand-in for the Bukkit API's entity: a type at a place in one world.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private static int lastId;
	private final int id = ++lastId;
	private final EntityType type;
	private Location location;
	private boolean dead;

	/** Puts the new entity in the world of its location. */
	public Entity(EntityType type, Location location) {
		this.type = type;
		teleport(location);
		getWorld().entities.add(this);
	}

	public int getEntityId() { return id; }

	public EntityType getType() { return type; }

	public World getWorld() { return location.getWorld(); }

	public Location getLocation() {
		return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
	}

	public boolean teleport(Location location) {
		this.location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
		return true;
	}

	public boolean isDead() { return dead; }

	public void remove() {
		dead = true;
		getWorld().entities.remove(this);
	}

	/**
	 * This compares positions only; Bukkit grows the bounding box by x, y and z, so entity sizes
	 * count there.
	 */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> nearby = new ArrayList<>();
		for (Entity other : getWorld().entities) {
			if (other != this && Math.abs(other.location.getX() - location.getX()) <= x
					&& Math.abs(other.location.getY() - location.getY()) <= y
					&& Math.abs(other.location.getZ() - location.getZ()) <= z) nearby.add(other);
		}
		return nearby;
	}
}
