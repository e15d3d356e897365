/*
 * Sizes and positions GUI elements in two passes. measure works bottom-up, sizing labels from
 * their text and each layout from its column widths and row heights. place then works top-down,
 * giving each child its cell and aligning it there by the flags. measure must run before place,
 * because place reuses the arrays that measure fills. Nested layouts share the owning window, so a
 * clickable child anywhere in the tree registers its id in that window's map.
 */
package com.daltavio.rwgui;

import java.util.Arrays;
import java.util.List;

import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;

/**
 * A panel that lays its children out: type 1 left to right, type 2 top to bottom. Its size comes
 * from its children; its flags align them in the box that its parent gives it: 0 left and top,
 * 1 centred across, 2 right-aligned, 8 centred up and down, 32 bottom-aligned.
 */
public class GuiLayout extends GuiPanel {

	private static final int CENTRE_ACROSS = 1, RIGHT = 2, CENTRE_UP_DOWN = 8, BOTTOM = 32;
	/** Pixels between two neighbouring children. */
	private static final float GAP = 4;
	/** Size of one character of a label's text. */
	private static final float CHAR_WIDTH = 8, CHAR_HEIGHT = 16;

	private final int type;
	private final int flags;
	/** The window whose callback gets the ids of clickable children. */
	private final GuiWindow window;
	private float[] colWidths, rowHeights;

	GuiLayout(int type, int flags, GuiWindow window) {
		this.type = type;
		this.flags = flags;
		this.window = window;
	}

	/**
	 * Adds a child that is clickable: a click on it, or text entered in it, reaches the window's
	 * callback with id.
	 */
	public void addChild(GuiElement child, int id) {
		addChild(child);
		child.setClickable(true);
		window.ids.put(child, id);
	}

	public GuiLayout addNewLayoutChild(int type, int flags) {
		GuiLayout child = new GuiLayout(type, flags, window);
		addChild(child);
		return child;
	}

	/**
	 * @param rows not needed: the cells fill as many rows as they take
	 */
	public GuiTableLayout addNewTableLayoutChild(int cols, int rows, int flags) {
		GuiTableLayout child = new GuiTableLayout(cols, flags, window);
		addChild(child);
		return child;
	}

	/** @return the number of columns that the children fill row by row */
	int columns() {
		// A horizontal layout puts all its children in one row, one column each. Keeping at least
		// one column keeps the row count in measure from dividing by zero when there are no
		// children.
		return (type == 1) ? Math.max(1, getChildren().size()) : 1;
	}

	/** @return the flags that align the cells of column col across */
	int colFlags(int col) {
		return flags;
	}

	/**
	 * Sets the size of each child, and of this layout, from their contents.
	 */
	void measure() {
		List<GuiElement> children = getChildren();
		int cols = columns();
		colWidths = new float[cols];
		// Rounds up: 5 children in 2 columns give (5 + 1) / 2 = 3 rows, and the fifth sits alone
		// in column 0 of row 2.
		rowHeights = new float[(children.size() + cols - 1) / cols];
		for (int i = 0; i < children.size(); i++) {
			GuiElement child = children.get(i);
			// A nested layout is measured first, so its size is known before it is folded into
			// this layout's column widths and row heights.
			if (child instanceof GuiLayout) {
				((GuiLayout) child).measure();
			} else if (child instanceof GuiLabel) {
				// The -1 limit keeps trailing empty lines, so they count in the height, and an
				// empty text still gives one line of width 0; ab\ncde gives 3 * 8 = 24 across by 2
				// * 16 = 32 down. Other elements keep whatever size they already have.
				String[] lines = ((GuiLabel) child).getText().split("\n", -1);
				int longest = Arrays.stream(lines).mapToInt(String::length).max().getAsInt();
				child.setSize(longest * CHAR_WIDTH, lines.length * CHAR_HEIGHT);
			}
			colWidths[i % cols] = Math.max(colWidths[i % cols], child.getWidth());
			rowHeights[i / cols] = Math.max(rowHeights[i / cols], child.getHeight());
		}
		setSize(total(colWidths), total(rowHeights));
	}

	/**
	 * Takes the box that the parent gives, after measure, and sets each child's position in it.
	 */
	void place(float width, float height) {
		setSize(width, height);
		// A vertical layout gives each child its full width, a horizontal one its full height.
		if (type == 2) {
			colWidths[0] = width;
		} else if (type == 1 && rowHeights.length == 1) {
			rowHeights[0] = height;
		}
		List<GuiElement> children = getChildren();
		// The rows together may be shorter than the box: flag 8 shifts them down by half the free
		// height, flag 32 by all of it.
		float y = offset(flags, CENTRE_UP_DOWN, BOTTOM, height - total(rowHeights));
		int i = 0;
		for (float rowHeight : rowHeights) {
			float x = offset(flags, CENTRE_ACROSS, RIGHT, width - total(colWidths));
			// The child count also bounds i, since the last row may have fewer cells than there
			// are columns.
			for (int col = 0; col < colWidths.length && i < children.size(); col++, i++) {
				GuiElement child = children.get(i);
				if (child instanceof GuiLayout) {
					// A nested layout takes its whole cell and aligns its own children by its own
					// flags, so this layout's column flags do not move it.
					child.setPosition(x, y);
					((GuiLayout) child).place(colWidths[col], rowHeight);
				} else {
					child.setPosition(x + offset(colFlags(col), CENTRE_ACROSS, RIGHT, colWidths[col] - child.getWidth()),
							y + offset(flags, CENTRE_UP_DOWN, BOTTOM, rowHeight - child.getHeight()));
				}
				x += colWidths[col] + GAP;
			}
			y += rowHeight + GAP;
		}
	}

	/** @return the sum of sizes, with a gap between each two */
	private static float total(float[] sizes) {
		// Starting at minus one gap puts gaps only between sizes: {10, 20} gives -4 + 14 + 24 =
		// 34, and no sizes give -4, held at 0.
		float sum = -GAP;
		for (float size : sizes) {
			sum += size + GAP;
		}
		return Math.max(sum, 0);
	}

	/**
	 * @return where a thing goes in space that it leaves free: at its start, in its middle when
	 *         flags hold centre, at its end when they hold end
	 */
	private static float offset(int flags, int centre, int end, float space) {
		// The end flag wins when both flags are set: with 40 free pixels, RIGHT gives 40,
		// CENTRE_ACROSS alone gives 20, and neither gives 0.
		return ((flags & end) != 0) ? space : ((flags & centre) != 0) ? space / 2 : 0;
	}
}
