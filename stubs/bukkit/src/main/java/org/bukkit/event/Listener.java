// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.event;

/**
 * A class whose {@link EventHandler} methods receive events.
 */
public interface Listener {
}
