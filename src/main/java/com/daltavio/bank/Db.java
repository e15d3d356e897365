package com.daltavio.bank;

import com.daltavio.bankintf.BankIntf;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.risingworld.api.Plugin;
import net.risingworld.api.database.Database;
import net.risingworld.api.objects.Player;

/**
* Data base utility class
*/
public class Db {
	
	/**
	 * In-memory copy of the accounts table, keyed by player_dbid, with balances in hundredths of a
	 * currency unit. It also holds the system accounts -1 and 0, which have no table rows.
	 */
	private static Map<Integer, PlayerData> accounts = null;
	private static Database db = null;
	// Currency to account unit factor
	private static final double CURR2ACCT_FACTOR = 100.0;
	/**
	 * Factor from stored seconds to millisecond timestamps.
	 */
	private static final long TIMESTAMP2SYSTEMTIME = 1000L;
	private static final String UNKNOWN_NAME = "(??)";

	static void init(Plugin plugin) {

		// Connect data base (if not done earlier)
		if (Db.db == null) {
			// Each world gets its own database file.
			Db.db = plugin.getSQLiteConnection(plugin.getPath() + "/bank-" + plugin.getWorld().getName() + ".db");
		}

		// Create or update data base structure
		Db.db.execute("CREATE TABLE IF NOT EXISTS `accounts` ("
				+ "`id`          INTEGER PRIMARY KEY,"
				+ "`player_dbid` INTEGER NOT NULL DEFAULT ( 0 ),"
				+ "`name`        VARCHAR(64) NOT NULL DEFAULT ( '[NoName]' ),"
				+ "`balance`     INTEGER NOT NULL DEFAULT ( 0 ),"
				+ "UNIQUE (`player_dbid`) ON CONFLICT IGNORE"
				+ ");");
		// amount is stored in hundredths and date in seconds.
		Db.db.execute("CREATE TABLE IF NOT EXISTS `transactions` ("
				+ "`id`        INTEGER PRIMARY KEY,"
				+ "`from_dbid` INTEGER NOT NULL DEFAULT ( 0 ),"
				+ "`to_dbid`   INTEGER NOT NULL DEFAULT ( 0 ),"
				+ "`date`      INTEGER NOT NULL DEFAULT ( 0 ),"	// seconds since epoch
				+ "`amount`    INTEGER NOT NULL DEFAULT ( 0 ),"
				+ "`reason`    VARCHAR(64) NOT NULL DEFAULT ( '---' )"
				+ ");");
		// These indexes serve the from/to plus date lookups in getTransactions.
		Db.db.execute("CREATE INDEX IF NOT EXISTS `from` ON `transactions` (`from_dbid`, `date`);");
		Db.db.execute("CREATE INDEX IF NOT EXISTS `to` ON `transactions` (`to_dbid`, `date`);");

		// Loads the list of players' accounts
		// NOTE: this assumes the number of accounts fits in memory
		getAccounts();
	}

	static void deinit() {
		Db.db.close();
		Db.db = null;		
	}

	/**
	 * @param player_dbid Player's identifier
	 * @return the sum of money available in player's accounts,
	 * 			in currency units, or null if an error occurred
	 */
	protected static Double getBalance(int player_dbid) {
		PlayerData account = accounts.get(player_dbid);
		Integer value = (account == null) ? null : account.balance;
		// Stored hundredths become currency units: 1234 gives 12.34.
		return ((value == null) ? null : value / CURR2ACCT_FACTOR);
	}
	
