// Stand-in for the Bukkit API's world: a list of entities and no blocks.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Creature;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public class World {
	private final String name;
	/** Host only: the live entities in spawn order. */
	public final List<Entity> entities = new ArrayList<>();

	World(String name) { this.name = name; }

	public List<LivingEntity> getLivingEntities() {
		List<LivingEntity> living = new ArrayList<>();
		for (Entity entity : entities) if (entity instanceof LivingEntity) living.add((LivingEntity) entity);
		return living;
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<>();
		for (Entity entity : entities) if (entity instanceof Player) players.add((Player) entity);
		return players;
	}

	public Entity spawnEntity(Location location, EntityType type) {
		return spawnEntity(location, type, SpawnReason.CUSTOM);
	}

	/** Host only: a spawn with the given reason, NATURAL for the host's own spawns. */
	public Entity spawnEntity(Location location, EntityType type, SpawnReason reason) {
		Creature creature = type == EntityType.CREEPER ? new Creeper(location) : new Creature(type, location);
		Bukkit.getPluginManager().callEvent(new CreatureSpawnEvent(creature, reason));
		return creature;
	}

	@Override
	public String toString() { return name; }
}
