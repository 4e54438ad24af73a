// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/**
 * A metadata value that a plug-in stored.
 */
public interface MetadataValue {
	/**
	 * Gets the plug-in that stored the value.
	 *
	 * @return Plug-in.
	 */
	Plugin getOwningPlugin();

	/**
	 * Gets the value.
	 *
	 * @return Value.
	 */
	Object value();
}
