package net.telberia.code.tekkitchat;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

/**
 * Allows the saving and retrieving of metadata for players.
 */
public final class PlayerMetadataManager {
	private static final String PLAYER_METADATA_KEY = "TekkitChat_PlayerMetadata";

	private final TekkitChat plugin;

	public PlayerMetadataManager(TekkitChat plugin) {
		this.plugin = plugin;
	}

	/**
	 * FixedMetadataValue holds the same object reference, so changes made to the PlayerMetadata
	 * later are visible without calling set again.
	 */
	private void setMetadata(Player player, String key, Object value) {
		player.setMetadata(key, new FixedMetadataValue(plugin, value));
	}

	private Object getMetadata(Player player, String key) {
		List<MetadataValue> values = player.getMetadata(key);

		for (MetadataValue value : values) {
			// Several plugins may store under the same key. Only the value owned by a plugin with
			// this plugin's name is returned.
			if (value.getOwningPlugin().getDescription().getName()
					.equals(plugin.getDescription().getName())) {
				return value.value();
			}
		}

		return null;
	}

	/**
	 * Retrieve metadata for a player if any has been saved. If no metadata has
	 * been saved, returns a new PlayerMetadata object.
	 * 
	 * @param player
	 *            The player to get metadata for.
	 * @return Metadata for the given player.
	 */
	public PlayerMetadata getMetadataFor(Player player) {
		// The cast assumes only PlayerMetadata is ever stored under this key by this plugin.
		PlayerMetadata metadata = (PlayerMetadata) getMetadata(player,
				PLAYER_METADATA_KEY);

		// The first lookup creates and stores the metadata, so later calls return the same
		// instance.
		if (metadata == null) {
			metadata = new PlayerMetadata();
			setMetadata(player, PLAYER_METADATA_KEY, metadata);
		}

		return metadata;
	}
}
