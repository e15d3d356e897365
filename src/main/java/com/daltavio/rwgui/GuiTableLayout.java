/*
 * Reuses GuiLayout's measure and place with a fixed column count and a per-column alignment
 * across. Layout type 0 keeps place from stretching the rows or columns to the box it is given.
 */
package com.daltavio.rwgui;

import java.util.Arrays;

/**
 * A layout whose cells fill its columns row by row; each column is as wide as its widest cell.
 */
public class GuiTableLayout extends GuiLayout {

	private final int[] colFlags;

	GuiTableLayout(int cols, int flags, GuiWindow window) {
		super(0, flags, window);
		colFlags = new int[cols];
		Arrays.fill(colFlags, flags);
	}

	/**
	 * Aligns the cells of column col, counted from 0, by flag.
	 */
	public void setColFlag(int col, int flag) {
		// col must be below the column count given at creation, or the array access throws.
		colFlags[col] = flag;
	}

	@Override
	int columns() {
		return colFlags.length;
	}

	@Override
	int colFlags(int col) {
		return colFlags[col];
	}
}
