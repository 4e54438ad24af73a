// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit;

/**
 * A world, known by its name.
 */
public class World {
	private final String name;

	/**
	 * Creates a world.
	 *
	 * @param name World name.
	 */
	public World(String name) {
		this.name = name;
	}

	/**
	 * Gets the world name.
	 *
	 * @return World name.
	 */
	public String getName() {
		return name;
	}
}
