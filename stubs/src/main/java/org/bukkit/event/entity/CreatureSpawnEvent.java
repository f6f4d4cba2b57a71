// Stand-in for the Bukkit API: a creature has spawned.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

/**
 * Unlike Bukkit's, this stub event cannot be cancelled.
 */
public class CreatureSpawnEvent extends EntityEvent {
	public enum SpawnReason { NATURAL, CUSTOM }

	private final SpawnReason reason;

	public CreatureSpawnEvent(LivingEntity entity, SpawnReason reason) {
		super(entity);
		this.reason = reason;
	}

	public Location getLocation() { return getEntity().getLocation(); }

	public SpawnReason getSpawnReason() { return reason; }
}
