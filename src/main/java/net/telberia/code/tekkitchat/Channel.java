package net.telberia.code.tekkitchat;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;

/**
 * Represents a channel and any properties associated with that channel
 */
public class Channel {
	
	/**
	 * Appending the channel name gives the permission node; for a channel named "staff" the node
	 * is "TekkitChat.channel.staff".
	 */
	private static final String CHANNEL_PERMISSION_PREFIX = TekkitChat.PERMISSION_PREFIX + "channel.";  // Prefix to channel permission nodes
	
	private final TekkitChat plugin; // Used to interface with the rest of the plugin
	
	/**
	 * Holds player names, not Player objects, so administrator status is matched by name in
	 * getPlayerAdministeredChannels.
	 */
	private final Set<String> administrators = new HashSet<String>(); // All administrators
	
	private final String name;      // The channel name
	private final String prefix;    // The channel prefix, with symbols/colors for display
	private boolean joinOnJoin;     // Flag for joining all players to this channel on join
	private boolean canLeave = true;       // Flag saying whether or not the channel can be left
	private boolean requiresPermission;     // Flag saying whether or not the channel requires a permission to communicate with
	/**
	 * Left null until setPassword is called; requiresPassword would throw on a null value, so
	 * every construction path must set it.
	 */
	private String password;        // The password for this channel; an empty string means no password is required
	private boolean announceParticipation = true;   // Flag for getting messages about players in this channel joining/leaving
	private boolean isDefault;      // Flag for making this channel the spawn channel of all players
	/**
	 * Stored as a color character and turned into a ChatColor by getByChar when a message is
	 * formatted; "r" is the reset code used as the fallback.
	 */
	private String chatColor = "r"; // A single color character
	/**
	 * The whitelist takes precedence: when it is non-empty the exclude set is never consulted
	 * during chat filtering.
	 */
	private Set<String> includeWorlds = new HashSet<String>();  // If the list has items, only worlds in this list will see messages from this channel
	private Set<String> excludeWorlds = new HashSet<String>();  // If the list has items, only worlds not in this list will see messages from this channel
	
	/**
	 * All players who are in this channel
	 */
	private final Set<Player> participants = new HashSet<Player>();
	
	/**
	 * Constructs a new channel with the given properties, and adds the given owner to this channel
	 * @param plugin - plugin object
	 * @param owner - owner player
	 * @param name - channel name
	 * @param prefix - channel prefix
	 */
	public Channel(TekkitChat plugin, Player owner, String name, String prefix) {
		this.plugin = plugin;
		
		this.name = name;
		this.prefix = prefix;
		
		// Channels loaded from configuration pass a null owner, so they start with no
		// administrators and no participants.
		if(owner != null) {
			administrators.add(owner.getName());
			// Passes true so the log says "created" rather than "joined"; the join announcement
			// still goes out, and at this point the owner is the only participant.
			addPlayer(owner, true);
		}
	}
	
	/**
	 * Sets whether players automatically join this channel on joining the server
	 * @param value - joinOnJoin flag
	 */
	public void setJoinOnJoin(boolean value) {
		this.joinOnJoin = value;
	}
	
	/**
	 * Gets whether players automatically join this channel on joining the server
	 * @return joinOnJoin flag
	 */
	public boolean getJoinOnJoin() {
		return this.joinOnJoin;
	}
	
	/**
	 * Sets whether players can leave this channel (and messages won't be read)
	 * @param canLeave - flag whether players can leave the channel
	 */
	public void setCanLeave(boolean canLeave) {
		this.canLeave = canLeave;
	}
	
	/**
	 * Gets whether or not players can leave this channel
	 * @return canLeave flag
	 */
	public boolean canLeave() {
		return canLeave;
	}
	
	/**
	 * Gets a list of all administrators for this channel
	 * @return all channel administrators
	 */
	public Set<String> getAdministrators() {
		return administrators;
	}
	
	/**
	 * Gets the channel name
	 * @return the channel name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Gets the prefix for this channel, as set at construction
	 * @return the prefix for this channel with any symbols/colors
	 */
	public String getPrefix() {
		return prefix;
	}
	
	/**
	 * Gets the prefix for this channel, without symbols or colors formatting
	 * @return the prefix for this channel
	 */
	public String getUnformattedPrefix() {
		return extractUnformattedPrefix(prefix);
	}
	
	/**
	 * Gets the given prefix, without symbols or color formatting
	 * @param prefix - prefix to analyze
	 * @return the given prefix, with symbols/colors removed
	 */
	public static String extractUnformattedPrefix(String prefix) {
		// Translates '&' codes before stripping so both "&aG" and a prefix already holding
		// section-sign codes reduce to "G" and compare equal in getChannelByPrefix.
		return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', prefix));
	}
	
	/**
	 * Gets the prefix for this channel with its &amp;-color codes translated for display, followed by a color reset
	 * @return the color formatted channel prefix
	 */
	public String getFormattedPrefix() {
		// The trailing reset stops the prefix color from running into the rest of the chat line.
		return ChatColor.translateAlternateColorCodes('&', prefix) + ChatColor.RESET;
	}
	
