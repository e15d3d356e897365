/* Stand-in for the game server's plugin API: a field the player can type text in. */
package net.risingworld.api.gui;

public class GuiTextField extends GuiElement {

	private String text = "";

	/** Position and size are in pixels; the relative flags make no difference here. */
	public GuiTextField(float x, float y, boolean relative, float width, float height, boolean relativeSize) {
		super(x, y, width, height);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
