/* Stand-in for the game server's plugin API: a connected player and the GUI elements on their screen. */
package net.risingworld.api.objects;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.risingworld.api.gui.GuiElement;

public class Player {

	private final int dbId;
	private final String name;
	private final boolean admin;
	/** Where the player's text messages show. */
	private final PrintStream chat;
	private final List<GuiElement> guiElements = new ArrayList<>();

	public Player(int dbId, String name, boolean admin, PrintStream chat) {
		this.dbId = dbId;
		this.name = name;
		this.admin = admin;
		this.chat = chat;
	}

	public int getDbID() {
		return dbId;
	}

	public String getName() {
		return name;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void sendTextMessage(String text) {
		chat.println(name + ": " + text);
	}

	public void addGuiElement(GuiElement element) {
		guiElements.add(element);
	}

	public void removeGuiElement(GuiElement element) {
		guiElements.remove(element);
	}

	/** @return the elements on the player's screen, in the order they were added */
	public List<GuiElement> getGuiElements() {
		return guiElements;
	}
}
