// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;

/**
 * An online player.
 */
public class Player implements CommandSender {
	private final String name;
	private final World world;
	private final Set<String> permissions;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();
	private final List<String> receivedMessages = new ArrayList<String>();

	/**
	 * Creates a player.
	 *
	 * @param name Player name.
	 * @param world Name of the world the player is in.
	 * @param permissions Permission nodes granted to the player.
	 */
	public Player(String name, String world, Collection<String> permissions) {
		this.name = name;
		this.world = new World(world);
		this.permissions = new HashSet<String>(permissions);
	}

	/**
	 * Gets the player name.
	 *
	 * @return Player name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the name shown in chat, which is the player name.
	 *
	 * @return Display name.
	 */
	public String getDisplayName() {
		return name;
	}

	/**
	 * Gets the world the player is in.
	 *
	 * @return World.
	 */
	public World getWorld() {
		return world;
	}

	/**
	 * Tells whether the player was granted a permission node.
	 *
	 * @param permission Permission node.
	 * @return Whether it was granted.
	 */
	public boolean hasPermission(String permission) {
		// Only nodes granted by name count here; Bukkit also falls back to a node's declared
		// default, such as one granted to everyone.
		return permissions.contains(permission);
	}

	/**
	 * Grants or takes away a permission node while the player is online, as a server admin does.
	 *
	 * @param permission Permission node.
	 * @param granted Whether it is granted.
	 */
	public void setPermission(String permission, boolean granted) {
		if (granted)
			permissions.add(permission);
		else
			permissions.remove(permission);
	}

	/**
	 * Prints "[NAME] text" and keeps the text.
	 *
	 * @param text Message text.
	 */
	@Override
	public void sendMessage(String text) {
		System.out.println("[" + name + "] " + text);
		receivedMessages.add(text);
	}

	/**
	 * Gets every message the player received, oldest first.
	 *
	 * @return Received messages.
	 */
	public List<String> getReceivedMessages() {
		return receivedMessages;
	}

	/**
	 * Stores a metadata value, replacing the one its plug-in stored before under the key.
	 *
	 * @param key Metadata key.
	 * @param value Metadata value.
	 */
	public void setMetadata(String key, MetadataValue value) {
		if (!metadata.containsKey(key))
			metadata.put(key, new ArrayList<MetadataValue>());
		List<MetadataValue> values = metadata.get(key);
		values.removeIf(old -> old.getOwningPlugin() == value.getOwningPlugin());
		values.add(value);
	}

	/**
	 * Gets the metadata values of every plug-in under a key.
	 *
	 * @param key Metadata key.
	 * @return Values, empty when there are none.
	 */
	public List<MetadataValue> getMetadata(String key) {
		List<MetadataValue> values = metadata.get(key);
		return values == null ? new ArrayList<MetadataValue>() : new ArrayList<MetadataValue>(values);
	}
}
