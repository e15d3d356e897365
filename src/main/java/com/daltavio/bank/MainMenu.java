/*
 * Builds the bank's main menu, adding the grant entry only for admin players, and routes each
 * selection through MenuHandler by its identifier: the balance entry is shown directly, the
 * statement entry loads the player's transactions into a statement dialogue, and the send and
 * grant entries push a transfer dialogue of the matching type.
 */
package com.daltavio.bank;

import com.daltavio.bankintf.BankIntf;
import com.daltavio.rwgui.GuiMenu;
import com.daltavio.rwgui.RWGui;

import net.risingworld.api.objects.Player;

/**
 * Main menu for the plug-in.
 */
public class MainMenu extends GuiMenu {

	// Local identifiers for components
	private static final int BALANCE_ID = 1;
	private static final int STATEMENT_ID = 2;
	private static final int SEND_ID = 3;
	private static final int GRANT_ID = 4;

	public MainMenu(Player player) {
		super(Bank.plugin, Msgs.msg[Msgs.gui_menuTitle], null, false);
		setCallback(new MenuHandler());

		addChild(Msgs.msg[Msgs.gui_myBalance], BALANCE_ID, null);
		addChild(Msgs.msg[Msgs.gui_myStatement], STATEMENT_ID, null);
		addChild(Msgs.msg[Msgs.gui_sendMoney], SEND_ID, null);
		if (player.isAdmin()) {
			addChild(Msgs.msg[Msgs.gui_grantMoney], GRANT_ID, null);
		}
	}

	private class MenuHandler implements RWGui.RWGuiCallback {

		@Override
		public void onCall(Player player, int id, Object obj) {
			switch (id) {
			case BALANCE_ID:
				Bank.plugin.showBalance(player);
				break;
			case STATEMENT_ID:
				// Passing 0L to Long.MAX_VALUE asks for the widest non-negative range.
				BankIntf.TransactionData[] transactions = Db.getTransactions(player.getDbID(), 0L,
						Long.MAX_VALUE);
				push(player, new GuiStatement(player, transactions));
				break;
			case SEND_ID:
				push(player, new GuiTransfer(player, GuiTransfer.TYPE_SEND));
				break;
			case GRANT_ID:
				push(player, new GuiTransfer(player, GuiTransfer.TYPE_GRANT));
				break;
			}
		}
	}
}
