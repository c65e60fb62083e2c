// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.util.*;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	public File dataFolder;
	private Config config;

	public abstract void onEnable();

	public abstract void onDisable();

	public abstract boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);

	public Config getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml again; a file that is not valid YAML throws and leaves the old values. */
	public void reloadConfig() {
		Map<String, Object> values = null;
		File file = new File(dataFolder, "config.yml");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				// Bukkit instead logs invalid YAML and loads a fresh configuration that lacks the
				// file's old values.
				values = new Yaml().load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		if (config == null) {
			config = new Config();
		}
		config.values = values == null ? new HashMap<String, Object>() : values;
	}

	/** Writes the values, and with copyDefaults the defaults of the keys they lack. */
	public void saveConfig() {
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		if (getConfig().copyDefaults) {
			all.putAll(config.defaults);
		}
		all.putAll(config.values);
		dataFolder.mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dataFolder, "config.yml")), "UTF-8")) {
			new Yaml().dump(all, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The file's values over the defaults that addDefault gives. */
	public static class Config {

		private Map<String, Object> values;
		private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
		private boolean copyDefaults;

		public Config options() {
			return this;
		}

		public void copyDefaults(boolean copyDefaults) {
			this.copyDefaults = copyDefaults;
		}

		public void addDefault(String key, Object value) {
			defaults.put(key, value);
		}

		private Object get(String key) {
			return values.containsKey(key) ? values.get(key) : defaults.get(key);
		}

		public String getString(String key) {
			return get(key) == null ? null : get(key).toString();
		}

		public boolean getBoolean(String key) {
			return Boolean.TRUE.equals(get(key));
		}

		public int getInt(String key) {
			// A non-number gives 0 even where a numeric default exists; Bukkit falls back to that
			// default.
			return get(key) instanceof Number ? ((Number) get(key)).intValue() : 0;
		}

		public List<String> getStringList(String key) {
			List<String> list = new ArrayList<String>();
			if (get(key) instanceof List) {
				for (Object value : (List<?>) get(key)) {
					list.add(String.valueOf(value));
				}
			}
			return list;
		}
	}
}
