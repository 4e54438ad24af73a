// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.plugin;

/**
 * A plug-in.
 */
public interface Plugin {
	/**
	 * Gets what plugin.yml says of the plug-in.
	 *
	 * @return Description.
	 */
	PluginDescriptionFile getDescription();

	/**
	 * Called when the plug-in is enabled.
	 */
	void onEnable();

	/**
	 * Called when the plug-in is disabled.
	 */
	void onDisable();
}
