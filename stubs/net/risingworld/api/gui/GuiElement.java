/* Stand-in for the game server's plugin API: a GUI element's state; nothing is drawn. */
package net.risingworld.api.gui;

public class GuiElement {

	private float x, y, width, height;
	private boolean visible = true;
	private boolean clickable;
	private int color;

	protected GuiElement(float x, float y, float width, float height) {
		setPosition(x, y);
		setSize(width, height);
	}

	/** Sets the position relative to the parent's top left corner. */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	public boolean isClickable() {
		return clickable;
	}

	/** Sets the background colour, as RGBA. */
	public void setColor(int color) {
		this.color = color;
	}
}
