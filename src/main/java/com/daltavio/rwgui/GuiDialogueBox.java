/*
 * A window that never closes itself on a choice. Elements added here are not clickable, so only
 * the close control reaches the callback unless ids are given through a nested layout.
 */
package com.daltavio.rwgui;

import net.risingworld.api.Plugin;
import net.risingworld.api.gui.GuiElement;

/**
 * A window whose content is a layout of the given type.
 */
public class GuiDialogueBox extends GuiWindow {

	public GuiDialogueBox(Plugin plugin, String title, int layoutType, RWGui.RWGuiCallback callback) {
		super(plugin, title, layoutType, callback, false);
	}

	public void addChild(GuiElement child) {
		content.addChild(child);
	}

	public GuiLayout addNewLayoutChild(int type, int flags) {
		return content.addNewLayoutChild(type, flags);
	}
}
