/*
 * Reads plugin settings and channel definitions from the plugin's config, using defaults for keys
 * that are missing. Each getter calls getConfig() again, so it returns whatever config the plugin
 * has loaded at that moment. getChannelConfigurations turns each child of the "channels" section
 * into a ChannelConfiguration and skips any child that has no prefix. The constructor saves the
 * bundled default config first, so the file exists before the first read.
 */
package net.telberia.code.tekkitchat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public final class ConfigurationManager {
	// **************************************************
	// General keys
	// **************************************************

	private static final String CAN_ONLY_ADD_MEMBERS_AS_ADMINISTRATORS_KEY = "can-only-add-members-as-administrators";
	private static final String HIGHLIGHT_COLOR_KEY = "highlight-color";
	private static final String DEBUG_KEY = "debug";
	/**
	 * Older key, read only as a fallback when the administered-channels key is absent.
	 */
	private static final String PLAYER_MAX_OWNED_CHANNELS_KEY = "player-max-owned-channels";
	private static final String PLAYER_MAX_ADMINISTERED_CHANNELS_KEY = "player-max-administered-channels";
	private static final String PREFIX_MAX_LENGTH_KEY = "prefix-max-length";
	private static final String CHANNELS_KEY = "channels";

	// **************************************************
	// Channel keys
	// **************************************************

	private static final String CHANNEL_CHAT_COLOR_KEY = "chat-color";
	private static final String CHANNEL_ANNOUNCE_PARTICIPATION_KEY = "announce-participation";
	private static final String CHANNEL_DEFAULT_CHANNEL_KEY = "default-channel";
	private static final String CHANNEL_PASSWORD_KEY = "password";
	private static final String CHANNEL_REQUIRES_PERMISSION_KEY = "requires-permission";
	private static final String CHANNEL_CAN_LEAVE_KEY = "can-leave";
	private static final String CHANNEL_JOIN_ON_JOIN_KEY = "join-on-join";
	private static final String CHANNEL_PREFIX_KEY = "prefix";
	private static final String CHANNEL_WORLDS_EXCLUDE = "worlds-exclude";
	private static final String CHANNEL_WORLDS_INCLUDE = "worlds-include";

	// **************************************************
	// General default values
	// **************************************************

	private static final boolean CAN_ONLY_ADD_MEMBERS_AS_ADMINISTRATORS_DEFAULT_VALUE = true;
	/**
	 * Colour code character, resolved with ChatColor.getByChar and also used as the fallback
	 * highlight colour.
	 */
	private static final String HIGHLIGHT_COLOR_DEFAULT_VALUE = "6";
	private static final int PLAYER_MAX_ADMINISTERED_CHANNELS_DEFAULT_VALUE = 1;
	private static final int PREFIX_MAX_LENGTH_DEFAULT_VALUE = 3;

	// **************************************************
	// Channel default values
	// **************************************************

	private static final String CHANNEL_CHAT_COLOR_DEFAULT_VALUE = "r";
	private static final boolean CHANNEL_ANNOUNCE_PARTICIPATION_DEFAULT_VALUE = false;
	private static final boolean CHANNEL_DEFAULT_CHANNEL_DEFAULT_VALUE = false;
	private static final String CHANNEL_PASSWORD_DEFAULT_VALUE = "";
	private static final boolean CHANNEL_REQUIRES_PERMISSION_DEFAULT_VALUE = false;
	private static final boolean CHANNEL_CAN_LEAVE_DEFAULT_VALUE = true;
	private static final boolean CHANNEL_JOIN_ON_JOIN_DEFAULT_VALUE = false;
	private static final String CHANNEL_PREFIX_DEFAULT_VALUE = "";

	private final TekkitChat plugin;

	/**
	 * Fetched through the plugin on every call instead of being cached, so a reload on the plugin
	 * side is picked up.
	 */
	private FileConfiguration getConfig() {
		return plugin.getConfig();
	}

	public ConfigurationManager(TekkitChat plugin) {
		this.plugin = plugin;
		// saveDefaultConfig writes the bundled config.yml only when no config file exists yet.
		this.plugin.saveDefaultConfig();
	}

	public boolean isDebugModeEnabled() {
		return getConfig().getBoolean(DEBUG_KEY, false);
	}

	/**
	 * Retrieve a collection of channels configured in the server's config file.
	 * 
	 * @return Collection of configured channels.
	 */
	public List<ChannelConfiguration> getChannelConfigurations() {
		ConfigurationSection channelsSection = getConfig()
				.getConfigurationSection(CHANNELS_KEY);
		// getKeys(false) returns only the direct children, so each key is one channel name.
		Set<String> channelKeys = channelsSection.getKeys(false);

		ArrayList<ChannelConfiguration> channelList = new ArrayList<ChannelConfiguration>();

		for (String channelName : channelKeys) {
			ChannelConfiguration channelConfiguration = new ChannelConfiguration(
					channelName);
			ConfigurationSection channelSection = channelsSection
					.getConfigurationSection(channelName);

			String channelPrefix = channelSection.getString(
					CHANNEL_PREFIX_KEY, CHANNEL_PREFIX_DEFAULT_VALUE);

			// A channel can't be loaded without a prefix.
			if (channelPrefix.equals("")) {
				plugin.getLogger()
						.warning(
								"Channel " + channelName
										+ " is lacking a prefix"
										+ " and will not be loaded.");
				continue;
			}

			channelConfiguration.setChannelPrefix(channelPrefix);

			channelConfiguration.setJoinOnJoin(channelSection.getBoolean(
					CHANNEL_JOIN_ON_JOIN_KEY,
					CHANNEL_JOIN_ON_JOIN_DEFAULT_VALUE));

			channelConfiguration.setCanLeave(channelSection.getBoolean(
					CHANNEL_CAN_LEAVE_KEY, CHANNEL_CAN_LEAVE_DEFAULT_VALUE));

			channelConfiguration
					.setRequiresPermission(channelSection.getBoolean(
							CHANNEL_REQUIRES_PERMISSION_KEY,
							CHANNEL_REQUIRES_PERMISSION_DEFAULT_VALUE));

			channelConfiguration.setPassword(channelSection.getString(
					CHANNEL_PASSWORD_KEY, CHANNEL_PASSWORD_DEFAULT_VALUE));

			channelConfiguration.setDefault(channelSection.getBoolean(
					CHANNEL_DEFAULT_CHANNEL_KEY,
					CHANNEL_DEFAULT_CHANNEL_DEFAULT_VALUE));

			channelConfiguration.setAnnounceParticipation(channelSection
					.getBoolean(CHANNEL_ANNOUNCE_PARTICIPATION_KEY,
							CHANNEL_ANNOUNCE_PARTICIPATION_DEFAULT_VALUE));

			channelConfiguration.setChatColor(channelSection.getString(
					CHANNEL_CHAT_COLOR_KEY, CHANNEL_CHAT_COLOR_DEFAULT_VALUE));

			// getStringList gives an empty list when the key is missing, so addAll adds nothing.
			List<String> includeWorlds = channelSection
					.getStringList(CHANNEL_WORLDS_INCLUDE);
			channelConfiguration.getIncludeWorlds().addAll(includeWorlds);

			List<String> excludeWorlds = channelSection
					.getStringList(CHANNEL_WORLDS_EXCLUDE);
			channelConfiguration.getExcludeWorlds().addAll(excludeWorlds);

			channelList.add(channelConfiguration);
		}

		return channelList;
	}

	/**
	 * Retrieve the maximum allowed length of a channel's prefix.
	 * 
	 * @return Maximum allowed length of a channel's prefix.
	 */
	public int getPrefixMaxLength() {
		return getConfig().getInt(PREFIX_MAX_LENGTH_KEY,
				PREFIX_MAX_LENGTH_DEFAULT_VALUE);
	}

	/**
	 * Retrieve the maximum allowed administered channels a player may have.
	 * 
	 * @return Maximum allowed administered channels a player may have.
	 */
	public int getPlayerMaxAdministeredChannels() {
		// The newer key wins, then the older owned-channels key, then 1. For example, a config
		// that sets only player-max-owned-channels to 3 returns 3.
		return getConfig().getInt(
				PLAYER_MAX_ADMINISTERED_CHANNELS_KEY,
				getConfig().getInt(PLAYER_MAX_OWNED_CHANNELS_KEY,
						PLAYER_MAX_ADMINISTERED_CHANNELS_DEFAULT_VALUE));
	}

	public ChatColor getHighlightColor() {
		String highlightColor = getConfig().getString(HIGHLIGHT_COLOR_KEY,
				HIGHLIGHT_COLOR_DEFAULT_VALUE);
		// getByChar returns null for an unknown character, and isColor rejects formatting codes
		// such as bold. Both cases fall back to the default colour.
		ChatColor highlightChatColor = ChatColor.getByChar(highlightColor);

		if (highlightChatColor == null || !highlightChatColor.isColor()) {
			return ChatColor.getByChar(HIGHLIGHT_COLOR_DEFAULT_VALUE);
		} else {
			return highlightChatColor;
		}
	}

	public boolean canOnlyAddMembersAsAdministrators() {
		// Defaults to true, so only members of a channel can be made its administrators unless the
		// config turns this off.
		return getConfig().getBoolean(CAN_ONLY_ADD_MEMBERS_AS_ADMINISTRATORS_KEY,
				CAN_ONLY_ADD_MEMBERS_AS_ADMINISTRATORS_DEFAULT_VALUE);
	}
}
