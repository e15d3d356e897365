/* Stand-in for the game server's plugin API: a player connects. */
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerConnectEvent extends PlayerEvent {

	public PlayerConnectEvent(Player player) {
		super(player);
	}
}
