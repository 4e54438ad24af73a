// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * A player is going offline.
 */
public class PlayerQuitEvent extends PlayerEvent {
	/**
	 * Creates the event.
	 *
	 * @param player The player.
	 */
	public PlayerQuitEvent(Player player) {
		super(player);
	}
}
