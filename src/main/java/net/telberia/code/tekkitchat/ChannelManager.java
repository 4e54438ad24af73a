package net.telberia.code.tekkitchat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Used to manage the creation and destruction of channels,
 * and is also the main access point of channels for other classes
 */
public class ChannelManager {
	
	//Reference to the plugin being used
	private final TekkitChat plugin;
	
	/**
	 * The set of all channels in existence
	 */
	private final Set<Channel> channels = new HashSet<Channel>();
	
	/**
	 * Constructs a new channel manager
	 * @param plugin - plugin object
	 */
	public ChannelManager(TekkitChat plugin) {
		this.plugin = plugin;

		//First print information
		plugin.getLogger().info("Loading channels");
		
		//Next construct the Channel objects from the configuration
		List<ChannelConfiguration> channelConfigurations = plugin.getConfigurationManager().getChannelConfigurations();
		
		//If there were no channels in the configuration then disable the plugin
		if(channelConfigurations.size() == 0) {
			plugin.getLogger().severe("No channels are defined! TekkitChat requires at least one defined channel!");
			// Returns straight after disabling, so the channel set stays empty for anyone still
			// holding this manager.
			Bukkit.getPluginManager().disablePlugin(plugin);
			return;
		} else {
			//Make sure there is one and only one default channel
			boolean hasSingleDefault = false;
			
			// After this loop hasSingleDefault is true only when exactly one configuration is
			// default: a second default resets it to false and stops the loop, and zero defaults
			// leave it false.
			for(ChannelConfiguration channelConfiguration : channelConfigurations) {
				if(channelConfiguration.isDefault() && !hasSingleDefault) {
					hasSingleDefault = true;
				} else if(channelConfiguration.isDefault() && hasSingleDefault) {
					hasSingleDefault = false;
					break;
				}
			}
			
			//Handle failure of the default check
			if(!hasSingleDefault) {
				plugin.getLogger().severe("TekkitChat requires you set one (and exactly one) default channel!");
				Bukkit.getPluginManager().disablePlugin(plugin);
				return;
			}
			
			//Construct Channel objects from channel configurations
			for(ChannelConfiguration channelConfiguration : channelConfigurations) {
				// A null owner means no one is added or announced at load time; players join later
				// through addPlayerToChat.
				channels.add(Channel.fromConfiguration(plugin, null, channelConfiguration));
				plugin.getLogger().info("Created channel " + channelConfiguration.getChannelName());
			}
		}
		
		/**
		 * Note that if a player is supposed to enter a channel by default, we do so 
		 * explicitly when the player first joins the server.
		 */
		
		//Also done loading channels
		plugin.getLogger().info("Done loading channels");
	}
	
	/**
	 * Adds the player to the given channel
	 * @param player - player to add
	 * @param channel - the channel to add them to
	 * @param password - the password entered
	 */
	public void addPlayerToChannel(Player player, Channel channel, String password) {
		this.addPlayerToChannel(player, channel, password, true);
	}
	
	/**
	 * Adds the player to the given channel
	 * @param player - player to add
	 * @param channel - the channel to add them to
	 * @param password - the password entered
	 * @param sendErrorMessages - whether or not to send responses to the player on failure
	 */
	private void addPlayerToChannel(Player player, Channel channel, String password, boolean sendErrorMessages) {
		//Cache channel name
		String channelName = channel.getName();
		
		//First check for the permission requirement
		plugin.debugLog("[" + channelName + "] Requires permission: " + channel.getRequiresPermission());
		// The check runs whatever the debug setting, because the string is built before debugLog
		// is called.
		plugin.debugLog("[" + channelName + "] Has permission: " + channel.doesPlayerHaveChannelPermission(player));
		if(channel.getRequiresPermission() && !channel.doesPlayerHaveChannelPermission(player)) {
			if(sendErrorMessages) {
				player.sendMessage("You do not have permission to join the " + plugin.getFormatter().highlightText(channelName) + " channel");
			}
			plugin.getLogger().info(player.getName() + " was refused permission to join the " + channelName + " channel");
			return;
		}
		
		//Next check for a correct password, if necessary
		plugin.debugLog("[" + channelName + "] Requires password: " + channel.requiresPassword());
		// Comparing the stored password against the argument keeps a null entry from throwing;
		// null simply never matches.
		if(channel.requiresPassword() && !channel.getPassword().equals(password)) {
			if(sendErrorMessages) {
				// Auto-join passes null and sets sendErrorMessages to false, so password-protected
				// auto-join channels are skipped silently.
				if(password == null) {  //This is a special case so we don't preface the message with "You entered the wrong password"
					player.sendMessage("The " + plugin.getFormatter().highlightText(channelName) + " channel requires a password to join");
				} else {
					player.sendMessage("You entered the wrong password for the " + plugin.getFormatter().highlightText(channelName) + " channel");
				}
			}
			return;
		}
		
		channel.addPlayer(player);
	}

