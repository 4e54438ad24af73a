// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/**
 * A command that a plug-in declares in its plugin.yml.
 */
public class PluginCommand extends Command {
	private final Plugin plugin;
	private CommandExecutor executor;

	/**
	 * Creates a command.
	 *
	 * @param name Command name.
	 * @param plugin Plug-in that owns it.
	 */
	public PluginCommand(String name, Plugin plugin) {
		super(name);
		this.plugin = plugin;
	}

	/**
	 * Gets the plug-in that owns this command.
	 *
	 * @return Plug-in.
	 */
	public Plugin getPlugin() {
		return plugin;
	}

	/**
	 * Sets who runs this command.
	 *
	 * @param executor Executor.
	 */
	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Runs this command through its executor.
	 *
	 * @param sender Who typed it.
	 * @param label The name it was typed under.
	 * @param args Its arguments.
	 * @return What the executor returned.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Unlike Bukkit, a false result shows no usage text here.
		return executor.onCommand(sender, this, label, args);
	}
}
