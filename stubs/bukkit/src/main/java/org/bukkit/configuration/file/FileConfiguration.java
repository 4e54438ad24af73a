// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/**
 * The settings of a whole YAML file.
 */
public class FileConfiguration extends ConfigurationSection {
	private FileConfiguration(Map<?, ?> map) {
		super(map);
	}

	/**
	 * Reads YAML.
	 *
	 * @param in The YAML, or null for an empty configuration.
	 * @return Configuration.
	 */
	public static FileConfiguration load(InputStream in) {
		Object yaml = in == null ? null : new Yaml().load(in);
		return new FileConfiguration(yaml instanceof Map ? (Map<?, ?>) yaml : null);
	}
}
