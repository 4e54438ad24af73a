package net.telberia.code.tekkitchat;

import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A class that handles the /tc bukkit command.
 * 
 */
public class TekkitChatCommandHandler implements CommandExecutor {
  // Need the plugin instance so we can access its channels and metadata
  private TekkitChat plugin;
  // Configurable stuff, read from the config file.
  private final int prefixMaxLength;
  private final int playerMaxOwnedChannels;

  public TekkitChatCommandHandler(TekkitChat plugin) {
    this.plugin = plugin;
    // Both limits are read once when the handler is built, so config changes made later are not
    // seen by this instance.
    prefixMaxLength = plugin.getConfig().getInt("prefix-max-length", 3);
    playerMaxOwnedChannels = plugin.getConfig().getInt("player-max-owned-channels", 5);
  }

  /**
   * A method that processes commands from the player. Currently, here is a
   * list of supported commands:
   * + join <channel> [password] - Join the specified channel, if it exists.
   * + leave <channel> - Leave the specified channel.
   * + activate <channel> - Set the player's current channel, found by name or
   * prefix. The player must already participate in it.
   * + create <channel> <prefix> [password] - Create a channel with the given
   * name and prefix, owned by the player.
   * + remove <channel> - Remove the specified channel, if the player is its
   * owner.
   * + list [type] - If type is absent or channels, lists all channels on the
   * server. If type is members, lists the members of the player's current
   * channel.
   * The /ch <channel> command is a shortcut for activate.
   */
  @Override
  public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
    // Channels and metadata belong to players, so the console and other senders only get the
    // message at the end.
    if (sender instanceof Player) {
      Player player = (Player) sender;
      //If no arguments were provided, just print the usage
      if (args.length < 1) {
        printUsage(player);
        return true;
      }
      // Only /ch is rewritten into activate, and any arguments after the first are dropped, so
      // "/ch a b" activates "a".
      if (command.getName().toLowerCase().equals("ch")) {
        //If the command was /ch, then the channel is just a shortcut for activate
        args = new String[] {"activate", args[0]};
      }
      // Subcommands are matched without regard to case. Channel names and prefixes are passed on
      // exactly as typed.
      String tcCommand = args[0].toLowerCase();
      ChannelManager channelManager = plugin.getChannelManager();
      // join <channel name> [channel password]
      if (tcCommand.equals("join")) {
        // Three args is join, name and password. The password stays null when absent, which
        // differs from create, where an absent password becomes an empty string.
        if ((args.length < 2) || (args.length > 3)) {
          //If there is not exactly 1 or 2 arguments after the command keyword, print the usage
          player.sendMessage("/tc join <channel> [password]");
          player.sendMessage("Joins the specified channel if it exists.");
          return true;
        }
        String channelName = args[1];
        Channel channel = channelManager.getChannelByName(channelName);
        if (channel == null) {
          //If no channel with that name exists
          player.sendMessage("No channel named \u00a76"+channelName+"\u00a7r exists");
          return true;
        }
        String password = null;
        if (args.length == 3) {
          password = args[2];
        }
        channelManager.addPlayerToChannel(player, channel, password);
      //leave <channel name>
      } else if (tcCommand.equals("leave")) {
        if (args.length != 2) {
          //If there isn't exactly one argument after the command keyword, print the usage
          player.sendMessage("/tc leave <channel>");
          player.sendMessage("Leaves the specified channel.");
          return true;
        }
        String channelName = args[1];
        Channel channel = channelManager.getChannelByName(channelName);
        if (channel == null) {
          //If no channel with that name exists
          player.sendMessage("No channel named \u00a76"+channelName+"\u00a7r exists");
          return true;
        }
        channelManager.removePlayerFromChannel(player, channel);
      //activate <channel name/prefix>
      } else if (tcCommand.equals("activate")) { 
        if (args.length != 2) {
          //If there isn't exactly one argument after the command keyword, print the usage
          player.sendMessage("/tc activate <channel>");
          player.sendMessage("Sets your current channel to the specified channel.");
          return true;
        }
        String channelName = args[1];
        // Name lookup is tried before prefix lookup, so a channel whose name equals another
        // channel's prefix wins.
        Channel channel = channelManager.getChannelByName(channelName);
        if (channel == null) {
          //If there wasn't a channel with that name, try a prefix
          channel = channelManager.getChannelByPrefix(channelName);
        }
        if (channel == null) {
          //If there was no channel with that name or prefix
          player.sendMessage("No channel named \u00a76"+channelName+"\u00a7r exists");
          return true;
        } else {
          //If there was a channel with that name or prefix, make sure we set its name
          //to equal that of the channel name. This way we perserve case.
          channelName = channel.getName();
        }
        // A player has to be a participant before a channel can become their current one. Activate
        // never joins them.
        if (!channel.hasParticipant(player)) {
          //If the player cannot talk into this channel
          player.sendMessage("You're not currently participating in the \u00a76"+channelName+"\u00a7r channel.");
          player.sendMessage("To join, type /tc join \u00a76"+channelName+"\u00a7r.");
          return true;
        }
        channelManager.setPlayerCurrentChannel(player, channel);
        player.sendMessage("You're now talking to the \u00a76"+channelName+"\u00a7r channel.");
      // create <channel name> <channel prefix> [channel password]
      } else if (tcCommand.equals("create")) {
        // Create takes a name and a prefix, plus an optional password, for 3 or 4 args in all.
        if ((args.length < 3) || (args.length > 4)) {
          //If there is not exactly 2 or 3 arguments after the command keyword, print the usage
          player.sendMessage("/tc create <channel> <prefix> [password]");
          player.sendMessage("Creates a channel with the given name and prefix. If a password"
              + " is supplied, people cannot join the channel unless they provide the password.");
          return true;
        }
        // Does the player already own too many channels?
        Set<Channel> channels = channelManager.getPlayerAdministeredChannels(player);
        // The check is >=, so with the default of 5 a player owning 5 channels is refused and the
        // new channel would have been the 6th.
        if (channels.size() >= playerMaxOwnedChannels) {
          //If the player already owns too many channels
          player.sendMessage("You can only own up to " + playerMaxOwnedChannels + " channels at once.");
          return true;
        }
        String channelName = args[1];
        // Is there already a channel with the same name?
        Channel channel = channelManager.getChannelByName(channelName);
        if (channel != null) {
          //If a channel with the same name already exists
          player.sendMessage("A channel named \u00a76"+channelName+"\u00a7r already exists");
          return true;
        }
        String channelPrefix = args[2];
        // Is there already a channel with the same prefix?
        channel = channelManager.getChannelByPrefix(channelPrefix);
        if (channel != null) {
          //If a channel with the same prefix already exists
          player.sendMessage("A channel with the prefix \u00a76"+channelPrefix+"\u00a7r already exists");
          return true;
        }
        // Is the prefix too long?
        if (Channel.extractUnformattedPrefix(channelPrefix).length() > prefixMaxLength) {
          player.sendMessage("A channel's prefix can only be " + prefixMaxLength + " characters or less.");
          return true;
        }
        // An empty string stands for no password here. It is handed to createChannel as is.
        String password = "";
        if (args.length == 4) {
          password = args[3];
        }
        channelManager.createChannel(player, channelName, channelPrefix, password);
      // remove <channelname>
      } else if (tcCommand.equals("remove")) {
        if (args.length != 2) {
          //If there isn't exactly one argument after the command keyword, print the usage
          player.sendMessage("/tc remove <channel>");
          player.sendMessage("Removes a channel with the given name. You can only remove a"
              + " channel that you created. When you remove a channel, all its participants"
              + " will get kicked out.");
          return true;
        }
        String channelName = args[1];
        // Is there a channel with that name?
        Channel channel = channelManager.getChannelByName(channelName);
        if (channel == null) {
          //If a channel with the same name does not exist
          player.sendMessage("No channel named \u00a76"+channelName+"\u00a7r exists");
          return true;
        }
        // Is the sender an administrator of the channel they're trying to remove?
        if (!channel.getAdministrators().contains(player.getName())) {
          //If they are not an administrator of the channel they are trying to remove
          player.sendMessage("Only the owner of a channel can remove it");
          return true;
        }
        // So far so good. Remove the channel.
        channelManager.removeChannel(channel);
      // list [type]
      } else if (tcCommand.equals("list")) {
        if (args.length > 2) {
          //If there is more than one argument after the command keyword, print the usage
          player.sendMessage("/tc list [type]");
          player.sendMessage("If type is left out or is channels, this command will list all"
              + " the channels on the server. If type is members, it will list the members in"
              + " your active channel.");
          return true;
        }
        String type = "channels";
        if (args.length == 2) {
          type = args[1].toLowerCase();
        }
        // An unknown type prints the same usage as too many arguments do. The type was lowercased
        // above, so "Members" is accepted.
        if (!(type.equals("channels") || type.equals("members"))) {
          player.sendMessage("/tc list [type]");
          player.sendMessage("If type is left out or is channels, this command will list all"
              + " the channels on the server. If type is members, it will list the members in"
              + " your active channel.");
          return true;
        } else {
          if (type.equals("channels")) {
            // List all channels
            Set<Channel> channels = channelManager.getChannels();
            player.sendMessage("Channel list:");	
            for (Channel channel : channels) {
              player.sendMessage(" - (" + channel.getFormattedPrefix() + ") " + channel.getName() );
            }
          } else if (type.equals("members")) {
            //Get the channel the player is currently talking to
            Channel channel = plugin.getChannelManager().getPlayerCurrentChannel(player);
            if (channel == null) {
              player.sendMessage("You're not talking to any channel.");
              return true;
            }
            player.sendMessage("Member list in "+channel.getName()+":");
            for (Player participant : channel.getParticipants()) {
              player.sendMessage(" - "+participant.getDisplayName());
            }
          } 
        }
      } else {
        //If the command wasn't found, print the usage
        printUsage(player);
      }
    } else {
      sender.sendMessage("This command can only be used as a player!");
    }
    // It always returns true, even for bad input, so Bukkit never prints the command's usage from
    // plugin.yml. Usage is sent by hand instead.
    return true;
  }
  
  //Helper that prints the usage to the player
  private void printUsage(Player player) {
    player.sendMessage("/tc create <channel> <prefix> [password]");
    player.sendMessage("/tc remove <channel>");
    player.sendMessage("/tc list [type]");
    player.sendMessage("/tc join <channel> [password]");
    player.sendMessage("/tc leave <channel>");
    player.sendMessage("/tc activate <channel>");
  }
}
