package com.daltavio.bank;

import com.daltavio.bankintf.BankIntf;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import net.risingworld.api.Plugin;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.objects.Player;

/**
 * The Bank RisinWorld plugin
 */
public class Bank extends Plugin implements Listener, BankIntf {

	/**
	 * Result codes returned by transferMoney: zero means success and every failure is negative.
	 */
	public static final int ERR_SUCCESS = 0;
	public static final int ERR_DB = -1;
	public static final int ERR_FROM_ACCOUNT_UNKNOWN = -2;
	public static final int ERR_TO_ACCOUNT_UNKNOWN = -3;
	public static final int ERR_NOT_ENOUGH_MONEY = -4;

	private static final String localeLanguageDef = "en";

	// Plugin settings
	protected static String commandPrefix = "/bank";
	protected static String currencyName = "Euro";
	protected static String currencySymbol = "EUR";
	protected static int initialAmount = 0;
	protected static Locale locale;
	// Actual plugin code version
	protected static final String version = "0.2.0";
	// Public plugin name 
	private static final String publicName = "VistaMare Bank";

	// Refers to self
	protected static Bank plugin;

	/************************************************************************
	 * Public interface for e.g. Shop plugin
	 ************************************************************************/

	@Override
	public void onEnable() {

		// Must be set first, because dialogs such as GuiStatement take Bank.plugin as their owner.
		plugin = this;

		// Settings are read first because they set the locale Msgs needs. Msgs comes before Db
		// because loading accounts uses message texts for the names of accounts -1 and 0.
		initSettings();
		Msgs.init(getPath(), locale);
		Db.init(this);

		registerEventListener(this);

		System.out.println("BANK " + version + " loaded successfully!");
	}

	@Override
	public void onDisable() {
		// The listener is removed before the connection closes, so no event reaches a closed
		// database.
		unregisterEventListener(this);
		Db.deinit();
		System.out.println("BANK " + version + " unloaded successfully!");
	}

	@EventMethod
	public void onConnect(PlayerConnectEvent event) {
		// Every connecting player gets an account, so transfers to them can find it.
		Db.initPlayer(event.getPlayer());
	}

	@EventMethod
	public void onCommand(PlayerCommandEvent event) {
		// Only the first word is compared and any arguments are ignored. split never returns an
		// empty array here, so cmd[0] always exists.
		String[] cmd = event.getCommand().split(" ");
		if (cmd[0].equals(commandPrefix)) {
			mainGui(event.getPlayer());
		}
	}

	@Override
	public String getCurrencyName(int number) {
		return currencyName;
	}

	@Override
	public String getCurrencySymbol() {
		return currencySymbol;
	}

	@Override
	public boolean hasAvailableMoney(int player_dbid, double amount) {
		Double balance = Db.getBalance(player_dbid);
		// An unknown account has a null balance and so never has enough money.
		if ((balance != null) && (balance >= amount)) {
			return true;
		}
		return false;
	}

	@Override
	public Double getBalance(int player_dbid) {
		return Db.getBalance(player_dbid);
	}

	@Override
	public int transferMoney(int from_dbid, int to_dbid, double amount, String reason) {
		// The sign is dropped, so money always moves from from_dbid to to_dbid and cannot be
		// reversed with a negative amount.
		if (amount < 0.0) {
			amount = -amount;
		}
		return Db.transfer(from_dbid, to_dbid, amount, reason);
	}

	@Override
	public TransactionData[] getTransactions(int player_dbId, long fromTimeStamp, long toTimeStamp) {
		return Db.getTransactions(player_dbId, fromTimeStamp, toTimeStamp);
	}

	public String getPublicName() {
		return publicName;
	}

	/************************************************************************
	 * Private methods
	 ************************************************************************/

	public void mainGui(Player player) {
		MainMenu guiMenu = new MainMenu(player);
		guiMenu.show(player);
	}

	protected void showBalance(Player player) {
		// Retrieve account balance
		Double balance = Db.getBalance(player.getDbID());
		if (balance == null) {
			// An unknown account is shown with a balance of 0.
			balance = 0D;
		}
		player.sendTextMessage(String.format(Msgs.msg[Msgs.txt_balance], currencySymbol, balance));
	}

	protected void showStatement(Player player) {
		// The range 0 to Long.MAX_VALUE covers every stored date, so this gives the full history.
		TransactionData[] transactions = Db.getTransactions(player.getDbID(), 0, Long.MAX_VALUE);
		GuiStatement dlgBox = new GuiStatement(player, transactions);	
		dlgBox.show(player);
	}

	private void initSettings() {
		// Read settings file into a property container
		String strLocale = localeLanguageDef;
		try (FileInputStream in = new FileInputStream(getPath() + "/settings.properties")) {
			Properties settings = new Properties();
			settings.load(in);

			// assign each setting to its variable
			// always add "/" at the beginning of the command; the default drops its own
			commandPrefix = "/" + settings.getProperty("command", commandPrefix.substring(1));
			currencyName = settings.getProperty("currencyName", currencyName);
			currencySymbol = settings.getProperty("currencySymbol", currencySymbol);
			// The value is in currency units; Db converts it to the hundredths of the balance column.
			initialAmount = Integer.parseInt(settings.getProperty("initialAmount", Integer.toString(initialAmount)));
			// The format is language[-country[-variant]], for example "pt-BR" gives language pt
			// and country BR.
			strLocale = settings.getProperty("locale", localeLanguageDef);
		} catch (IOException e) {
			// use the default settings
		}

		// Parse locale settings
		String[] localeParams = strLocale.split("-");
		// A string made only of dashes, such as "-", splits into an empty array and falls back to
		// the default language.
		if (localeParams.length > 0) {
			// An empty middle part, as in "en--US", drops both country and variant.
			if (localeParams.length > 1 && localeParams[1].length() > 0) {
				if (localeParams.length > 2 && localeParams[2].length() > 0) {
					locale = new Locale(localeParams[0], localeParams[1], localeParams[2]);
				} else {
					locale = new Locale(localeParams[0], localeParams[1]);
				}
			} else {
				locale = new Locale(localeParams[0]);
			}
		} else {
			locale = new Locale(localeLanguageDef);
		}
	}

	/************************************************************************
	 * Internal utilities
	 ************************************************************************/

	/**
	 * Converts a text string into an integer.
	 * 
	 * @param txt
	 * @return the numeric value of txt, or null if txt is not a numeric value
	 */
	protected static Integer toInteger(String txt) {
		if (txt == null)
			return null;
		try {
			// decode also accepts hex and octal: "0x1F" gives 31 and "010" gives 8.
			return Integer.decode(txt);
		} catch (NumberFormatException e) {
			return null;
		}
	}
	/**
	 * Converts a text string into a double.
	 * 
	 * @param txt
	 * @return the numeric value of txt, or null if txt is not a numeric value
	 */
	protected static Double toDouble(String txt) {
		if (txt == null)
			return null;
		try {
			// Exponents and special values parse too: "1e3" gives 1000.0 and "NaN" gives NaN.
			return Double.valueOf(txt);
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