	/**
	 * Gets a channel based on the given name from the list of all channels
	 * @param channelName - name of channel to search for
	 * @return the channel if a match is found, null if none is
	 */
	public Channel getChannelByName(String channelName) {
		Channel channel = null;
		
		// Names are compared exactly, including case; with duplicate names the match depends on
		// HashSet iteration order.
		for(Channel currentChannel : channels) {
			if(currentChannel.getName().equals(channelName)) {
				channel = currentChannel;
				break;
			}
		}
		
		return channel;
	}
	
	/**
	 * Gets a channel based on the given prefix from the list of all channels
	 * @param channelPrefix - prefix of channel to search for
	 * @return the channel if a match is found, null if none is
	 */
	public Channel getChannelByPrefix(String channelPrefix) {
		Channel channel = null;
		
		//Remove all color coding for proper matching
		String unformattedChannelPrefix = Channel.extractUnformattedPrefix(channelPrefix);
		
		for(Channel currentChannel : channels) {
			if(currentChannel.getUnformattedPrefix().equals(unformattedChannelPrefix)) {
				channel = currentChannel;
				break;
			}
		}
		
		return channel;
	}

	/**
	 * Runs the given player through all channels, adding them to all those which they
	 * are supposed to enter by default
	 * @param player - player to run through channel list checking against
	 */
	public void addPlayerToAutoJoinChannels(Player player) {
		for(Channel channel : channels) {
			if(channel.getJoinOnJoin()) {
				// Passes false so players are not messaged about auto-join channels they were
				// refused.
				this.addPlayerToChannel(player, channel, null, false);
			}
		}
	}

	/**
	 * Sets the channel of the given player to the one marked as default, or to none when they are not in it
	 * @param player - player to set channel for
	 */
	public void setChannelToDefaultFor(Player player) {
		setPlayerCurrentChannel(player, null);
		for(Channel channel : channels) {
			String channelName = channel.getName();
			plugin.debugLog("[" + channelName + "] Is Default: " + channel.isDefault());
			plugin.debugLog("[" + channelName + "] Has participant: " + channel.hasParticipant(player));
			//Is it the default?
			if(channel.isDefault()) {
				//Is this player in this channel?
				if(channel.hasParticipant(player)) {
					//Then switch to this channel
					plugin.getPlayerMetadataManager().getMetadataFor(player).setCurrentChannel(channel);
					break;
				}
			}
		}
	}

	/**
	 * Removes the player from the given channel
	 * @param player - player to remove
	 * @param channel - channel to remove player from
	 */
	public void removePlayerFromChannel(Player player, Channel channel) {
		this.removePlayerFromChannel(player, channel, false);
	}

	/**
	 * Removes the player from the given channel
	 * @param player - player to remove
	 * @param channel - channel to remove player from
	 * @param forceRemoval - true if removal should be done disregarding the participation and leave checks
	 */
	public void removePlayerFromChannel(Player player, Channel channel, boolean forceRemoval) {
		//Cache channel name
		String channelName = channel.getName();
		
		//The player must be in the channel
		if(!forceRemoval && !channel.hasParticipant(player)) {  //Disregard participation check on force removals
			player.sendMessage("You are not in the " + plugin.getFormatter().highlightText(channelName) + " channel");
			return;
		} else if(!forceRemoval && !channel.canLeave()) {   //Also disregard leaving status check---player may have to leave because they lost permission to talk in the channel
			player.sendMessage("You are not allowed to leave the " + plugin.getFormatter().highlightText(channelName) + " channel");
			return;
		}
		
		channel.removePlayer(player, false);  //The 'false' is for whether the player was kicked; in this case they weren't
		player.sendMessage("You left the " + plugin.getFormatter().highlightText(channelName) + " channel");
	}

	/**
	 * Removes the player from all channels
	 * @param player - player to remove
	 */
	public void removePlayerFromAllChannels(Player player) {
		// Iterates over a copy because removePlayer removes entries from the metadata set being
		// read.
		Set<Channel> channels = new HashSet<Channel>(getPlayerChannels(player));
		
		for(Channel c : channels) {
			c.removePlayer(player, false);
		}
	}

	/**
	 * Gets a set of all channels the player is currently in
	 * @param player - player to get set of
	 * @return set of all channels the player is in
	 */
	public Set<Channel> getPlayerChannels(Player player) {
		return plugin.getPlayerMetadataManager().getMetadataFor(player).getChannels();
	}

	/**
	 * Gets the current channel the player is communicating in
	 * @param player - player to get channel for
	 * @return the channel they're currently in
	 */
	public Channel getPlayerCurrentChannel(Player player) {
		return plugin.getPlayerMetadataManager().getMetadataFor(player).getCurrentChannel();
	}
	
