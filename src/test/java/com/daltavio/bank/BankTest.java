/*
 * Runs the bank plugin end to end in the console stub. Each test copies the built plugin.yml,
 * settings and English messages into a temporary folder, loads the plugin there as world Test and
 * keeps the BankIntf that load returns. Players act through text commands, and the printed screens
 * are searched for texts, while balances and codes are checked through the interface. edit
 * rewrites a file and restarts the plugin so changed settings take effect, and a restart on the
 * same folder reopens the same database file.
 */
package com.daltavio.bank;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltavio.bankintf.BankIntf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.risingworld.api.Server;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plugin's jobs, driven through the console host as players and another plugin use them.
 */
class BankTest {

	@TempDir
	Path folder;
	/**
	 * The server prints every screen into this stream; run clears it first, so each result holds
	 * only the output of its own commands.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private Server server;
	private BankIntf bank;

	@BeforeEach
	void install() throws Exception {
		for (String file : new String[] { "plugin.yml", "settings.properties", "locale/messages_en.properties" }) {
			Files.createDirectories(folder.resolve(file).getParent());
			Files.copy(Path.of("target/classes", file), folder.resolve(file));
		}
		start();
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	private void start() throws Exception {
		server = new Server(new PrintStream(console, true));
		bank = (BankIntf) server.load(folder.toString(), "Test");
	}

	/** Replaces what matches regex in the plugin's file, and restarts the plugin. */
	private void edit(String file, String regex, String replacement) throws Exception {
		Path path = folder.resolve(file);
		Files.writeString(path, Files.readString(path).replaceAll(regex, replacement));
		server.stop();
		start();
	}

	/** @return what the console printed for lines */
	private String run(String... lines) {
		console.reset();
		for (String line : lines) {
			server.exec(line);
		}
		return console.toString();
	}

	/** @return what the console printed while who sends amount to to through menu entry */
	private String transfer(String who, String entry, String amount, String to) {
		// Opens the bank menu and picks the entry, types the amount into the fourth element on
		// screen, opens the payee list with the down arrow, chooses the payee by name and presses
		// SEND!.
		return run("cmd " + who + " /bank", "click " + who + " " + entry, "type " + who + " 4 " + amount,
				"click " + who + " arrow-down.png", "click " + who + " " + to, "click " + who + " SEND!");
	}

	/** @return the screen position across of the first element of screen whose text is text */
	private static int x(String screen, String text) {
		// Matches a printed screen line such as "  40,  32 * 1.00": the x digits, a comma, the y
		// digits, the clickable mark and then the exact text at the end of the line.
		Matcher matcher = Pattern.compile("(\\d+), *\\d+ . " + Pattern.quote(text) + "\n").matcher(screen);
		assertTrue(matcher.find());
		return Integer.parseInt(matcher.group(1));
	}

	@Test
	void connectMakesTheAccountOnce() throws Exception {
		edit("settings.properties", "initialAmount=0", "initialAmount=100");
		run("join 1 alice");
		assertEquals(100.0, bank.getBalance(1));
		// Payer -1 adds money without taking it from any account, so 100 + 25 = 125, and the
		// second join must not reset it.
		bank.transferMoney(-1, 1, 25, null);
		run("join 1 alice");
		assertEquals(125.0, bank.getBalance(1));
		server.stop();
		start();
		// The balance survives the restart, so it is read back from the database file.
		assertEquals(125.0, bank.getBalance(1));
	}

	@Test
	void menuOffersGrantToAdminsOnly() throws Exception {
		// With no command setting the command is the default one.
		edit("settings.properties", "(?m)^command=.*\n", "");
		run("join 1 alice admin", "join 2 bob");
		assertTrue(run("cmd bob /banks").isEmpty());
		String admin = run("cmd alice /bank");
		assertTrue(admin.contains("My Balance") && admin.contains("Send Money") && admin.contains("Grant Money"));
		String player = run("cmd bob /bank");
		assertTrue(player.contains("My Statement"));
		assertFalse(player.contains("Grant Money"));
	}

	@Test
	void balanceIsSentAsText() throws Exception {
		// Missing keys keep the built-in texts.
		edit("locale/messages_en.properties", "(?m)^0(01|17|18)=.*\n", "");
		assertEquals("\n CLOSE \n ", Msgs.msg[Msgs.gui_close]);
		run("join 2 bob");
		bank.transferMoney(-1, 2, 12.5, null);
		// 12.5 is shown with two decimals after EUR.
		assertTrue(run("cmd bob /bank", "click bob My Balance").contains("bob: Bank account balance: EUR 12.50"));
	}

