// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * An event about a player.
 */
public abstract class PlayerEvent {
	private final Player player;

	/**
	 * Creates the event.
	 *
	 * @param player The player.
	 */
	protected PlayerEvent(Player player) {
		this.player = player;
	}

	/**
	 * Gets the player.
	 *
	 * @return The player.
	 */
	public Player getPlayer() {
		return player;
	}
}
