// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * A player came online.
 */
public class PlayerJoinEvent extends PlayerEvent {
	/**
	 * Creates the event.
	 *
	 * @param player The player.
	 */
	public PlayerJoinEvent(Player player) {
		super(player);
	}
}
