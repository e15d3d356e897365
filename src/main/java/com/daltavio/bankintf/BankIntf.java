/*
 * Declares what another plugin can ask of the bank: currency naming, balance checks and reads,
 * transfers between accounts given by player db id, and one player's transaction history within a
 * time range. Each TransactionData is one history entry seen from the asked account, so dbId and
 * name describe the other side and the sign of amount gives the direction.
 */
package com.daltavio.bankintf;

/**
 * Public interface of the Bank plugin, for other plugins such as a shop.
 * Amounts are in currency units; time stamps are milliseconds since the epoch.
 */
public interface BankIntf {

	/**
	 * @param number how many units are meant
	 * @return the name of the currency
	 */
	String getCurrencyName(int number);

	/**
	 * @return the short symbol of the currency
	 */
	String getCurrencySymbol();

	/**
	 * @param player_dbid Player's identifier
	 * @param amount Currency amount asked for
	 * @return true if the account holds at least amount
	 */
	boolean hasAvailableMoney(int player_dbid, double amount);

	/**
	 * @param player_dbid Player's identifier
	 * @return the account balance, or null if the account is unknown
	 */
	Double getBalance(int player_dbid);

	/**
	 * Moves amount from account from_dbid to account to_dbid.
	 *
	 * @param from_dbid Payer account
	 * @param to_dbid Payee account
	 * @param amount Currency amount to transfer
	 * @param reason Text of the transaction entry, or null for the default one
	 * @return one of Bank's ERR_* codes: 0 on success, negative on failure
	 */
	int transferMoney(int from_dbid, int to_dbid, double amount, String reason);

	/**
	 * @param player_dbId Player's identifier
	 * @param fromTimeStamp Lowest time stamp returned
	 * @param toTimeStamp Highest time stamp returned
	 * @return the player's transactions between both time stamps, newest first
	 */
	TransactionData[] getTransactions(int player_dbId, long fromTimeStamp, long toTimeStamp);

	/**
	 * One transaction, as seen from one of its two accounts.
	 */
	public static class TransactionData {
		public int transactionId;
		/** The other account's player db id. */
		public int dbId;
		/** The other account's name. */
		public String name;
		public long timeStamp;
		/** Negative when the money left the account. */
		public double amount;
		public String reason;

		/**
		 * Stores each argument unchanged in the field of the same name, with no checks, so a null
		 * name or reason stays null.
		 */
		public TransactionData(int transactionId, int dbId, String name, long timeStamp, double amount, String reason) {
			this.transactionId = transactionId;
			this.dbId = dbId;
			this.name = name;
			this.timeStamp = timeStamp;
			this.amount = amount;
			this.reason = reason;
		}
	}
}
