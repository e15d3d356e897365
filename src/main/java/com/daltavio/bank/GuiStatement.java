/*
 * Shows a player's bank statement in a popup dialog as a table of at most twelve rows, each with
 * date, counterpart name, reason and amount. The constructor builds the label grid once, sized to
 * the transaction count. updateCells then rewrites the label texts starting from firstItem. The
 * DlgHandler callback moves firstItem by a page when the up or down image is pressed, and closes
 * the dialog on the close label.
 */
package com.daltavio.bank;

import com.daltavio.bankintf.BankIntf;
import com.daltavio.rwgui.GuiDialogueBox;
import com.daltavio.rwgui.GuiLayout;
import com.daltavio.rwgui.GuiTableLayout;
import com.daltavio.rwgui.RWGui;

import java.util.Date;

import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.objects.Player;

/**
*
* Bank statement dialog/popup
*/
public class GuiStatement extends GuiDialogueBox {

	private static final int NUM_OF_COLUMNS = 4;
	private static final int NUM_OF_ROWS = 12;
	private static final int UPBUTT_ID = 1;
	private static final int DOWNBUTT_ID = 2;
	private static final int DOBUTT_ID = 3;

	private GuiLabel countLabel;
	private GuiImage upButt, downButt;
	private GuiLabel doButt;
	private GuiLabel[] statmCells;
	private int firstItem;
	private int numOfActualRows;
	private BankIntf.TransactionData[] transactions;

	public GuiStatement(Player player, BankIntf.TransactionData[] transactions) {
		super(Bank.plugin, Msgs.msg[Msgs.gui_statement], 2, null);
		setCallback(new DlgHandler());

		this.transactions = transactions;
		firstItem = 0;

		// Main panel
		countLabel = new GuiLabel(0, 0, false);
		addChild(countLabel);
		// The grid is capped at twelve rows, so 5 transactions give a 5-row grid and no scroll
		// images.
		numOfActualRows = transactions.length;
		if (numOfActualRows > NUM_OF_ROWS) {
			numOfActualRows = NUM_OF_ROWS;
		}

		GuiLayout layout = addNewLayoutChild(1, 1);
		if (transactions.length > 0) {
			GuiLayout layout2 = layout.addNewTableLayoutChild(NUM_OF_COLUMNS, numOfActualRows, 0);
			// amount column flag
			((GuiTableLayout)layout2).setColFlag(3, 2);
			// Create cells
			statmCells = new GuiLabel[numOfActualRows * NUM_OF_COLUMNS];
			for (int i = 0; i < numOfActualRows * NUM_OF_COLUMNS; i++) {
				statmCells[i] = new GuiLabel(0, 0, false);
				layout2.addChild(statmCells[i]);
			}
			// Add scroll buttons
			if (transactions.length > numOfActualRows) {
				layout2 = layout.addNewLayoutChild(2, 32);
				// Up button
				upButt = new GuiImage(0, 0, false, 18f, 18f, false);
				RWGui.setImage(upButt, 3);
				layout2.addChild(upButt, UPBUTT_ID);
				// Down button
				downButt = new GuiImage(0, 0, false, 18f, 18f, false);
				RWGui.setImage(downButt, 0);
				layout2.addChild(downButt, DOWNBUTT_ID);
			}
			updateCells();

		} else {
			// With no transactions no grid and no scroll images exist, so the close label is the
			// only control.
			countLabel.setText("0/0");
			layout.addChild(new GuiLabel(Msgs.msg[Msgs.gui_noData], 0, 0, false));
		}
		// Lower panel = "done" button
		layout = addNewLayoutChild(1, 1);
		doButt = new GuiLabel(Msgs.msg[Msgs.gui_close], 0, 0, false);
		layout.addChild(doButt, DOBUTT_ID);
		doButt.setColor(0x60D0FF);		
	}
	
	private class DlgHandler implements RWGui.RWGuiCallback {

		@Override
		public void onCall(Player player, int id, Object data) {

			switch(id) {

			case UPBUTT_ID:
				firstItem -= NUM_OF_ROWS;
				if (firstItem < 0) {
					firstItem = 0;
				}
				updateCells();
				break;

			case DOWNBUTT_ID:
				// The clamp keeps a full page in view: with 30 transactions firstItem goes 0, 12,
				// then 18 instead of 24. This case needs more than twelve transactions, so the
				// result is never negative.
				firstItem += NUM_OF_ROWS;
				if (firstItem + NUM_OF_ROWS > transactions.length) {
					firstItem = transactions.length - NUM_OF_ROWS;
				}
				updateCells();
				break;

			case DOBUTT_ID:
				pop(player);
				break;

			default:
			}
		}
	}

	/**
	 * Updates the text of all cells using the transactions array, from entry retrieved by firstItem 
	 */
	private void updateCells() {

		if (transactions == null || transactions.length < 1) {
			countLabel.setText("0/0");
			return;
		}

		// Shows the visible range, for example 1-12/30 when firstItem is 0.
		countLabel.setText((firstItem + 1) + "-" + (firstItem + numOfActualRows) + "/" + transactions.length);

		int count = 0;
		for (int i = 0; i < numOfActualRows; i++) {
			BankIntf.TransactionData currTrans = transactions[firstItem + i];
			statmCells[count + 0].setText(String.format("%tF", new Date(currTrans.timeStamp)));
			statmCells[count + 1].setText(currTrans.name);
			statmCells[count + 2].setText(currTrans.reason);
			statmCells[count + 3].setText(String.format("%.2f", currTrans.amount));
			// Amounts above zero are incoming. Zero and negative (outgoing) amounts get the other
			// colour.
			statmCells[count + 3].setFontColor((currTrans.amount > 0) ? 0xFFFFFFFF : 0xFF0000FF);
			count += NUM_OF_COLUMNS;
		}
		// This is the same condition under which the scroll images were created, so both are
		// non-null here.
		if (numOfActualRows < transactions.length) {
			upButt.setVisible(firstItem > 0);
			downButt.setVisible(firstItem + NUM_OF_ROWS < transactions.length);
		}
	}
}
