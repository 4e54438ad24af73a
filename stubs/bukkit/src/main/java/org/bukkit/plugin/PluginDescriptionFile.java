// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * What a plug-in's plugin.yml says: its name, main class and commands.
 */
public class PluginDescriptionFile {
	private final String name;
	private final String main;
	private final Set<String> commands;

	/**
	 * Reads a plugin.yml.
	 *
	 * @param in The plugin.yml.
	 */
	public PluginDescriptionFile(InputStream in) {
		FileConfiguration yaml = FileConfiguration.load(in);
		// A missing name or main gives null here; Bukkit throws InvalidDescriptionException
		// instead.
		name = yaml.getString("name", null);
		main = yaml.getString("main", null);
		ConfigurationSection commandsSection = yaml.getConfigurationSection("commands");
		commands = commandsSection == null ? Collections.<String>emptySet() : commandsSection.getKeys(false);
	}

	/**
	 * Gets the plug-in name.
	 *
	 * @return Name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the main class name.
	 *
	 * @return Main class name.
	 */
	public String getMain() {
		return main;
	}

	/**
	 * Gets the names of the declared commands.
	 *
	 * @return Command names.
	 */
	public Set<String> getCommands() {
		return commands;
	}
}
