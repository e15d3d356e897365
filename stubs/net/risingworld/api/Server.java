/*
 * Stand-in for the game server: a console host that loads one plugin the way the server does,
 * hands it its players' events and prints what a player's screen shows. Nothing is drawn.
 */
package net.risingworld.api;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerGuiClickEvent;
import net.risingworld.api.events.player.PlayerGuiInputEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiImage;
import net.risingworld.api.gui.GuiLabel;
import net.risingworld.api.gui.GuiPanel;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Player;

public class Server {

	final List<Listener> listeners = new ArrayList<>();
	/** The connected players, by name. */
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PrintStream out;
	private Plugin plugin;

	public Server(PrintStream out) {
		this.out = out;
	}

	/**
	 * Arguments: the plugin folder, then the world name (default World). Then reads one command a
	 * line from standard input until quit or its end.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		server.load(args[0], (args.length > 1) ? args[1] : "World");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.strip().equals("quit"); line = in.readLine()) {
			server.exec(line);
		}
		server.stop();
	}

	/**
	 * Creates the main class that folder/plugin.yml names, gives it its folder and world and
	 * enables it.
	 */
	public Plugin load(String folder, String world) throws Exception {
		String main = Files.readAllLines(Path.of(folder, "plugin.yml")).stream()
				.filter(line -> line.startsWith("main:")).findFirst().orElseThrow().substring(5).strip();
		plugin = (Plugin) Class.forName(main).getDeclaredConstructor().newInstance();
		plugin.path = folder;
		plugin.world = new World(world);
		plugin.server = this;
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		plugin.onDisable();
	}

	/**
	 * Runs one console command, then prints the acting player's screen:
	 * join dbid name [admin], cmd name text, click name element, type name number text.
	 */
	public void exec(String line) {
		String[] word = line.strip().split(" ", 3);
		Player player = (word.length == 3) ? players.get(word[1]) : null;
		try {
			if (word[0].equals("join") && word.length == 3) {
				String[] rest = word[2].split(" ");
				player = new Player(Integer.parseInt(word[1]), rest[0], rest.length > 1 && rest[1].equals("admin"), out);
				players.put(player.getName(), player);
				triggerEvent(new PlayerConnectEvent(player));
			} else if (player == null) {
				out.println("Unknown command or player: " + line);
				return;
			} else if (word[0].equals("cmd")) {
				triggerEvent(new PlayerCommandEvent(player, word[2]));
			} else if (word[0].equals("click")) {
				click(player, find(player, word[2]));
			} else if (word[0].equals("type")) {
				String[] rest = word[2].split(" ", 2);
				type(player, find(player, rest[0]), (rest.length > 1) ? rest[1] : "");
			} else {
				out.println("Unknown command: " + line);
				return;
			}
		} catch (IllegalArgumentException e) {
			out.println(e.getMessage());
			return;
		}
		printScreen(player);
	}

	private void click(Player player, GuiElement element) {
		if (!element.isClickable()) {
			throw new IllegalArgumentException("Not clickable");
		}
		triggerEvent(new PlayerGuiClickEvent(player, element));
	}

	private void type(Player player, GuiElement element, String text) {
		if (!(element instanceof GuiTextField)) {
			throw new IllegalArgumentException("Not a text field");
		}
		((GuiTextField) element).setText(text);
		triggerEvent(new PlayerGuiInputEvent(player, (GuiTextField) element, text));
	}

	/**
	 * @return the visible element of the player's screen that has number name, or text name
	 */
	private GuiElement find(Player player, String name) {
		List<GuiElement> elements = new ArrayList<>(screen(player).keySet());
		if (name.matches("[1-9][0-9]*") && Integer.parseInt(name) <= elements.size()) {
			return elements.get(Integer.parseInt(name) - 1);
		}
		for (GuiElement element : elements) {
			if (text(element).equals(name)) {
				return element;
			}
		}
		throw new IllegalArgumentException("No such element: " + name);
	}

	private void printScreen(Player player) {
		int number = 0;
		for (Map.Entry<GuiElement, float[]> entry : screen(player).entrySet()) {
			GuiElement element = entry.getKey();
			out.printf("%3d %-12s %4.0f,%4.0f %s %s%n", ++number, element.getClass().getSimpleName(),
					entry.getValue()[0], entry.getValue()[1], element.isClickable() ? "*" : " ", text(element));
		}
	}

	/**
	 * @return the visible elements on the player's screen, in order, with their screen positions
	 */
	private static Map<GuiElement, float[]> screen(Player player) {
		Map<GuiElement, float[]> screen = new LinkedHashMap<>();
		for (GuiElement element : player.getGuiElements()) {
			collect(element, 0, 0, screen);
		}
		return screen;
	}

	private static void collect(GuiElement element, float x, float y, Map<GuiElement, float[]> screen) {
		if (!element.isVisible()) {
			return;
		}
		x += element.getPositionX();
		y += element.getPositionY();
		if (element instanceof GuiPanel) {
			for (GuiElement child : ((GuiPanel) element).getChildren()) {
				collect(child, x, y, screen);
			}
		} else {
			screen.put(element, new float[] { x, y });
		}
	}

	/** @return a label's text trimmed, a text field's text or an image's file name */
	private static String text(GuiElement element) {
		if (element instanceof GuiLabel) {
			return ((GuiLabel) element).getText().strip();
		} else if (element instanceof GuiTextField) {
			return ((GuiTextField) element).getText();
		} else if (element instanceof GuiImage && ((GuiImage) element).getImage() != null) {
			return Path.of(((GuiImage) element).getImage().getPath()).getFileName().toString();
		}
		return "";
	}

	public List<Player> getAllPlayers() {
		return new ArrayList<>(players.values());
	}

	/**
	 * Hands event to each @EventMethod method of the registered listeners whose parameter fits it.
	 */
	public void triggerEvent(Object event) {
		for (Listener listener : new ArrayList<>(listeners)) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventMethod.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						// As in the game, a plugin's failure is logged and the server goes on.
						e.printStackTrace();
					}
				}
			}
		}
	}
}
