// Stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Enables and disables plug-ins and hands events to their listeners.
 */
public class PluginManager {
	private final Set<Plugin> enabled = new HashSet<Plugin>();
	private final List<Handler> handlers = new ArrayList<Handler>();

	/** A listener method and the plug-in it belongs to. */
	private static final class Handler {
		private final Plugin plugin;
		private final Listener listener;
		private final Method method;

		private Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	/**
	 * Registers every {@link EventHandler} method of a listener.
	 *
	 * @param listener Listener.
	 * @param plugin Plug-in it belongs to.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1)
				handlers.add(new Handler(plugin, listener, method));
	}

	/**
	 * Calls each registered method whose parameter takes the event.
	 *
	 * @param event Event.
	 */
	public void callEvent(Object event) {
		for (Handler handler : new ArrayList<Handler>(handlers)) {
			if (!handler.method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				// Bukkit logs a handler's exception and goes on; this stub throws and skips the
				// remaining handlers.
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Enables a plug-in; one whose onEnable fails is disabled.
	 *
	 * @param plugin Plug-in.
	 */
	public void enablePlugin(Plugin plugin) {
		enabled.add(plugin);
		try {
			plugin.onEnable();
		} catch (RuntimeException e) {
			Logger.getLogger(plugin.getDescription().getName()).log(Level.SEVERE, "Error while enabling", e);
			disablePlugin(plugin);
		}
	}

	/**
	 * Disables a plug-in: no event or command reaches it any more.
	 *
	 * @param plugin Plug-in.
	 */
	public void disablePlugin(Plugin plugin) {
		if (!enabled.remove(plugin))
			return;
		handlers.removeIf(handler -> handler.plugin == plugin);
		plugin.onDisable();
	}

	/**
	 * Tells whether a plug-in is enabled.
	 *
	 * @param plugin Plug-in.
	 * @return Whether it is enabled.
	 */
	public boolean isPluginEnabled(Plugin plugin) {
		return enabled.contains(plugin);
	}
}
