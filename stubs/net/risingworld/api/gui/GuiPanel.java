/* Stand-in for the game server's plugin API: an element that holds others. */
package net.risingworld.api.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiPanel extends GuiElement {

	private final List<GuiElement> children = new ArrayList<>();

	public GuiPanel() {
		super(0, 0, 0, 0);
	}

	public void addChild(GuiElement child) {
		children.add(child);
	}

	public List<GuiElement> getChildren() {
		return children;
	}
}