	/**
	 * Sets whether or not this channel requires permission to communicate with
	 * @param value - requiresPermission flag
	 */
	public void setRequiresPermission(boolean value) {
		this.requiresPermission = value;
	}
	
	/**
	 * Gets whether or not this channel requires permission to communicate with
	 * @return requiresPermission flag
	 */
	public boolean getRequiresPermission() {
		return requiresPermission;
	}
	
	/**
	 * Sets a new password for this channel; if an empty string is given, no password will be required
	 * @param value - the new password, or an empty string
	 */
	public void setPassword(String value) {
		this.password = value;
	}
	
	/**
	 * Gets the password for this channel; an empty string means there is no password
	 * @return the channel password, or an empty string if there is none
	 */
	public String getPassword() {
		return this.password;
	}
	
	/**
	 * Sets whether or not messages should be broadcast when a player joins or leaves this channel
	 * @param value - announceParticipation flag
	 */
	public void setAnnounceParticipation(boolean value) {
		this.announceParticipation = value;
	}
	
	/**
	 * Gets whether or not messages should be broadcast when a player joins or leaves this channel
	 * @return announceParticipation flag
	 */
	public boolean getAnnounceParticipation() {
		return announceParticipation;
	}
	
	/**
	 * Sets whether or not this channel is the default channel
	 * @param isDefault - flag to set this chnanel's defaultness
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * Returns whether this channel is the default channel
	 * @return default flag
	 */
	public boolean isDefault() {
		return this.isDefault;
	}
	
	/**
	 * Gets whether this channel requires the user to provide a password to enter
	 * @return whether this channel requires a password
	 */
	public boolean requiresPassword() {
		// Throws NullPointerException if no password was ever set; the empty string, not null, is
		// the "no password" value.
		return !password.equals("");
	}

	/**
	 * Adds a player to this channel
	 * @param player - player to add
	 */
	public void addPlayer(Player player) {
		this.addPlayer(player, false);
	}
	
	/**
	 * Adds a player to this channel
	 * @param player - player to add
	 * @param creating - flag for channel creation
	 */
	private void addPlayer(Player player, boolean creating) {
		//Like a set, we only want to add a given player once
		if(hasParticipant(player))
			return;
		
		//First add the player to this channel
		participants.add(player);
		
		//Next, get and update this player's channeldata
		Set<Channel> playerChannels = plugin.getChannelManager().getPlayerChannels(player);
		// This set belongs to the player's metadata; it is changed in place, so it must stay in
		// step with participants or the two views diverge.
		playerChannels.add(this);
		
		//Log the event
		if(creating) {
			plugin.getLogger().info(player.getName() + " created the " + this.getName() + " channel");
		} else {
			plugin.getLogger().info(player.getName() + " joined the " + this.getName() + " channel");
		}
		
		//Announce joining?
		if(announceParticipation) {
			// Sent after the player is added, so the joining player receives their own join
			// notice.
			messageParticipants(player.getDisplayName() + " joined the " + plugin.getFormatter().highlightText(this.getName()) + " channel");
		}
	}
	
	/**
	 * Removes a player from this channel
	 * @param player - player to remove
	 * @param kicked - flag whether the player was kicked
	 */
	public void removePlayer(Player player, boolean kicked) {
		//Make sure this player is in this channel in the first place
		if(!hasParticipant(player))
			return;
		
		//First remove them from this channel
		participants.remove(player);
		
		//Next, get this player's channeldata and update it
		ChannelManager channelManager = plugin.getChannelManager();
		Set<Channel> playerChannels = channelManager.getPlayerChannels(player);
		// The leaving player is removed from participants before messages go out, so they never
		// see their own leave or kick notice.
		playerChannels.remove(this);
		
		//Log the event
		if(kicked) {
			plugin.getLogger().info(player.getName() + " was kicked out of the " + this.getName() + " channel");
		} else {
			plugin.getLogger().info(player.getName() + " left the " + this.getName() + " channel");
		}

		//Announce leaving?
		if(announceParticipation && !kicked) {
			messageParticipants(player.getDisplayName() + " left the " + plugin.getFormatter().highlightText(this.getName()) + " channel");
		} else if(kicked) {
			messageParticipants(player.getDisplayName() + " was kicked out of the " + plugin.getFormatter().highlightText(this.getName()) + " channel");
		}
		
		//Find the player's current channel; if it's this channel, we need to move them elsewhere
		if(this == channelManager.getPlayerCurrentChannel(player))
			channelManager.setChannelToDefaultFor(player);
	}
	
	/**
	 * Messages all participants in this channel with the given message
	 * @param message - message to send
	 */
	private void messageParticipants(String message) {
		//Send each participant the message
		for(Player participant : participants) {
			participant.sendMessage(message);
		}
	}
	
	/**
	 * Gets whether the given player is a participant in this channel
	 * @param player - player to check
	 * @return whether the given player is in this channel
	 */
	public boolean hasParticipant(Player player) {
		return participants.contains(player);
	}
	
