/* Stand-in for the game server's plugin API: a player enters text in a text field. */
package net.risingworld.api.events.player;

import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Player;

public class PlayerGuiInputEvent extends PlayerEvent {

	private final GuiTextField field;
	private final String text;

	public PlayerGuiInputEvent(Player player, GuiTextField field, String text) {
		super(player);
		this.field = field;
		this.text = text;
	}

	public GuiTextField getElement() {
		return field;
	}

	public String getText() {
		return text;
	}
}
