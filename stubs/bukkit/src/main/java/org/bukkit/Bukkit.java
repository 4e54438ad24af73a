// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

/**
 * Static access to the running server.
 */
public final class Bukkit {
	/** The server that started last; set by its constructor. */
	static Server server;

	private Bukkit() {
	}

	/**
	 * Gets the running server's plugin manager.
	 *
	 * @return Plugin manager.
	 */
	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}
}