	/**
	 * Runs a chat message through this channel
	 * @param event - the PlayerChatEvent to filter
	 */
	public void chat(PlayerChatEvent event) {
		//Filter the recipient list
		Set<Player> recipients = event.getRecipients();
		// Collected instead of removed on the spot because removal changes participants, the set
		// this loop reads, and sends messages to the player mid-filter.
		Set<Player> lackPermissionPlayers = new HashSet<Player>();
		
		//Removal goes through the iterator so the set can be changed while iterating
		Iterator<Player> iterator = recipients.iterator();
		while(iterator.hasNext()) {
			Player recipient = iterator.next();
			
			//Must be in this channel...
			if(!participants.contains(recipient)) {
				iterator.remove();
				continue;
			} else if(getRequiresPermission() && !doesPlayerHaveChannelPermission(recipient)) {  //Or have permission...
				plugin.debugLog(recipient.getName() + " was prevented from receiving message from " + this.getName() + " due to not having permission");
				iterator.remove();
				lackPermissionPlayers.add(recipient);
				continue;
			}
			
			//Is there a whitelist?
			if(getIncludeWorlds().size() > 0) {
				String recipientWorldName = recipient.getWorld().getName();
				if(!getIncludeWorlds().contains(recipientWorldName)) {
					iterator.remove();
				}
				// The continue skips the blacklist check, so a player in an included world is
				// never excluded by the exclude set.
				continue;
			}
			
			//Or a blacklist?
			if(getExcludeWorlds().size() > 0) {
				String recipientWorldName = recipient.getWorld().getName();
				if(getExcludeWorlds().contains(recipientWorldName)) {
					iterator.remove();
				}
			}
		}
		
		// Runs after iteration has finished so removing players does not disturb the recipient
		// iterator.
		if(lackPermissionPlayers.size() != 0) {
			for(Player lackPermissionPlayer : lackPermissionPlayers) {
				plugin.getChannelManager().removePlayerForMissingPermission(lackPermissionPlayer, this);
			}
		}
		
		//Prepend the channel prefix and color the message text
		event.setFormat(getFormattedPrefix() + " " + event.getFormat().replace("%2", ChatColor.getByChar(chatColor) + "%2"));
	}
	
	/**
	 * Gets a list of all participants
	 * @return all participants
	 */
	public Set<Player> getParticipants() {
		return participants;
	}
	
	/**
	 * Sets new color for this chat; empty or non-color values fall back to reset ("r")
	 * @param value - new color character
	 */
	public void setChatColor(String value) {
		// An empty value falls back to "r" instead of reaching getByChar, and so does a character
		// that getByChar knows no color for.
		if(value.equals("") || ChatColor.getByChar(value) == null || !ChatColor.getByChar(value).isColor()) {
			chatColor = "r";
		} else {
			chatColor = value;
		}
	}
	
	/**
	 * Returns the channel permission required to send or receive messages with this channel
	 * @return the channel permission
	 */
	public String getChannelPermission() {
		// The node uses the raw name, so changing a channel name changes which permission is
		// checked.
		return CHANNEL_PERMISSION_PREFIX + this.getName();
	}
	
	/**
	 * Checks whether or not the given receiver has permission to send or receive messages with this channel
	 * @param receiver - receiver to check
	 * @return whether or not the given receiver has permission to send or receive messages with this channel
	 */
	public boolean doesPlayerHaveChannelPermission(Player receiver) {
		return receiver.hasPermission(getChannelPermission());
	}
	
	/**
	 * Gets a list of all worlds which this channel will only appear in
	 * @return a list of all worlds which this channel will only appear in
	 */
	public Set<String> getIncludeWorlds() {
		return includeWorlds;
	}
	
	/**
	 * Gets a list of all worlds which this channel will not appear in
	 * @return a list of all worlds which this channel will not appear in
	 */
	public Set<String> getExcludeWorlds() {
		return excludeWorlds;
	}
	
	/**
	 * Constructs a Channel instance using data from a ChannelConfiguration object
	 * @param channelConfiguration - config object to use
	 * @return constructed Channel instance
	 */
	public static Channel fromConfiguration(TekkitChat plugin, Player owner, ChannelConfiguration channelConfiguration) {
		// Goes through the constructor, so a non-null owner would be added and announced before
		// the settings below are applied, using the default announceParticipation of true.
		Channel channel = new Channel(plugin, owner, channelConfiguration.getChannelName(), channelConfiguration.getChannelPrefix());
		
		//Copy over settings
		channel.setJoinOnJoin(channelConfiguration.getJoinOnJoin());
		channel.setCanLeave(channelConfiguration.getCanLeave());
		channel.setRequiresPermission(channelConfiguration.getRequiresPermission());
		channel.setPassword(channelConfiguration.getPassword());
		channel.setDefault(channelConfiguration.isDefault());
		channel.setAnnounceParticipation(channelConfiguration.getAnnounceParticipation());
		channel.setChatColor(channelConfiguration.getChatColor());
		// Copies the entries instead of taking the configuration's sets, so later changes to the
		// configuration do not reach the channel.
		channel.includeWorlds.addAll(channelConfiguration.getIncludeWorlds());
		channel.excludeWorlds.addAll(channelConfiguration.getExcludeWorlds());
		
		//Done
		return channel;
	}
}