	/**
	 * Transfers the requested amount from account 'from_dbid' to account 'to_dbid'
	 * and adds a transaction entry in the data base.
	 * 
	 * @param from_dbid Payer account
	 * @param to_dbid Payee account
	 * @param amount	Currency amount to transfer
	 * @param reason	Used in transaction entry in data base
	 * @return 0 on success; negative: error code
	 */
	protected static int transfer(int from_dbid, int to_dbid, double amount, String reason) {
		// Currency units become hundredths, so 12.34 gives 1234. Amounts under half a hundredth
		// round to 0 and still record a transaction. Amounts from about 21,474,836.48 up do not
		// fit the int, so the funds check below compares the uncast value and refuses them.
		long hundredths = Math.round(amount * CURR2ACCT_FACTOR);
		int amt = (int)hundredths;

		// Check that from_dbid account exists and retrieve its balance
		PlayerData fromAccount = accounts.get(from_dbid);
		Integer from_balance = (fromAccount == null) ? null : fromAccount.balance;
		if (from_balance == null) {
			return Bank.ERR_FROM_ACCOUNT_UNKNOWN;
		}
		// Accounts -1 and 0 hold Integer.MAX_VALUE, so they pass this check for any amount that fits.
		if (from_balance < hundredths) {
			return Bank.ERR_NOT_ENOUGH_MONEY;
		}

		// Check that to_dbid account exists and retrieve its balance
		PlayerData toAccount = accounts.get(to_dbid);
		Integer to_balance = (toAccount == null) ? null : toAccount.balance;
		if (to_balance == null) {
			return Bank.ERR_TO_ACCOUNT_UNKNOWN;
		}
		// Paying oneself: the payee's update starts from the balance the payer's update leaves.
		if (to_dbid == from_dbid) {
			to_balance = from_balance - amt;
		}

		// Generate an automatic reason if none is provided
		if ((reason == null) || (reason.isEmpty())) {
			// Payments from account 0 or -1 get their own message text, and all others the
			// transfer text.
			reason = ((from_dbid == 0) ? Msgs.msg[Msgs.txt_interest] : 
									(from_dbid == -1) ? Msgs.msg[Msgs.txt_grant] : Msgs.msg[Msgs.txt_transfer]);
		}

		// Both balance updates and the transaction row commit together. UPDATE OR ROLLBACK undoes
		// the whole transaction if an update fails.
		db.executeUpdate("BEGIN TRANSACTION;");
		// Update payer's account
		if ((from_dbid != 0) && (from_dbid != -1)) {
			db.executeUpdate("UPDATE OR ROLLBACK `accounts` SET `balance`=" + (from_balance - amt) + " WHERE `player_dbid`=" + from_dbid + ";");
		}
		// Update payee's account
		if ((to_dbid != 0) && (to_dbid != -1)) {
			db.executeUpdate("UPDATE OR ROLLBACK `accounts` SET `balance`=" + (to_balance + amt) + " WHERE `player_dbid`=" + to_dbid + ";");
		}
		// Add transaction entries in data base
		try (PreparedStatement stmt = db.getConnection().prepareStatement(
				"INSERT INTO `transactions` (`from_dbid`,`to_dbid`,`date`,`amount`,`reason`) VALUES ("
				+ from_dbid + "," + to_dbid + "," + System.currentTimeMillis() / TIMESTAMP2SYSTEMTIME + "," + amt + ",?);"
			)) {
			stmt.setString(1, reason);
			stmt.executeUpdate();
			// The in-memory balances change only after COMMIT, so an SQLException rolls back the
			// transaction and leaves them at their old values.
			db.execute("COMMIT");
			// Update accounts map
			if ((from_dbid != 0) && (from_dbid != -1)) {
				accounts.get(from_dbid).balance = from_balance - amt;
			}
			if ((to_dbid != 0) && (to_dbid != -1)) {
				accounts.get(to_dbid).balance = to_balance + amt;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			db.execute("ROLLBACK");
			return Bank.ERR_DB;
		}

		return Bank.ERR_SUCCESS;
	}

	/**
	 * @param myself
	 * @return the names of all players account holders except 'myself',
	 * 			sorted and associated with their data base identifier
	 */
	protected static TreeMap<String, Integer> getPlayerNamesToDbIdMap(int myself) {
		// The map is built anew on each call, from the accounts known then. Accounts that share a
		// name keep only the last entry read.
		TreeMap<String, Integer> nameMap = new TreeMap<>();
		for (Map.Entry<Integer, PlayerData> entry : accounts.entrySet()) {
			if (entry.getKey() != myself) {
				nameMap.put(entry.getValue().name, entry.getKey());
			}
		}
		return nameMap;
	}

	/**
	 * Initializes the player for the Bank plugin - if not done before.
	 * Player's data is stored in data base, so this function can be called 
	 * every time safely
	 * @param player
	 */
	protected static void initPlayer(Player player) {
		// the following uses UNIQUE (`player_dbid`) ON CONFLICT IGNORE:
		// if the record for player_dbid already exists, then the INSERT query 
		// silently fails (this wouldn't be the case with INSERT OR REPLACE)
		int id = player.getDbID();
		String name = player.getName();
		// initialAmount is in currency units and the balance in hundredths.
		int balance = (int)Math.round(Bank.initialAmount * CURR2ACCT_FACTOR);
		// The existing row, and so the existing balance, is kept when the player already has an
		// account.
		try (PreparedStatement stmt = db.getConnection().prepareStatement(
				" INSERT OR IGNORE INTO `accounts` (`player_dbid`,`name`,`balance`)"
				+ " VALUES (" + id + ",?," + balance + ");")) {
			stmt.setString(1, name);
			stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			// Without its row the player gets no cached account either.
			return;
		}
		// An existing entry is left alone, so a reconnect does not reset the cached balance.
		if (accounts.get(id) == null) {
			accounts.put(id, new PlayerData(name, balance)); 
		}
	}

/**
 * @param playerDbId Player's identifier in the data base
 * @param fromTimeStamp Lowest acceptable timeStamp value
 * @param toTimeStamp Highest acceptable timeStamp value
 * @return All transactions involving playerDbId between the requested times
 */
	protected static BankIntf.TransactionData[] getTransactions(int playerDbId, long fromTimeStamp, long toTimeStamp) {		
		// Db dates are stored in seconds, returned timestamps are in milliseconds
		String query = "SELECT * FROM `transactions` WHERE "
				+ "(`from_dbid` = " + playerDbId + " OR `to_dbid` = " + playerDbId + ") AND "
				+ "`date` >= " + fromTimeStamp / TIMESTAMP2SYSTEMTIME + " AND "
				+ "`date` <= " + toTimeStamp / TIMESTAMP2SYSTEMTIME
				+ " ORDER BY `date` DESC";
		ArrayList<BankIntf.TransactionData> transactions = new ArrayList<>();
		try (ResultSet result = db.executeQuery(query)) {
			while (result.next()) {
				// Columns follow the table order: 1 id, 2 from_dbid, 3 to_dbid, 4 date, 5 amount,
				// 6 reason.
				int amount = result.getInt(5);
				int dbId = result.getInt(2);
				// Outgoing payments become negative and show the payee. Incoming payments keep the
				// payer as the counterpart.
				if (dbId == playerDbId) {	// from playerDbId is the payer
					amount = -amount;
					dbId = result.getInt(3);
				}
				PlayerData account = accounts.get(dbId);
				String name = (account == null) ? null : account.name;
				if (name == null) {
					name = UNKNOWN_NAME;
				}
				BankIntf.TransactionData trans = new BankIntf.TransactionData(
						result.getInt(1), dbId, name, result.getInt(4) * TIMESTAMP2SYSTEMTIME, amount / CURR2ACCT_FACTOR, result.getString(6));
				transactions.add(trans);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return transactions.toArray(new BankIntf.TransactionData[transactions.size()]);
	}

	/**
	 * Retrieves all existing account holders in data base and loads their data
	 * into accounts map.
	 */
	//NOTE: this assumes the table with accounts is of an acceptable size, 
	//      as it is kept in memory for performance.
	private static void getAccounts() {
		// name is an arbitrary length string, while balance is a scaled down
		// integer number representing contents in currency units
		accounts = new HashMap<>();
		// Both system accounts have the largest balance so their payments never fail the funds
		// check.
		accounts.put(-1, new PlayerData(Msgs.msg[Msgs.txt_worldName], Integer.MAX_VALUE));	// bank account
		accounts.put(0, new PlayerData(Msgs.msg[Msgs.txt_bankName], Integer.MAX_VALUE));	// creation account 
		try (ResultSet result = db.executeQuery("SELECT `player_dbid`,`name`, `balance` FROM `accounts`")) {
			while (result.next()) {
				int dbid = result.getInt(1);
				String name = result.getString(2);
				int balance = result.getInt(3);
				accounts.put(dbid, new PlayerData(name, balance));
			}
		} catch (SQLException e) {
			// Without the accounts a connecting player would be cached with the initial amount
			// and the next transfer would overwrite the stored balance, so the start fails.
			throw new IllegalStateException(e);
		} 
	}

	/**
	 * Data structure used in accounts map
	 */
	private static class PlayerData {
		public String name;
		public int balance;
		public PlayerData(String name, int balance) {
			this.name = name;
			this.balance = balance;
		}
	}
}
