// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.command;

/**
 * A command, known by its name.
 */
public class Command {
	private final String name;

	/**
	 * Creates a command.
	 *
	 * @param name Command name.
	 */
	protected Command(String name) {
		this.name = name;
	}

	/**
	 * Gets the command name.
	 *
	 * @return Command name.
	 */
	public String getName() {
		return name;
	}
}
