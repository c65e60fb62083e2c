// Stand-in for the Bukkit API, with a plain server that loads the plug-in and plays console lines.
package org.bukkit;

import java.io.*;
import java.util.*;
import java.util.logging.*;

import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Bukkit {

	public static PrintStream out;
	private static final Logger logger = Logger.getLogger("Server");
	private static final Map<String, Player> players = new HashMap<String, Player>();
	private static PluginManager pluginManager;
	private static Map<String, Object> description;
	private static JavaPlugin plugin;

	static {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage());
			}
			public void flush() {}
			public void close() {}
		});
	}

	public static void main(String[] args) throws Exception {
		start(new File("."), System.out, args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			console(line);
		}
		stop();
	}

	public static void start(File root, PrintStream console, String... installed) throws Exception {
		out = console;
		players.clear();
		pluginManager = new PluginManager(Arrays.asList(installed));
		description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.dataFolder = new File(root, "plugins/" + description.get("name"));
		try {
			plugin.onEnable();
		} catch (Exception e) {
			out.println("Error occurred while enabling " + description.get("name") + ": " + e);
			plugin = null;
			pluginManager = new PluginManager(Arrays.asList(installed));
		}
	}

	public static void console(String line) {
		String[] words = line.trim().split(" +");
		boolean byPlayer = words.length > 1 && words[1].matches("throw|move|/.*");
		CommandSender sender = byPlayer ? players.computeIfAbsent(words[0], Player::new) : new CommandSender();
		try {
			if (byPlayer && words[1].equals("throw")) {
				ProjectileLaunchEvent event = new ProjectileLaunchEvent(new EnderPearl(sender));
				pluginManager.callEvent(event);
				out.println(words[0] + (event.isCancelled() ? " pearl cancelled" : " pearl flies"));
			} else if (byPlayer && words[1].equals("move")) {
				pluginManager.callEvent(new PlayerMoveEvent((Player) sender));
			} else {
				String name = words[byPlayer ? 1 : 0].replaceFirst("^/", "").toLowerCase();
				// Commands match only their key in plugin.yml, and the label is always that key,
				// whereas Bukkit also resolves the aliases listed there and passes the alias
				// typed.
				if (plugin != null && ((Map<?, ?>) description.get("commands")).containsKey(name)) {
					plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, byPlayer ? 2 : 1, words.length));
				} else {
					sender.sendMessage("Unknown command.");
				}
			}
		} catch (Exception e) {
			out.println("Error: " + (e.getCause() == null ? e : e.getCause()));
		}
	}

	public static void stop() {
		if (plugin != null) {
			plugin.onDisable();
		}
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static Logger getLogger() {
		return logger;
	}
}
