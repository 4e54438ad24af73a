// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plug-in written in Java; the server creates it from plugin.yml's main class.
 */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Logger logger;
	private FileConfiguration config;

	/**
	 * Hands the plug-in its server, description and data folder; the server calls it once.
	 *
	 * @param server Server.
	 * @param description Description from plugin.yml.
	 * @param dataFolder Data folder.
	 */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.logger = Logger.getLogger(description.getName());
	}

	/**
	 * Gets the server.
	 *
	 * @return Server.
	 */
	public Server getServer() {
		return server;
	}

	/** {@inheritDoc} */
	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	/**
	 * Gets the plug-in's logger, named after the plug-in.
	 *
	 * @return Logger.
	 */
	public Logger getLogger() {
		return logger;
	}

	/**
	 * Gets a command declared in plugin.yml.
	 *
	 * @param name Command name.
	 * @return The command, or null.
	 */
	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	/**
	 * Gets the configuration read from config.yml in the data folder, empty when there is none.
	 *
	 * @return Configuration.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			File file = new File(dataFolder, "config.yml");
			try (InputStream in = file.exists() ? new FileInputStream(file) : null) {
				// Unlike Bukkit, the bundled config.yml is not set as defaults here, so keys
				// absent from the file stay unset.
				config = FileConfiguration.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	/**
	 * Copies the bundled config.yml into the data folder when none is there.
	 */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (file.exists())
			return;
		dataFolder.mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onEnable() {
	}

	/** {@inheritDoc} */
	@Override
	public void onDisable() {
	}
}
