/* Stand-in for the game server: its players and the events it hands to plugins. */
package net.risingworld.api;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.objects.Player;

public class Server {

	final List<Listener> listeners = new ArrayList<>();
	/** The connected players, by name. */
	final Map<String, Player> players = new LinkedHashMap<>();

	public List<Player> getAllPlayers() {
		return new ArrayList<>(players.values());
	}

	/**
	 * Hands event to each @EventMethod method of the registered listeners whose parameter fits it.
	 */
	public void triggerEvent(Object event) {
		for (Listener listener : new ArrayList<>(listeners)) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventMethod.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						// As in the game, a plugin's failure is logged and the server goes on.
						e.printStackTrace();
					}
				}
			}
		}
	}
}
