package net.telberia.code.tekkitchat;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Event handler used for TekkitChat.
 */
public class TekkitChatEventHandler implements Listener
{
	/** Plugin. */
	private final TekkitChat plugin;

	/**
	 * Basic constructor.
	 *
	 * @param plugin Plugin.
	 */
	public TekkitChatEventHandler(TekkitChat plugin)
	{
		this.plugin = plugin;
	}

	/**
	 * Player chat event handler.
	 *
	 * @param event {@link PlayerChatEvent}
	 */
	@EventHandler
	public void onPlayerChat(PlayerChatEvent event)
	{
		Player	player =	event.getPlayer();
		Channel	channel =	null;
		ChannelManager channelManager =	plugin.getChannelManager();
		Formatter formatter =	plugin.getFormatter();

		// A leading "#" selects a channel: "#name text" sends text there, "#name" alone activates
		// it, and "#" alone or "# text" uses the current channel.
		if(event.getMessage().startsWith("#"))
		{
			// The limit of 2 keeps the rest of the message intact; "#g hi there" gives "#g" and
			// "hi there".
			String[] data =	event.getMessage().split(" ", 2);
			// Get channel name/prefix.
			String channelName =	data[0].substring(1);
			if(!channelName.equals(""))
			{
				channel = channelManager.getChannelByName(channelName);
				// A name match wins over a prefix match when both exist.
				if(channel == null)
					channel =	channelManager.getChannelByPrefix(channelName);
				if(channel == null)
				{
					player.sendMessage("No channel named " +	formatter.highlightText(channelName) +	" exists");
					event.setCancelled(true);
					return;
				}
				// Only "#channel" was typed: make it the player's active channel.
				if(data.length == 1)
				{
					// Routes through the "tc activate" command so activation follows the command's
					// own checks.
					plugin.getCommand("tc").execute(player, "tc", new String[]{"activate", channel.getName()});
					event.setCancelled(true);
					return;
				}
				// Player is sending message to specific channel
				Set<Channel> playerChannels =	channelManager.getPlayerChannels(player);
				if(!playerChannels.contains(channel))
				{
					player.sendMessage("You can't send messages to the channel "
							+	formatter.highlightText(channel.getName()) +	" until you've joined it");
					event.setCancelled(true);
					return;
				}
				// Player has chosen a channel, remove channel name/prefix and
				//  continue chat event.
				String	message =	data[1];
				// Only the text after the channel token is kept, so "#g hi" is shown as "hi".
				event.setMessage(message);
			}
			else
				// # sign is there by itself, using player's current channel.
				channel =	getPlayerCurrentChannel(player);
		}
		else
			// No # sign in chat event, using player's current channel.
			channel =	getPlayerCurrentChannel(player);

		// Check if player is chatting in a world we are not supposed to when.
		if(channel != null && channel.getIncludeWorlds().size()	> 0)
		{
			String playerWorld =	player.getWorld().getName();
			if(!channel.getIncludeWorlds().contains(playerWorld))
			{
				player.sendMessage("You cannot chat in " +	formatter.highlightText(channel.getName()) +	" in the world you are currently in.");
				// A null channel cancels the event below, so nothing is broadcast.
				channel =	null;
			}
		}
		else if(channel != null && channel.getExcludeWorlds().size() > 0)
		{
			String playerWorld =	player.getWorld().getName();
			if(channel.getExcludeWorlds().contains(playerWorld))
			{
				player.sendMessage("You cannot chat in " +	formatter.highlightText(channel.getName()) +	" in the world you are currently in.");
				channel =	null;
			}
		}

		// Every path that found no usable channel ends here as a cancelled event.
		if(channel == null)
			event.setCancelled(true);
		else
			channel.chat(event);
	}

	/**
	 * Gets the player's current channel. If the channel requires a permission the
	 * player doesn't have, then null is returned.
	 *
	 * @param player Player to verify with.
	 *
	 * @return {@link Channel} object if this player can use it, otherwise null.
	 */
	private Channel getPlayerCurrentChannel(Player player)
	{
		ChannelManager channelManager = plugin.getChannelManager();
		Channel	channel =	channelManager.getPlayerCurrentChannel(player);
		if(channel == null){
			// A player with no current channel is moved to the default; this may still return null
			// if no default applies.
			channelManager.setChannelToDefaultFor(player);
			channel =	channelManager.getPlayerCurrentChannel(player);
		}else if(channel.getRequiresPermission() && !channel.doesPlayerHaveChannelPermission(player)){
			// Losing the permission also removes the player from the channel, so the message is
			// dropped rather than sent elsewhere.
			channelManager.removePlayerForMissingPermission(player, channel);
			channel =	null;
		}
		return channel;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		ChannelManager channelManager =	plugin.getChannelManager();
		Player player =	event.getPlayer();
		channelManager.addPlayerToChat(player);
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event)
	{
		ChannelManager channelManager =	plugin.getChannelManager();
		Player player =	event.getPlayer();
		channelManager.removePlayerFromChat(player);
	}
}
