// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map of settings read from YAML, in file order.
 */
public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Creates a section from a YAML map.
	 *
	 * @param map YAML map, or null for an empty section.
	 */
	public ConfigurationSection(Map<?, ?> map) {
		if (map != null)
			for (Map.Entry<?, ?> entry : map.entrySet())
				values.put(String.valueOf(entry.getKey()), entry.getValue());
	}

	/**
	 * Gets the section under a key.
	 *
	 * @param path Key.
	 * @return The section, or null when the key holds none.
	 */
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = values.get(path);
		return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
	}

	/**
	 * Gets this section's own keys, in file order; nested keys are not listed.
	 *
	 * @param deep Unused.
	 * @return Keys.
	 */
	public Set<String> getKeys(boolean deep) {
		// deep is ignored, unlike Bukkit, which also lists nested paths when it is true.
		return new LinkedHashSet<String>(values.keySet());
	}

	/**
	 * Gets a value as text.
	 *
	 * @param path Key.
	 * @param def Default.
	 * @return The value's text, or the default when absent.
	 */
	public String getString(String path, String def) {
		Object value = values.get(path);
		return value == null ? def : String.valueOf(value);
	}

	/**
	 * Gets a boolean.
	 *
	 * @param path Key.
	 * @param def Default.
	 * @return The value, or the default when absent or not a boolean.
	 */
	public boolean getBoolean(String path, boolean def) {
		Object value = values.get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	/**
	 * Gets an integer.
	 *
	 * @param path Key.
	 * @param def Default.
	 * @return The value, or the default when absent or not an integer.
	 */
	public int getInt(String path, int def) {
		Object value = values.get(path);
		// Only an Integer counts here; Bukkit also converts other numbers.
		return value instanceof Integer ? (Integer) value : def;
	}

	/**
	 * Gets a list as texts.
	 *
	 * @param path Key.
	 * @return The list, empty when absent or not a list.
	 */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = values.get(path);
		if (value instanceof List)
			for (Object item : (List<?>) value)
				list.add(String.valueOf(item));
		return list;
	}
}
