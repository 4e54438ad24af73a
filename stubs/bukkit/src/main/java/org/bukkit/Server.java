// Stand-in for the Minecraft server that hosts Bukkit plug-ins: it loads the plug-in named by
// plugin.yml, brings players online and hands their commands and chat to it. Started from main, it
// reads those actions as lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The server: one plug-in, its commands and the online players.
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final CommandSender console = text -> System.out.println("[console] " + text);
	private JavaPlugin plugin;

	private Server() {
		Bukkit.server = this;
	}

	/**
	 * Starts a server on the given folder and enables the plug-in that plugin.yml on the classpath names.
	 *
	 * @param folder Working folder; the plug-in's data folder is plugins/&lt;name&gt; in it.
	 * @return The started server.
	 * @throws IOException When plugin.yml can't be read.
	 * @throws ReflectiveOperationException When the main class can't be created.
	 */
	public static Server start(File folder) throws IOException, ReflectiveOperationException {
		Server server = new Server();
		PluginDescriptionFile description;
		try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		server.plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		server.plugin.init(server, description, new File(folder, "plugins/" + description.getName()));
		for (String name : description.getCommands())
			server.commands.put(name, new PluginCommand(name, server.plugin));
		server.pluginManager.enablePlugin(server.plugin);
		return server;
	}

	/**
	 * Disables the plug-in.
	 */
	public void stop() {
		pluginManager.disablePlugin(plugin);
	}

	/**
	 * Gets the plugin manager.
	 *
	 * @return Plugin manager.
	 */
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Gets a plug-in command by name.
	 *
	 * @param name Command name.
	 * @return The command, or null.
	 */
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	/**
	 * Finds an online player by exact name.
	 *
	 * @param name Player name.
	 * @return The player, or null when no such player is online.
	 */
	public Player getPlayerExact(String name) {
		// Names match case-sensitively here, unlike Bukkit, whose getPlayerExact ignores case.
		return players.get(name);
	}

	/**
	 * Acts on one input line: "join NAME [WORLD [PERMISSION...]]", "quit NAME", "NAME: /COMMAND ARGS...",
	 * "NAME: TEXT" or, at the console, "/COMMAND ARGS...". An error in the plug-in is printed, and the
	 * server goes on.
	 *
	 * @param line Input line.
	 */
	public void handle(String line) {
		try {
			String[] words = line.trim().split("\\s+");
			int colon = line.indexOf(": ");
			if (line.startsWith("/")) {
				dispatch(console, line.substring(1));
			} else if (colon > 0 && !line.substring(0, colon).contains(" ")) {
				Player player = players.get(line.substring(0, colon));
				String text = line.substring(colon + 2);
				if (player == null)
					System.err.println("No player named " + line.substring(0, colon) + " is online");
				else if (text.startsWith("/"))
					dispatch(player, text.substring(1));
				else
					chat(player, text);
			} else if (words[0].equals("join") && words.length > 1) {
				Player player = new Player(words[1], words.length > 2 ? words[2] : "world",
						Arrays.asList(words).subList(Math.min(3, words.length), words.length));
				players.put(player.getName(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("quit") && words.length > 1 && players.containsKey(words[1])) {
				pluginManager.callEvent(new PlayerQuitEvent(players.get(words[1])));
				players.remove(words[1]);
			} else {
				System.err.println("Unknown line: " + line);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null || !pluginManager.isPluginEnabled(command.getPlugin()))
			sender.sendMessage("Unknown command: /" + words[0]);
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private void chat(Player player, String message) {
		PlayerChatEvent event = new PlayerChatEvent(player, message, new HashSet<Player>(players.values()));
		pluginManager.callEvent(event);
		if (event.isCancelled())
			return;
		String text = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
		for (Player recipient : event.getRecipients())
			recipient.sendMessage(text);
	}

	/**
	 * Starts the server in the working folder, acts on each line of standard input, and stops the server
	 * at its end.
	 *
	 * @param args Unused.
	 * @throws Exception When the server can't start.
	 */
	public static void main(String[] args) throws Exception {
		Server server = start(new File("."));
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = reader.readLine(); line != null; line = reader.readLine())
			if (!line.trim().isEmpty())
				server.handle(line);
		server.stop();
	}
}
