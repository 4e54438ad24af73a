// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;

/**
 * A player chats. Unless cancelled, each recipient receives the format filled with the display name
 * and the message.
 */
public class PlayerChatEvent extends PlayerEvent {
	private final Set<Player> recipients;
	private String message;
	private String format = "<%1$s> %2$s";
	private boolean cancelled;

	/**
	 * Creates the event.
	 *
	 * @param player The player.
	 * @param message The message.
	 * @param recipients Who is to receive it.
	 */
	public PlayerChatEvent(Player player, String message, Set<Player> recipients) {
		super(player);
		this.message = message;
		this.recipients = recipients;
	}

	/**
	 * Gets the message.
	 *
	 * @return Message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the message.
	 *
	 * @param message Message.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Gets the format, with %1$s for the display name and %2$s for the message.
	 *
	 * @return Format.
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * Sets the format.
	 *
	 * @param format Format.
	 */
	public void setFormat(String format) {
		// Unlike Bukkit, which throws for a format that String.format rejects, this stub stores
		// any format.
		this.format = format;
	}

	/**
	 * Gets the recipients; changes to the set change who receives the message.
	 *
	 * @return Recipients.
	 */
	public Set<Player> getRecipients() {
		return recipients;
	}

	/**
	 * Tells whether the message is cancelled.
	 *
	 * @return Cancelled flag.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Cancels the message or lets it through.
	 *
	 * @param cancelled Cancelled flag.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
