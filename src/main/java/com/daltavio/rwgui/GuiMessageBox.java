/*
 * Wraps one text label in a vertical dialogue with no callback, so its close control only closes
 * it. Building the box does not show it.
 */
package com.daltavio.rwgui;

import net.risingworld.api.Plugin;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.objects.Player;

/**
 * A window that shows a text until its close control closes it.
 */
public class GuiMessageBox extends GuiDialogueBox {

	/**
	 * @param type 0, a plain message, the only kind there is
	 */
	public GuiMessageBox(Plugin plugin, Player player, String title, String text, int type) {
		super(plugin, title, 2, null);
		addChild(new GuiLabel(text, 0, 0, false));
	}
}
