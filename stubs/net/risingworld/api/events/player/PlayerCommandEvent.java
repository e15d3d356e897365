/* Stand-in for the game server's plugin API: a player types a chat command. */
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerCommandEvent extends PlayerEvent {

	private final String command;

	public PlayerCommandEvent(Player player, String command) {
		super(player);
		this.command = command;
	}

	/** @return the whole line typed, e.g. "/bank" */
	public String getCommand() {
		return command;
	}
}
