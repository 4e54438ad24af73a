// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

/**
 * A metadata value that stays as it was given.
 */
public class FixedMetadataValue implements MetadataValue {
	private final Plugin owningPlugin;
	private final Object value;

	/**
	 * Creates the value.
	 *
	 * @param owningPlugin Plug-in that stores it.
	 * @param value Value.
	 */
	public FixedMetadataValue(Plugin owningPlugin, Object value) {
		this.owningPlugin = owningPlugin;
		this.value = value;
	}

	/** {@inheritDoc} */
	@Override
	public Plugin getOwningPlugin() {
		return owningPlugin;
	}

	/** {@inheritDoc} */
	@Override
	public Object value() {
		return value;
	}
}
