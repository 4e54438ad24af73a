package net.telberia.code.tekkitchat;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds all configuration options for a channel
 */
public final class ChannelConfiguration {
	
	private final String channelName;
	private String channelPrefix;
	
	private boolean joinOnJoin;
	private boolean requiresPermission;
	private boolean canLeave;
	/**
	 * Null until set; Channel.requiresPassword fails on null, so loaders must store "" when no
	 * password is wanted.
	 */
	private String password;
	private boolean isDefault;
	private boolean announceParticipation;
	/**
	 * Null until set; Channel.setChatColor calls equals on it, so a missing color must be stored
	 * as a string, not left null.
	 */
	private String chatColor;
	private Set<String> includeWorlds = new HashSet<String>();
	private Set<String> excludeWorlds = new HashSet<String>();
	
	/**
	 * Constructs a ChannelConfiguration object with the given channel name
	 * @param channelName - the channel name
	 */
	public ChannelConfiguration(String channelName) {
		this.channelName = channelName;
	}
	
	/**
	 * Sets the new channel prefix/symbol
	 * @param channelPrefix - the new channel prefix
	 */
	public void setChannelPrefix(String channelPrefix) {
		this.channelPrefix = channelPrefix;
	}
	
	/**
	 * Gets the channel prefix/symbol
	 * @return the channel prefix
	 */
	public String getChannelPrefix() {
		return channelPrefix;
	}
	
	/**
	 * Gets the name of the channel represented by this object
	 * @return the channel name
	 */
	public String getChannelName() {
		return channelName;
	}
	
	/**
	 * Sets whether players automatically join this channel when they join the server
	 * @param joinOnJoin - joinOnJoin flag
	 */
	public void setJoinOnJoin(boolean joinOnJoin) {
		this.joinOnJoin = joinOnJoin;
	}
	
	/**
	 * Gets whether players automatically join this channel when they join the server
	 * @return the joinOnJoin flag
	 */
	public boolean getJoinOnJoin() {
		return joinOnJoin;
	}
	
	/**
	 * Sets whether or not the channel requires a permission to communicate with or receive messages from
	 * @param requiresPermission - requiresPermission flag
	 */
	public void setRequiresPermission(boolean requiresPermission) {
		this.requiresPermission = requiresPermission;
	}
	
	/**
	 * Gets whether or not the channel requires a permission to communicate with or receive messages from
	 * @return requiresPermission flag
	 */
	public boolean getRequiresPermission() {
		return requiresPermission;
	}
	
	/**
	 * Sets whether or not the channel can be left
	 * @param canLeave - canLeave flag
	 */
	public void setCanLeave(boolean canLeave) {
		this.canLeave = canLeave;
	}
	
	/**
	 * Gets whether or not the channel can be left
	 * @return canLeave flag
	 */
	public boolean getCanLeave() {
		return canLeave;
	}
	
	/**
	 * Sets a password for the channel; the empty string means it doesn't require a password
	 * @param password - password to be set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	
	/**
	 * Gets the channel's password; an empty string means it doesn't require a password
	 * @return the channel's password
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * Sets whether or not this is the default channel
	 * @param isDefault - isDefault flag
	 */
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	/**
	 * Gets whether or not this is the default channel
	 * @return isDefault flag
	 */
	public boolean isDefault() {
		return isDefault;
	}
	
	/**
	 * Sets whether or not to announce to joining and leaving players
	 * @param announceParticipation - announceParticipation flag
	 */
	public void setAnnounceParticipation(boolean announceParticipation) {
		this.announceParticipation = announceParticipation;
	}
	
	/**
	 * Gets whether or not to announce to joining and leaving players
	 * @return announceParticipation flag
	 */
	public boolean getAnnounceParticipation() {
		return announceParticipation;
	}
	
	/**
	 * Sets the color of this chat channel (in character form)
	 * @param chatColor - single-character String representing a color
	 */
	public void setChatColor(String chatColor) {
		this.chatColor = chatColor;
	}
	
	/**
	 * Gets the color of this chat channel (in character form)
	 * @return single-character String representing a color
	 */
	public String getChatColor() {
		return this.chatColor;
	}
	
	/**
	 * Sets the list of allowed worlds to the given list
	 * @param worldList - list of allowed world names
	 */
	public void setIncludeWorlds(Set<String> worldList) {
		// Keeps the caller's set itself rather than a copy; later changes to that set are seen
		// here.
		includeWorlds = worldList;
	}
	
	/**
	 * Gets the list of allowed worlds
	 * @return the list of allowed world names
	 */
	public Set<String> getIncludeWorlds() {
		return includeWorlds;
	}
	
	/**
	 * Sets the list of disallowed worlds to the given list
	 * @param worldList  - list of disallowed world names
	 */
	public void setExcludeWorlds(Set<String> worldList) {
		// Keeps the caller's set itself rather than a copy, as setIncludeWorlds does.
		excludeWorlds = worldList;
	}
	
	/**
	 * Gets the list of disallowed worlds
	 * @return the list of disallowed world names
	 */
	public Set<String> getExcludeWorlds() {
		return excludeWorlds;
	}

}
