/*
 * Connects the server's click and input events to GuiWindow.dispatch through one shared listener,
 * which is registered when a window is built. It also turns icon numbers into image files bundled
 * beside this class.
 */
package com.daltavio.rwgui;

import net.risingworld.api.Plugin;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerGuiClickEvent;
import net.risingworld.api.events.player.PlayerGuiInputEvent;
import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.objects.Player;

/**
 * The library's icons, and the one listener that hands players' clicks and inputs to their windows.
 */
public class RWGui implements Listener {

	/**
	 * Called when a player uses an element of a window, with the id that the element was added
	 * with, or -1 when the window's close control closed it.
	 */
	public interface RWGuiCallback {
		void onCall(Player player, int id, Object data);
	}

	/** Image files of the icons, by number: 0 an arrow down, 3 an arrow up. */
	private static final String[] ICONS = { "arrow-down.png", null, null, "arrow-up.png" };
	/**
	 * There is one instance, so registering again with the same plugin is skipped and each event
	 * is dispatched once.
	 */
	private static final RWGui listener = new RWGui();
	/** The plugin that the listener is registered with. */
	private static Plugin registered;

	private RWGui() {
	}

	/**
	 * Gives image one of the library's icons.
	 */
	public static void setImage(GuiImage image, int icon) {
		// The icon number indexes ICONS, and the file is found as a resource relative to this
		// class's package.
		image.setImage(RWGui.class.getResource(ICONS[icon]));
	}

	/**
	 * Registers the listener with plugin, once.
	 */
	static void register(Plugin plugin) {
		if (plugin != registered) {
			plugin.registerEventListener(listener);
			registered = plugin;
		}
	}

	@EventMethod
	public void onClick(PlayerGuiClickEvent event) {
		// A click passes no input, so dispatch hands the callback the element's stored data
		// instead.
		GuiWindow.dispatch(event.getPlayer(), event.getElement(), null);
	}

	@EventMethod
	public void onInput(PlayerGuiInputEvent event) {
		GuiWindow.dispatch(event.getPlayer(), event.getElement(), event.getText());
	}
}
