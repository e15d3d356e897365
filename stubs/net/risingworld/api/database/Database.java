/* Stand-in for the game server's plugin API: a thin wrapper of a JDBC connection. */
package net.risingworld.api.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Database {

	private final Connection connection;

	public Database(Connection connection) {
		this.connection = connection;
	}

	/** Runs one SQL statement; a failure is thrown unchecked. */
	public void execute(String sql) {
		try (Statement stmt = connection.createStatement()) {
			stmt.execute(sql);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public void executeUpdate(String sql) {
		execute(sql);
	}

	/** @return the rows of sql; closing them closes their statement too */
	public ResultSet executeQuery(String sql) throws SQLException {
		Statement stmt = connection.createStatement();
		stmt.closeOnCompletion();
		return stmt.executeQuery(sql);
	}

	public Connection getConnection() {
		return connection;
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