	/**
	 * Sets the player's current channel
	 * @param player - player to update
	 * @param channel - channel to set
	 */
	public void setPlayerCurrentChannel(Player player, Channel channel) {
		plugin.getPlayerMetadataManager().getMetadataFor(player).setCurrentChannel(channel);
	}

	/**
	 * Creates a channel with the given owner and properties
	 * @param owner - the owner/creator of the channel
	 * @param channelName - the new channel name
	 * @param channelPrefix - the new channel prefix
	 * @param password - the new channel password
	 */
	public void createChannel(Player owner, String channelName, String channelPrefix, String password) {
		// Creating the channel adds the owner as participant and administrator in the constructor,
		// before the password is set.
		Channel channel = new Channel(plugin, owner, channelName, channelPrefix);
		// The password is set after construction; a null password would make requiresPassword
		// throw later.
		channel.setPassword(password);
		
		//Add to list
		channels.add(channel);
		
		//Set the channel in the owner's player data
		setPlayerCurrentChannel(owner, channel);
	}

	/**
	 * Gets a list of all channels the player is an administrator for
	 * @param player - player to list channels for
	 * @return list of all channels the player is an administrator for
	 */
	public Set<Channel> getPlayerAdministeredChannels(Player player) {
		Set<Channel> administeredChannels = new HashSet<Channel>();
		
		for(Channel channel : channels) {
			if(channel.getAdministrators().contains(player.getName())) {
				administeredChannels.add(channel);
			}
		}
		
		return administeredChannels;
	}
	
	/**
	 * Removes the given channel
	 * @param channel - channel to remove
	 */
	public void removeChannel(Channel channel) {
		//Remove all participants; iterate over a copy since removePlayer modifies the participant set
		for(Player participant : new HashSet<Player>(channel.getParticipants())) {
			participant.sendMessage("The " + plugin.getFormatter().highlightText(channel.getName()) + " channel was removed by its owner");
			channel.removePlayer(participant, false);
		}
		
		//Remove from list
		channels.remove(channel);
		
		//Log removal
		plugin.getLogger().info("The " + channel.getName() + " channel was removed");
	}

	/**
	 * Gets a list of all channels in existence
	 * @return list of all channels
	 */
	public Set<Channel> getChannels() {
		return channels;
	}

	/**
	 * Gets a list of all channel permissions currently registered
	 * @return list of all channel permissions
	 */
	public Set<String> getChannelPermissions() {
		Set<String> channelPermissions = new HashSet<String>();
		for(Channel channel : channels) {
			channelPermissions.add(channel.getChannelPermission());
		}
		return channelPermissions;
	}
	
	/**
	 * Does all necessary work to integrate a new player into the channel system
	 * This method should be called the very first time a player joins the server
	 * @param player - player to add
	 */
	public void addPlayerToChat(Player player) {
		//Add the player to autojoin channels
		addPlayerToAutoJoinChannels(player);
		
		//Set their current channel
		setChannelToDefaultFor(player);
	}
	
	/**
	 * Removes the player from all channels
	 * This method should be called when the player leaves the server
	 * @param player - player to remove
	 */
	public void removePlayerFromChat(Player player) {
		//Remove the player from all channels
		removePlayerFromAllChannels(player);
	}
	
	/**
	 * Called when a player has been detected as lacking permission for a channel, and their access must be revoked
	 * 
	 * @param player - The player lacking permission
	 * @param channel - The channel which the player no longer has permission to communicate with
	 */
	public void removePlayerForMissingPermission(Player player, Channel channel) {
		//Read before the removal, which moves the player off this channel when it is their current one
		Channel currentChannel = getPlayerCurrentChannel(player);
		
		//Remove the player from the channel, force it
		removePlayerFromChannel(player, channel, true);
		
		//Also get a formatter
		Formatter formatter = plugin.getFormatter();
		
		// Reference comparison is enough here because channels are matched by identity throughout.
		// A player in no default channel is left with no current channel and gets the plain message.
		if(currentChannel == channel && getPlayerCurrentChannel(player) != null) {
			//Find a new default channel for the player
			setChannelToDefaultFor(player);
			Channel newChannel = getPlayerCurrentChannel(player);
			
			//Message the player
			player.sendMessage("You have been removed from the " + formatter.highlightText(channel.getName()) + " channel due to no longer having permission to chat there. You have been automatically placed in the " + formatter.highlightText(newChannel.getName()) + " channel.");
		} else {
			//Message the player
			player.sendMessage("You have been removed from the " + formatter.highlightText(channel.getName()) + " channel due to no longer having permission to chat there.");
		}
	}
}
