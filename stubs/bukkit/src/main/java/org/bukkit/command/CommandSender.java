// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.command;

/**
 * Whoever can type a command: a player or the console.
 */
public interface CommandSender {
	/**
	 * Sends a message to this sender.
	 *
	 * @param text Message text.
	 */
	void sendMessage(String text);
}
