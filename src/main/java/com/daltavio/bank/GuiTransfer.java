package com.daltavio.bank;

import com.daltavio.rwgui.GuiDialogueBox;
import com.daltavio.rwgui.GuiLayout;
import com.daltavio.rwgui.GuiMessageBox;
import com.daltavio.rwgui.GuiUsersMenu;
import com.daltavio.rwgui.RWGui;

import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Player;

/**
 * Dialogue box to perform money transfers, either granting money or sending it from the player's own account.
 */
public class GuiTransfer extends GuiDialogueBox {

	/** Description text field width. */
	private static final int DESCR_WIDTH	= 150;
	/** Default width of the account text field. */
	private static final int TOTXT_W		= 132;
	/** Default height of the account text field. */
	private static final int TOTXT_H		= 23;
	/** Default width of the amount text field. */
	private static final int AMOUNTTXT_W	= 90;
	/** Default height of the amount text field. */
	private static final int AMOUNTTXT_H	= 23;

	/** Transfer type when granting money for free. */
	public static final int TYPE_GRANT = 0;
	/** Transfer type when sending money from one account to another. */
	public static final int TYPE_SEND = 1;

	// Local identifiers for components
	private static final int AMOUNTTXT_ID = 1;
	private static final int DOWNBUTT_ID = 2;
	private static final int DOBUTT_ID = 3;

	/**
	 * Either TYPE_GRANT or TYPE_SEND. It picks the dialogue title and whether the transfer draws
	 * on the player's own account.
	 */
	private int type;

	/** Currently set up transfer amount. */
	private double amount;

	/** The database ID of the 'transfer to' account. */
	private int toDbId;
	/** The name of the 'tansfer to' account. */
	private String toName;

	private GuiTextField toTxt;
	private GuiLabel doButt;

	public GuiTransfer(Player player, int _type) {
		super(Bank.plugin, Msgs.msg[(_type == TYPE_GRANT ? Msgs.gui_grantMoneyTitle : Msgs.gui_sendMoneyTitle)],
				2, null);
		setCallback(new DlgHandler());
		type = _type;

		GuiLayout layout = addNewLayoutChild(1, 8);
		GuiLabel lbl = new GuiLabel(Msgs.msg[Msgs.gui_amount], 0, 0, false);
		layout.addChild(lbl);

		GuiTextField txt = new GuiTextField(0, 0, false, AMOUNTTXT_W, AMOUNTTXT_H, false);
		layout.addChild(txt, AMOUNTTXT_ID);
		lbl = new GuiLabel(Bank.currencySymbol, 0, 0, false);
		layout.addChild(lbl);

		// Zero means no receiver is chosen yet. The send button stays disabled while it is zero.
		toDbId = 0;
		layout = addNewLayoutChild(1, 8);
		lbl = new GuiLabel(Msgs.msg[Msgs.gui_receiver], 0, 0, false);
		layout.addChild(lbl);

		toTxt = new GuiTextField(0, 0, false, TOTXT_W, TOTXT_H, false) ;
		layout.addChild(toTxt);

		GuiImage img = new GuiImage(0, 0, false, 18, 18, false);
		layout.addChild(img, DOWNBUTT_ID);
		RWGui.setImage(img, 0);

		layout = addNewLayoutChild(1, 1);
		doButt = new GuiLabel(Msgs.msg[Msgs.gui_send], 0, 0, false);
		layout.addChild(doButt, DOBUTT_ID);
		doButt.setColor(0x404040FF);
		// The button starts disabled because no amount or receiver is set yet. updateDoButton
		// enables it later.
		doButt.setClickable(false);
	}

	private class DlgHandler implements RWGui.RWGuiCallback {

		@Override
		public void onCall(Player player, int id, Object data) {
			switch (id) {
			case AMOUNTTXT_ID:
				if (data != null) {
					Double temp = Bank.toDouble((String) data);
					// Text that cannot be parsed sets the amount to 0, which keeps the send button
					// disabled.
					amount = (temp == null ? 0 : temp.doubleValue());
					updateDoButton();
				}
				break;
			case DOWNBUTT_ID:
				push(player, new GuiUsersMenu(Bank.plugin, Msgs.msg[Msgs.gui_selectPlayerTitle], new UserMenuHandler(), -1));
				break;
			case DOBUTT_ID:
				// A grant passes -1 as the source account, so no player's balance is charged. A
				// send uses the player's own database ID.
				int retVal = Db.transfer((type == TYPE_GRANT ? -1 : player.getDbID()), toDbId, amount, null);
				String text;
				switch (retVal) {
				case Bank.ERR_NOT_ENOUGH_MONEY:
					text = Msgs.msg[Msgs.gui_noEnoughMoney];
					break;
				case Bank.ERR_TO_ACCOUNT_UNKNOWN:
					text = Msgs.msg[Msgs.gui_noDestAccount];
					break;
				case Bank.ERR_FROM_ACCOUNT_UNKNOWN:
					text = Msgs.msg[Msgs.gui_noSourceAccount];
					break;
				case Bank.ERR_SUCCESS:
					text = Msgs.msg[Msgs.gui_transferDone];
					break;
				// Any other result code shows no message and leaves this dialogue open.
				default: return;
				}
				poppush(player, new GuiMessageBox(Bank.plugin, player, Msgs.msg[Msgs.gui_menuTitle], text, 0));
				break;
			}
		}
	}

	private class UserMenuHandler implements RWGui.RWGuiCallback {

		@Override
		public void onCall(Player player, int id, Object name) {
			// -1: player selection cancelled
			if (id == -1) return;
			// Any id other than -1 is taken as the receiver's database ID.
			toDbId = id;
			toName = (String) name;
			toTxt.setText(toName);
			updateDoButton();
		}
	}

	private void updateDoButton() {
			// Enabled only when a receiver is chosen and the amount is strictly positive. Both
			// colours match the values used when the button is built.
			boolean complete = (toDbId != 0 && amount > 0);
			doButt.setColor(complete ? 0x60D0FF : 0x404040FF);
			doButt.setClickable(complete);
	}
}
