// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.command;

/**
 * Runs a command.
 */
public interface CommandExecutor {
	/**
	 * Runs a command.
	 *
	 * @param sender Who typed it.
	 * @param command The command.
	 * @param label The name it was typed under.
	 * @param args Its arguments.
	 * @return Whether the command was used correctly.
	 */
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
