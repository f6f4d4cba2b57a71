// Stand-in for the Bukkit API: an entity picks a target unless a handler cancels it.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityTargetEvent extends EntityEvent implements Cancellable {
	public enum TargetReason { CLOSEST_ENTITY, CUSTOM }

	private final Entity target;
	private final TargetReason reason;
	private boolean cancelled;

	public EntityTargetEvent(Entity entity, Entity target, TargetReason reason) {
		super(entity);
		this.target = target;
		this.reason = reason;
	}

	public Entity getTarget() { return target; }

	public TargetReason getReason() { return reason; }

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
