/*
 * Keeps a stack of windows for each player and routes GUI events to the top one. Each window owns
 * a vertical frame holding a title bar and the content layout. open, close, push and pop change
 * both the stack and the elements attached to the player, and every open re-measures the frame.
 * dispatch is the single entry for events.
 */
package com.daltavio.rwgui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.risingworld.api.Plugin;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.objects.Player;

/**
 * A window: its title and a close control above its content layout. Each player has a stack of
 * open windows, of which only the top one is visible.
 */
public class GuiWindow {

	/** The id of the close control. */
	private static final int CLOSE_ID = -1;
	/**
	 * Shared by every window and keyed by player; a window below the top stays attached to the
	 * player but hidden.
	 */
	private static final Map<Player, Deque<GuiWindow>> stacks = new HashMap<>();

	/** The ids of this window's clickable elements, and the data of its menu entries. */
	final Map<GuiElement, Integer> ids = new HashMap<>();
	final Map<GuiElement, Object> data = new HashMap<>();
	/** The layout that the window's elements are added to. */
	final GuiLayout content;
	private final GuiLayout frame;
	/** Whether the window closes itself when one of its elements is chosen. */
	private final boolean closeOnChoose;
	private RWGui.RWGuiCallback callback;

	GuiWindow(Plugin plugin, String title, int layoutType, RWGui.RWGuiCallback callback, boolean closeOnChoose) {
		RWGui.register(plugin);
		this.callback = callback;
		this.closeOnChoose = closeOnChoose;
		frame = new GuiLayout(2, 0, this);
		GuiLayout titleBar = frame.addNewLayoutChild(1, 8);
		titleBar.addChild(new GuiLabel(title, 0, 0, false));
		// The close control is clickable with id -1, which dispatch treats as a close before the
		// callback is called.
		titleBar.addChild(new GuiLabel("X", 0, 0, false), CLOSE_ID);
		content = frame.addNewLayoutChild(layoutType, 0);
	}

	public void setCallback(RWGui.RWGuiCallback callback) {
		this.callback = callback;
	}

	/**
	 * Closes the windows that player has open and shows this one.
	 */
	public void show(Player player) {
		Deque<GuiWindow> stack = stack(player);
		while (!stack.isEmpty()) {
			// Removes every frame the player has, this window's too if it was already open, so
			// open re-adds it on an empty stack.
			player.removeGuiElement(stack.pop().frame);
		}
		open(player);
	}

	/**
	 * Hides this window and shows window above it.
	 */
	public void push(Player player, GuiWindow window) {
		// This window stays on the stack, hidden, so a later pop of window shows it again.
		frame.setVisible(false);
		window.open(player);
	}

	/**
	 * Closes this window and shows the one below it again, if any.
	 */
	public void pop(Player player) {
		close(player);
		GuiWindow below = stack(player).peek();
		if (below != null) {
			below.frame.setVisible(true);
		}
	}

	/**
	 * Closes this window and shows window in its place.
	 */
	public void poppush(Player player, GuiWindow window) {
		close(player);
		window.open(player);
	}

	private void open(Player player) {
		stack(player).push(this);
		frame.setVisible(true);
		player.addGuiElement(frame);
		arrange();
	}

	private void close(Player player) {
		stack(player).remove(this);
		player.removeGuiElement(frame);
	}

	/** Lays the window out at its own size. */
	private void arrange() {
		frame.measure();
		frame.place(frame.getWidth(), frame.getHeight());
	}

	private static Deque<GuiWindow> stack(Player player) {
		return stacks.computeIfAbsent(player, p -> new ArrayDeque<>());
	}

	/**
	 * Hands a click on element, or the text input entered in it, to the callback of the player's
	 * top window, if the element was added there with an id.
	 */
	static void dispatch(Player player, GuiElement element, String input) {
		GuiWindow top = stack(player).peek();
		Integer id = (top == null) ? null : top.ids.get(element);
		if (id == null) {
			return;
		}
		// The window is popped before the callback runs, so the callback sees the window below as
		// the top and can push or replace from there.
		if (id == CLOSE_ID || top.closeOnChoose) {
			top.pop(player);
		}
		if (top.callback != null) {
			// Text input carries its text. A click carries the data stored for a menu entry, or
			// null, as for the close control.
			top.callback.onCall(player, id, (input != null) ? input : top.data.get(element));
		}
		// The callback may have changed texts or windows.
		GuiWindow shown = stack(player).peek();
		if (shown != null) {
			shown.arrange();
		}
	}
}
