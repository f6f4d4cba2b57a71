// Stand-in for the Bukkit API's player: online from the moment it is made.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;

public class Player extends LivingEntity {
	private boolean sneaking;
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(Location location) { super(EntityType.PLAYER, location); }

	public boolean isSneaking() { return sneaking; }

	public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

	public GameMode getGameMode() { return gameMode; }

	public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
}
