/* Stand-in for the game server's plugin API: the base class of a plugin. */
package net.risingworld.api;

import java.sql.DriverManager;
import java.sql.SQLException;

import net.risingworld.api.database.Database;
import net.risingworld.api.events.Listener;

/**
 * A plugin; the server sets its folder, world and server before onEnable.
 */
public abstract class Plugin {

	String path;
	World world;
	Server server;

	public abstract void onEnable();

	public abstract void onDisable();

	/** @return the plugin's folder */
	public String getPath() {
		return path;
	}

	public World getWorld() {
		return world;
	}

	public Server getServer() {
		return server;
	}

	/** Opens, and creates if needed, the SQLite database file at path. */
	public Database getSQLiteConnection(String path) {
		try {
			return new Database(DriverManager.getConnection("jdbc:sqlite:" + path));
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public void registerEventListener(Listener listener) {
		server.listeners.add(listener);
	}

	public void unregisterEventListener(Listener listener) {
		server.listeners.remove(listener);
	}
}
