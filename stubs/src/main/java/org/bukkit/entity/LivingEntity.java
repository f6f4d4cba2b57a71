// Stand-in for the Bukkit API's living entity.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;

public class LivingEntity extends Entity {
	private final List<PotionEffect> effects = new ArrayList<>();

	public LivingEntity(EntityType type, Location location) { super(type, location); }

	/** The stand-in world has no blocks, so nothing is ever in the way. */
	public boolean hasLineOfSight(Entity other) { return true; }

	public boolean addPotionEffect(PotionEffect effect) { return effects.add(effect); }

	public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects); }
}
