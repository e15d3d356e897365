/* Stand-in for the game server's plugin API: a text label. */
package net.risingworld.api.gui;

public class GuiLabel extends GuiElement {

	private String text;
	private int fontColor;

	/** The position is in pixels; relative, for fractions of the screen, makes no difference here. */
	public GuiLabel(String text, float x, float y, boolean relative) {
		super(x, y, 0, 0);
		this.text = text;
	}

	public GuiLabel(float x, float y, boolean relative) {
		this("", x, y, relative);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/** Sets the text colour, as RGBA. */
	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}
}
