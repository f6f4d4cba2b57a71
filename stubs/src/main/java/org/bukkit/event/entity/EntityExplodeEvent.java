// Stand-in for the Bukkit API: an entity explodes unless a handler cancels it.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
	private boolean cancelled;

	public EntityExplodeEvent(Entity entity) { super(entity); }

	public boolean isCancelled() { return cancelled; }

	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
