/*
 * Holds one player's chat state: the current channel, which may be null, and the set of joined
 * channels.
 */
package net.telberia.code.tekkitchat;

import java.util.HashSet;
import java.util.Set;

public final class PlayerMetadata {
	private Channel currentChannel;
	private final Set<Channel> channels = new HashSet<Channel>();

	public Channel getCurrentChannel() {
		return currentChannel;
	}

	public void setCurrentChannel(Channel value) {
		currentChannel = value;
	}

	public Set<Channel> getChannels() {
		return channels;
	}
}
