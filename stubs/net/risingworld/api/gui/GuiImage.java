/* Stand-in for the game server's plugin API: an image. */
package net.risingworld.api.gui;

import java.net.URL;

public class GuiImage extends GuiElement {

	private URL image;

	/** Position and size are in pixels; the relative flags make no difference here. */
	public GuiImage(float x, float y, boolean relative, float width, float height, boolean relativeSize) {
		super(x, y, width, height);
	}

	public void setImage(URL image) {
		this.image = image;
	}

	public URL getImage() {
		return image;
	}
}
