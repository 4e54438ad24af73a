/*
 * Handles the player chat-channel commands. onCommand turns away senders that are not players and
 * rewrites the "ch" command into an activate request. It then lowercases the first argument and
 * routes it to one handler per subcommand. Each handler checks its argument count and prints its
 * own usage when the count is wrong. It then looks up channels and checks administrator rights
 * through the plugin's ChannelManager, and either tells the player what is wrong or applies the
 * change. Limits and flags are read from the ConfigurationManager on each call, and names in
 * messages are coloured with the plugin's Formatter.
 */
package net.telberia.code.tekkitchat;

import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor {
	/**
	 * Subcommand words, matched against the lowercased first argument and reused in the usage
	 * lines.
	 */
	public static final String JOIN_COMMAND = "join";
	public static final String LEAVE_COMMAND = "leave";
	public static final String ACTIVATE_COMMAND = "activate";
	public static final String CREATE_COMMAND = "create";
	public static final String REMOVE_COMMAND = "remove";
	public static final String LIST_COMMAND = "list";
	public static final String ADD_ADMIN_COMMAND = "addadmin";
	public static final String REMOVE_ADMIN_COMMAND = "removeadmin";
	public static final String KICK_COMMAND = "kick";

	private final TekkitChat plugin;

	public CommandHandler(TekkitChat plugin) {
		this.plugin = plugin;
	}

	/**
	 * Always returns true, so Bukkit never prints its own usage text; every error is reported by
	 * the handlers instead.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		if (sender instanceof Player) {
			final Player player = (Player) sender;

			// Checked before the "ch" rewrite, so a bare "/ch" prints the general usage instead of
			// reading a missing args[0].
			if (args.length < 1) {
				printUsage(player);
				return true;
			}

			// "/ch general" becomes {"activate", "general"}; only the first argument is kept, so
			// "/ch a b" still activates a.
			if (command.getName().toLowerCase().equals("ch")) {
				args = new String[] { ACTIVATE_COMMAND, args[0] };
			}

			// Only the subcommand word is lowercased; channel and player names in later arguments
			// keep the case they were typed in.
			String tcCommand = args[0].toLowerCase();

			ChannelManager channelManager = plugin.getChannelManager();

			if (tcCommand.equals(JOIN_COMMAND)) {
				onJoinCommand(args, player, channelManager);
			} else if (tcCommand.equals(LEAVE_COMMAND)) {
				onLeaveCommand(args, player, channelManager);
			} else if (tcCommand.equals(ACTIVATE_COMMAND)) {
				onActivateCommand(args, player, channelManager);
			} else if (tcCommand.equals(CREATE_COMMAND)) {
				onCreateCommand(args, player, channelManager);
			} else if (tcCommand.equals(REMOVE_COMMAND)) {
				onRemoveCommand(args, player, channelManager);
			} else if (tcCommand.equals(LIST_COMMAND)) {
				onListCommand(args, player, channelManager);
			} else if (tcCommand.equals(ADD_ADMIN_COMMAND)) {
				onAddAdminCommand(args, player, channelManager);
			} else if (tcCommand.equals(REMOVE_ADMIN_COMMAND)) {
				onRemoveAdminCommand(args, player, channelManager);
			} else if (tcCommand.equals(KICK_COMMAND)) {
				onKickCommand(args, player, channelManager);
			} else {
				printUsage(player);
			}
		} else {
			sender.sendMessage("This command can only be used as a player!");
		}

		return true;
	}

	private void onKickCommand(String[] args, final Player player,
			ChannelManager channelManager) {
		Formatter formatter = plugin.getFormatter();

		// Exactly one argument after the subcommand: the name of the player to kick.
		if (args.length != 2) {
			player.sendMessage("/tc " + formatter.highlightText(KICK_COMMAND)
					+ " <player>");
			player.sendMessage("Removes a player from the channel you're currently in.");
			return;
		}

		// currentChannel is null for a player who is in no default channel.
		Channel currentChannel = channelManager
				.getPlayerCurrentChannel(player);

		// Make sure the player has permission to kick the player.
		if (currentChannel == null || !currentChannel.getAdministrators().contains(player.getName())) {
			player.sendMessage("You can only kick players from channels where you are an administrator.");
			return;
		}

		String playerName = args[1];

		Player kickPlayer = plugin.getServer().getPlayerExact(playerName);

		if (kickPlayer == null) {
			player.sendMessage("No player named "
					+ formatter.highlightText(playerName)
					+ " is currently online.");
			return;
		}

		// Participants are Player objects, so membership is checked with the online player looked
		// up above, not with the typed name.
		if (!currentChannel.getParticipants().contains(kickPlayer)) {
			player.sendMessage(formatter.highlightText(playerName)
					+ " is not a participant of the "
					+ currentChannel.getName() + " channel.");
			return;
		}

		currentChannel.removePlayer(kickPlayer, true);
	}

	private void onRemoveAdminCommand(String[] args, final Player player,
			ChannelManager channelManager) {
		Formatter formatter = plugin.getFormatter();

		if (args.length != 2) {
			player.sendMessage("/tc "
					+ formatter.highlightText(REMOVE_ADMIN_COMMAND)
					+ " <player>");
			player.sendMessage("Removes a player as an administrator of the channel you're currently in.");
			return;
		}

		Channel currentChannel = channelManager
				.getPlayerCurrentChannel(player);

		// Make sure the player has permission to remove the admin.
		if (currentChannel == null || !currentChannel.getAdministrators().contains(player.getName())) {
			player.sendMessage("You can only remove administrators from channels where you are an administrator.");
			return;
		}

		String playerName = args[1];

		// The typed name is compared without any case change, so it must match the name as stored;
		// onAddAdminCommand stores getName().
		if (!currentChannel.getAdministrators().contains(playerName)) {
			player.sendMessage(formatter.highlightText(playerName)
					+ " is not an administrator of " + currentChannel.getName()
					+ ".");
			return;
		}

		// Make sure there will at least be one remaining administrator.
		if (currentChannel.getAdministrators().size() == 1) {
			player.sendMessage("You can not remove yourself as administrator from a channel where you are the only administrator. "
					+ "Either remove the channel, or add another person as administrator first.");
			return;
		}

		currentChannel.getAdministrators().remove(playerName);

		player.sendMessage(formatter.highlightText(playerName)
				+ " was removed as an administrator from "
				+ formatter.highlightText(currentChannel.getName()));
	}

	private void onAddAdminCommand(String[] args, final Player player,
			ChannelManager channelManager) {
		Formatter formatter = plugin.getFormatter();

		if (args.length != 2) {
			player.sendMessage("/tc "
					+ formatter.highlightText(ADD_ADMIN_COMMAND) + " <player>");
			player.sendMessage("Adds a player as an administrator of the channel you're currently in.");
			return;
		}

		Channel currentChannel = channelManager
				.getPlayerCurrentChannel(player);

		// Make sure the player has permission to add the admin.
		if (currentChannel == null || !currentChannel.getAdministrators().contains(player.getName())) {
			player.sendMessage("You can only add administrators to channels where you are an administrator.");
			return;
		}

		String playerName = args[1];
		Player adminPlayer = plugin.getServer().getPlayerExact(playerName);

		if (adminPlayer == null) {
			player.sendMessage("No player named "
					+ formatter.highlightText(playerName)
					+ " is currently online.");
			return;
		}

		// Make sure the player is only made an administrator of a channel
		// they've joined.
		if (plugin.getConfigurationManager()
				.canOnlyAddMembersAsAdministrators()
				&& !channelManager.getPlayerChannels(adminPlayer).contains(
						currentChannel)) {
			player.sendMessage("You can only add members of a channel as administrators. "
					+ formatter.highlightText(adminPlayer.getDisplayName())
					+ " has not joined "
					+ currentChannel.getName()
					+ ".");
			return;
		}

		// The limit is applied to the target, not the caller. For example, with a limit of 1, a
		// target who already administers one channel is rejected.
		Set<Channel> channels = channelManager
				.getPlayerAdministeredChannels(adminPlayer);
		int playerMaxAdministeredChannels = plugin.getConfigurationManager()
				.getPlayerMaxAdministeredChannels();

		if (channels.size() >= playerMaxAdministeredChannels) {
			player.sendMessage("A player can only administer up to "
					+ formatter.highlightText(Integer
							.toString(playerMaxAdministeredChannels))
					+ " channel(s) at once. "
					+ formatter.highlightText(adminPlayer.getDisplayName())
					+ " is already at that limit.");
			return;
		}

		// Stores the account name, not the display name, because every administrator check
		// compares against getName().
		currentChannel.getAdministrators().add(adminPlayer.getName());

		player.sendMessage(formatter.highlightText(adminPlayer
				.getDisplayName())
				+ " was added as an administrator to "
				+ formatter.highlightText(currentChannel.getName()));
	}

	private void onListCommand(String[] args, Player player,
			ChannelManager channelManager) {
		Formatter formatter = plugin.getFormatter();

		// Accepts "list" alone or "list <type>"; more arguments only reprint the usage.
		if (args.length > 2) {
			player.sendMessage("/tc " + formatter.highlightText(LIST_COMMAND)
					+ " [type]");
			player.sendMessage("If type is left out or is channels, this command will list all the channels "
					+ "on the server. If type is members, it will list the members in your active channel.");
			return;
		}

		// Type used when the argument is left out.
		String type = "channels";

		if (args.length == 2) {
			type = args[1].toLowerCase();
		}

		if (!type.equals("channels") && !type.equals("members")) {
			player.sendMessage("/tc " + formatter.highlightText(LIST_COMMAND)
					+ " [type]");
			player.sendMessage("If type is left out or is channels, this command will list all the channels "
					+ "on the server. If type is members, it will list the members in your active channel.");
			return;
		}

		if (type.equals("channels")) {
			Set<Channel> channels = channelManager.getChannels();

			player.sendMessage("Channel list:");

			for (Channel channel : channels) {
				// Don't output names of channels that require permission
				// unless you've been given permission to join.
				if (channel.getRequiresPermission()
						&& !channel.doesPlayerHaveChannelPermission(player)) {
					continue;
				}

				player.sendMessage(" - (" + channel.getFormattedPrefix() + ") "
						+ channel.getName());
			}
		} else if (type.equals("members")) {
			Channel channel = plugin.getChannelManager()
					.getPlayerCurrentChannel(player);

			// A player with no current channel gets a message instead of a list.
			if (channel == null) {
				player.sendMessage("You're not talking to any channel.");
				return;
			}

			player.sendMessage("Member list in " + channel.getName() + ":");

			for (Player participant : channel.getParticipants()) {
				player.sendMessage(" - " + participant.getDisplayName());
			}
		}
	}

	private void onRemoveCommand(String[] args, Player player,
			ChannelManager channelManager) {
		Formatter formatter = plugin.getFormatter();

		if (args.length != 2) {
			player.sendMessage("/tc "
					+ formatter.highlightText(REMOVE_COMMAND) + " <channel>");
			player.sendMessage("Removes a channel with the given name. You can only remove "
					+ "a channel that you created. When you remove a channel, all its participants will "
					+ "get kicked out.");
			return;
		}

		// Looked up by name only; unlike activate, a prefix is not accepted here.
		String channelName = args[1];

		// Verify that the channel exists.
		Channel channel = channelManager.getChannelByName(channelName);

		if (channel == null) {
			player.sendMessage("No channel named "
					+ plugin.getFormatter().highlightText(channelName)
					+ " exists");
			return;
		}

		// Verify that the caller is an administrator of the channel.
		if (!channel.getAdministrators().contains(player.getName())) {
			player.sendMessage("Only an administrator of a channel can remove it");
			return;
		}

		// Remove the channel.
		channelManager.removeChannel(channel);
	}

	private void onCreateCommand(String[] args, Player player,
			ChannelManager channelManager) {
		Formatter formatter = plugin.getFormatter();

		// Takes a name and a prefix, plus an optional password as the fourth argument.
		if (args.length < 3 || args.length > 4) {
			player.sendMessage("/tc "
					+ formatter.highlightText(CREATE_COMMAND) + " <channel> "
					+ "<prefix> [password]");
			player.sendMessage("Creates a channel with the given name "
					+ "and prefix. If a password is supplied, people cannot join the channel "
					+ "unless they provide the password.");
			return;
		}

		Set<Channel> channels = channelManager
				.getPlayerAdministeredChannels(player);
		int playerMaxAdministeredChannels = plugin.getConfigurationManager()
				.getPlayerMaxAdministeredChannels();

		// Make sure the player doesn't already administer too many channels.
		if (channels.size() >= playerMaxAdministeredChannels) {
			player.sendMessage("You can only administer up to "
					+ playerMaxAdministeredChannels + " channel(s) at once.");
			return;
		}

		// The name is checked before the prefix, so when both clash only the name clash is
		// reported.
		String channelName = args[1];

		// Verify that a channel with this name doesn't already exist.
		Channel channel = channelManager.getChannelByName(channelName);

		if (channel != null) {
			player.sendMessage("A channel named "
					+ plugin.getFormatter().highlightText(channelName)
					+ " already exists");
			return;
		}

		String channelPrefix = args[2];

		// Verify that a channel with this prefix doesn't already exist.
		channel = channelManager.getChannelByPrefix(channelPrefix);

		if (channel != null) {
			player.sendMessage("A channel with the prefix "
					+ plugin.getFormatter().highlightText(channelPrefix)
					+ " already exists");
			return;
		}

		// Verify that the prefix isn't too long.
		int prefixMaxLength = plugin.getConfigurationManager()
				.getPrefixMaxLength();

		// Length is measured on the prefix as returned by Channel.extractUnformattedPrefix, not on
		// the raw text the player typed.
		if (Channel.extractUnformattedPrefix(channelPrefix).length() > prefixMaxLength) {
			player.sendMessage("A channel's prefix can only be "
					+ prefixMaxLength + " characters or less.");
			return;
		}

		// With no password given, create passes an empty string, while join passes null.
		String password = "";

		// If a password has been supplied, use it.
		if (args.length == 4) {
			password = args[3];
		}

		// Create the channel.
		channelManager.createChannel(player, channelName, channelPrefix,
				password);
	}

	private void onActivateCommand(String[] args, Player player,
			ChannelManager channelManager) {
		Formatter formatter = plugin.getFormatter();

		if (args.length != 2) {
			player.sendMessage("/tc "
					+ formatter.highlightText(ACTIVATE_COMMAND)
					+ " <channel>");
			player.sendMessage("Sets your current channel to the "
					+ "specified channel.");
			return;
		}

		String channelName = args[1];

		// Verify that the channel exists as a name or as a prefix.
		Channel channel = channelManager.getChannelByName(channelName);
		if (channel == null) {
			channel = channelManager.getChannelByPrefix(channelName);
		}

		if (channel == null) {
			player.sendMessage("No channel named "
					+ plugin.getFormatter().highlightText(channelName)
					+ " exists");
			return;
		}

		// Replaces what was typed, which may be a prefix, with the channel's real name for the
		// messages below.
		channelName = channel.getName();

		// You have to join the channel before you can use it.
		if (!channel.hasParticipant(player)) {
			player.sendMessage("You're not currently participating in the "
					+ plugin.getFormatter().highlightText(channelName)
					+ " channel.");
			player.sendMessage("To join, type /tc join "
					+ plugin.getFormatter().highlightText(channelName) + ".");
			return;
		}

		channelManager.setPlayerCurrentChannel(player, channel);
		player.sendMessage("You're now talking to the "
				+ plugin.getFormatter().highlightText(channelName)
				+ " channel.");
	}

	private void onLeaveCommand(String[] args, Player player,
			ChannelManager channelManager) {
		Formatter formatter = plugin.getFormatter();

		if (args.length != 2) {
			player.sendMessage("/tc " + formatter.highlightText(LEAVE_COMMAND)
					+ " <channel>");
			player.sendMessage("Leaves the specified channel.");
			return;
		}

		String channelName = args[1];

		// Verify that the channel exists.
		Channel channel = channelManager.getChannelByName(channelName);

		if (channel == null) {
			player.sendMessage("No channel named "
					+ plugin.getFormatter().highlightText(channelName)
					+ " exists");
			return;
		}

		// Any check on whether the player belongs to the channel is left to ChannelManager.
		channelManager.removePlayerFromChannel(player, channel);
	}

	private void onJoinCommand(String[] args, Player player,
			ChannelManager channelManager) {
		Formatter formatter = plugin.getFormatter();

		if (args.length < 2 || args.length > 3) {
			player.sendMessage("/tc " + formatter.highlightText(JOIN_COMMAND)
					+ " <channel> [password]");
			player.sendMessage("Joins the specified channel if it exists.");
			return;
		}

		String channelName = args[1];

		// Verify that the channel exists.
		Channel channel = channelManager.getChannelByName(channelName);

		if (channel == null) {
			player.sendMessage("No channel named "
					+ plugin.getFormatter().highlightText(channelName)
					+ " exists");
			return;
		}

		// Stays null when no password is given, unlike create, which uses an empty string.
		String password = null;

		// If a password has been supplied, use it.
		if (args.length == 3) {
			password = args[2];
		}

		// Any password or permission checks are left to ChannelManager.
		channelManager.addPlayerToChannel(player, channel, password);
	}

	/**
	 * Prints one line per subcommand; shown for missing or unknown subcommands.
	 */
	private void printUsage(Player player) {
		Formatter formatter = plugin.getFormatter();

		player.sendMessage("/tc " + formatter.highlightText(CREATE_COMMAND)
				+ " <channel> <prefix> [password]");
		player.sendMessage("/tc " + formatter.highlightText(REMOVE_COMMAND)
				+ " <channel>");
		player.sendMessage("/tc " + formatter.highlightText(LIST_COMMAND)
				+ " [type]");
		player.sendMessage("/tc " + formatter.highlightText(JOIN_COMMAND)
				+ " <channel> [password]");
		player.sendMessage("/tc " + formatter.highlightText(LEAVE_COMMAND)
				+ " <channel>");
		player.sendMessage("/tc " + formatter.highlightText(ACTIVATE_COMMAND)
				+ " <channel>");
		player.sendMessage("/tc " + formatter.highlightText(ADD_ADMIN_COMMAND)
				+ " <player>");
		player.sendMessage("/tc "
				+ formatter.highlightText(REMOVE_ADMIN_COMMAND) + " <player>");
		player.sendMessage("/tc " + formatter.highlightText(KICK_COMMAND)
				+ " <player>");
	}
}