	@Test
	void sendMovesMoneyWithinTheBalance() {
		run("join 1 alice", "join 2 bob");
		bank.transferMoney(-1, 2, 25, null);
		assertTrue(transfer("bob", "Send Money", "10", "alice").contains("Transfer completed."));
		assertEquals(15.0, bank.getBalance(2));
		assertEquals(10.0, bank.getBalance(1));
		assertTrue(transfer("bob", "Send Money", "30000000", "alice").contains("You do not have enoug money!"));
		assertEquals(15.0, bank.getBalance(2));
		// An amount that is no number leaves SEND! disabled.
		String screen = transfer("bob", "Send Money", "ten", "alice");
		// The click on SEND! fails in the stub, which prints the error instead of a screen, so the
		// output ends with it; the screen printed just before shows SEND! with a blank mark.
		assertTrue(screen.endsWith("Not clickable\n"));
		assertTrue(screen.contains("   SEND!"));
		// The close control of the players' menu cancels the choice and goes back.
		assertTrue(run("click bob arrow-down.png", "click bob X").contains("BANK - Send Money"));
		// Sending to oneself moves nothing.
		assertTrue(transfer("bob", "Send Money", "10", "bob").contains("Transfer completed."));
		assertEquals(15.0, bank.getBalance(2));
		// The payee names leave out the one asking, and include accounts made since.
		assertEquals(1, Db.getPlayerNamesToDbIdMap(2).get("alice"));
		run("join 3 carol");
		assertEquals(2, Db.getPlayerNamesToDbIdMap(1).get("bob"));
		assertEquals(3, Db.getPlayerNamesToDbIdMap(1).get("carol"));
	}

	@Test
	void grantCreatesMoneyAndTheCloseControlLeaves() {
		run("join 1 alice admin", "join 2 bob");
		assertTrue(transfer("alice", "Grant Money", "25", "bob").contains("Transfer completed."));
		assertEquals(25.0, bank.getBalance(2));
		assertTrue(run("click alice X").contains("My Balance"));
		assertTrue(run("click alice X").isEmpty());
	}

	@Test
	void statementPagesTwelveRows() {
		run("join 1 alice", "join 2 bob");
		assertTrue(run("cmd alice /bank", "click alice My Statement").contains("[No Data]"));
		// Thirteen grants plus one payment give bob 14 entries, more than the 12 rows a page
		// holds.
		for (int i = 0; i < 13; i++) {
			bank.transferMoney(-1, 2, 1, null);
		}
		bank.transferMoney(2, 1, 10, null);
		String page = run("cmd bob /bank", "click bob My Statement");
		assertTrue(page.contains("1-12/14") && page.contains("World") && page.contains("Grant"));
		assertTrue(page.contains(" Transfer\n"));
		assertTrue(page.contains("arrow-down.png") && !page.contains("arrow-up.png"));
		// Amounts are right-aligned.
		assertTrue(x(page, "1.00") > x(page, "-10.00"));
		page = run("click bob arrow-down.png");
		// The last page ends at the last entry, so the second page shows 3 to 14 rather than 13
		// and 14, and only the up arrow remains.
		assertTrue(page.contains("3-14/14") && page.contains("arrow-up.png") && !page.contains("arrow-down.png"));
		assertTrue(run("click bob arrow-up.png").contains("1-12/14"));
		assertTrue(run("click bob CLOSE").contains("My Balance"));
	}

	@Test
	void otherPluginsMoveAndReadMoney() throws Exception {
		run("join 1 alice", "join 2 bob");
		assertNull(bank.getBalance(3));
		// Each unknown side has its own code; alice's empty account then fails the balance check.
		assertEquals(Bank.ERR_FROM_ACCOUNT_UNKNOWN, bank.transferMoney(3, 1, 1, null));
		assertEquals(Bank.ERR_TO_ACCOUNT_UNKNOWN, bank.transferMoney(-1, 3, 1, null));
		assertEquals(Bank.ERR_NOT_ENOUGH_MONEY, bank.transferMoney(1, 2, 1, null));
		// The grant of -5 leaves alice with 5, as the next line shows, and the rent of 2 then
		// leaves her 3.
		assertEquals(Bank.ERR_SUCCESS, bank.transferMoney(-1, 1, -5, "prize"));
		assertTrue(bank.hasAvailableMoney(1, 5) && !bank.hasAvailableMoney(1, 5.01) && !bank.hasAvailableMoney(3, 0));
		assertEquals(Bank.ERR_SUCCESS, bank.transferMoney(1, 2, 2, "rent"));
		long now = System.currentTimeMillis();
		BankIntf.TransactionData[] transactions = bank.getTransactions(1, now - 86_400_000L, now);
		assertEquals(2, transactions.length);
		// Both entries may share a millisecond, so the rent is picked by its reason rather than by
		// its position.
		BankIntf.TransactionData rent = transactions[transactions[0].reason.equals("rent") ? 0 : 1];
		assertArrayEquals(new Object[] { 2, "bob", -2.0 }, new Object[] { rent.dbId, rent.name, rent.amount });
		// A failed entry rolls the transfer back, and the next one goes through.
		sql("CREATE TRIGGER full BEFORE INSERT ON transactions BEGIN SELECT RAISE(ABORT, 'full'); END");
		assertEquals(Bank.ERR_DB, bank.transferMoney(1, 2, 1, null));
		sql("DROP TRIGGER full");
		assertEquals(Bank.ERR_SUCCESS, bank.transferMoney(1, 2, 1, null));
		server.stop();
		start();
		// 3 - 1 = 2: only the transfer made after the trigger was dropped took money, and the
		// restart shows that this was stored.
		assertEquals(2.0, bank.getBalance(1));
	}

	/** Runs sql on the plugin's database through a connection of its own. */
	private void sql(String sql) throws Exception {
		// A second connection to the same SQLite file that the plugin keeps open.
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("bank-Test.db"))) {
			connection.createStatement().execute(sql);
		}
	}
}
