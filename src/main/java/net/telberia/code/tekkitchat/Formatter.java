/*
 * Wraps text in the configured highlight colour and resets formatting after it, for chat messages.
 */
package net.telberia.code.tekkitchat;

import org.bukkit.ChatColor;

public final class Formatter {
	private final TekkitChat plugin;

	public Formatter(TekkitChat plugin) {
		this.plugin = plugin;
	}

	public String highlightText(String text) {
		return this.plugin.getConfigurationManager().getHighlightColor()
				+ text + ChatColor.RESET;
	}
}
