/*
 * Lists the connected players as a menu that closes itself: the server's players are sorted by
 * name, the left-out db id is skipped, and a choice pops the menu before the callback runs. For
 * example, with bob (2) and alice (1) and leaveOut 2, only alice shows, with id 1.
 */
package com.daltavio.rwgui;

import java.util.Comparator;
import java.util.List;

import net.risingworld.api.Plugin;
import net.risingworld.api.objects.Player;

/**
 * A menu of the players on the server, sorted by name, that closes itself when one is chosen.
 * An entry's id is the player's db id and its data the player's name.
 */
public class GuiUsersMenu extends GuiMenu {

	/**
	 * @param leaveOut the db id of a player to leave out, or -1 to leave none out
	 */
	public GuiUsersMenu(Plugin plugin, String title, RWGui.RWGuiCallback callback, int leaveOut) {
		super(plugin, title, callback, true);
		List<Player> players = plugin.getServer().getAllPlayers();
		players.sort(Comparator.comparing(Player::getName));
		for (Player player : players) {
			if (player.getDbID() != leaveOut) {
				addChild(player.getName(), player.getDbID(), player.getName());
			}
		}
	}
}
