/*
 * Builds a vertical window of label entries. Each entry is registered as clickable with its id and
 * paired with a data object, which dispatch hands to the callback when the entry is clicked.
 */
package com.daltavio.rwgui;

import net.risingworld.api.Plugin;
import net.risingworld.api.gui.GuiLabel;

/**
 * A window with a column of entries to choose from.
 */
public class GuiMenu extends GuiWindow {

	/**
	 * @param closeOnChoose whether the menu closes itself when an entry is chosen
	 */
	public GuiMenu(Plugin plugin, String title, RWGui.RWGuiCallback callback, boolean closeOnChoose) {
		super(plugin, title, 2, callback, closeOnChoose);
	}

	/**
	 * Adds an entry below the last; choosing it calls the callback with id and data.
	 */
	public void addChild(String text, int id, Object data) {
		GuiLabel entry = new GuiLabel(text, 0, 0, false);
		content.addChild(entry, id);
		this.data.put(entry, data);
	}
}
