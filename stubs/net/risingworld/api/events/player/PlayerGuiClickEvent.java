/* Stand-in for the game server's plugin API: a player clicks a GUI element. */
package net.risingworld.api.events.player;

import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.objects.Player;

public class PlayerGuiClickEvent extends PlayerEvent {

	private final GuiElement element;

	public PlayerGuiClickEvent(Player player, GuiElement element) {
		super(player);
		this.element = element;
	}

	public GuiElement getElement() {
		return element;
	}
}
