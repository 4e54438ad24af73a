package net.telberia.code.tekkitchat;

import java.util.Collection;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * TekkitChat plugin.
 */
public final class TekkitChat extends JavaPlugin
{
	/** Prefix for TekkitChat permissions. */
	public static final String PERMISSION_PREFIX = "TekkitChat.";

	/** Plugin manager. */
	private PluginManager pluginManager;

	/** Channel manager. */
	private ChannelManager channelManager;

	/** Player metadata manager. */
	private PlayerMetadataManager playerMetadataManager;

	/** Configuration manager. */
	private ConfigurationManager configurationManager;

	/** Formatter. */
	private Formatter formatter;

	/** {@inheritDoc} */
	@Override
	public void onEnable()
	{
		// Formatter and configuration manager are built first, so they exist before the listener
		// and command handlers are registered and can receive events or commands.
		formatter = new Formatter(this);
		configurationManager = new ConfigurationManager(this);
		pluginManager = getServer().getPluginManager();
		pluginManager.registerEvents(new TekkitChatEventHandler(this), this);
		// Both commands get their own handler instance; "#channel" chat relies on "tc" being
		// registered here.
		getCommand("tc").setExecutor(new CommandHandler(this));
		getCommand("ch").setExecutor(new CommandHandler(this));
		// Channel and player metadata managers are created only after event registration, so any
		// event handled before this line would see a null getter result.
		channelManager = new ChannelManager(this);
		playerMetadataManager = new PlayerMetadataManager(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onDisable()
	{
		// Dropping every reference on disable means the getters return null until onEnable runs
		// again.
		pluginManager = null;
		channelManager = null;
		playerMetadataManager = null;
		configurationManager = null;
		formatter = null;
	}

	/**
	 * Gets the channel manager.
	 *
	 * @return Channel manager.
	 */
	public ChannelManager getChannelManager()
	{
		return channelManager;
	}

	/**
	 * Gets the player metadata manager.
	 *
	 * @return Player metadata manager.
	 */
	public PlayerMetadataManager getPlayerMetadataManager()
	{
		return playerMetadataManager;
	}

	/**
	 * Gets the configuration manager.
	 *
	 * @return Configuration manager.
	 */
	public ConfigurationManager getConfigurationManager()
	{
		return configurationManager;
	}

	/**
	 * Gets the formatter.
	 *
	 * @return Formatter.
	 */
	public Formatter getFormatter()
	{
		return formatter;
	}

	/**
	 * If debug mode is enabled, then print message to console.
	 *
	 * @param text Text to print to console.
	 */
	void debugLog(String text)
	{
		// Configuration must be loaded; calling this after onDisable throws because the manager is
		// null.
		if(getConfigurationManager().isDebugModeEnabled())
			getLogger().info(text);
	}

	/**
	 * If debug mode is enabled, then print messages to console.
	 *
	 * @param collection Collection of messages to print to console.
	 */
	public void debugLog(Collection<String> collection)
	{
		if(!getConfigurationManager().isDebugModeEnabled())
			return;
		for(String value : collection)
			getLogger().info(value);
	}
}
