/*
 * Enforces a per-player cooldown on throwing ender pearls in a Bukkit plugin. The launch handler
 * records the time of a player's first throw in the shared cooldowns map. It cancels, and can
 * refund, later throws until the configured seconds pass, then clears the entry on the first throw
 * after that. The move handler reads the same map through getTimeLeft to show the remaining
 * seconds on the action bar when that option is on. Messages, the exempt list, the sound and the
 * effect all come from the config, whose defaults onEnable sets up first.
 */
package me.cyrarex.enderpearlcooldown;

import com.connorlinfoot.actionbarapi.ActionBarAPI;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class EPC extends JavaPlugin implements Listener {

	/**
	 * Maps a player's UUID to the epoch millisecond of the throw that started the cooldown; an
	 * entry stays until that player's next throw after the cooldown has run out.
	 */
	private Map<UUID, Long> cooldowns = new HashMap<UUID, Long>();

	@Override
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
                // With copyDefaults on, the saveConfig call below writes the defaults added here
                // to disk, so the file gains any missing keys.
                getConfig().options().copyDefaults(true);
		getConfig().addDefault("timeup-message", "&5&lEnderpearl Launched!");
                getConfig().addDefault("cooldown-seconds", 15);
		getConfig().addDefault("perm-message", "&bNo permission! You need %perm%!");
		getConfig().addDefault("refund-pearl", true);
		getConfig().addDefault("use-runnable", true);
		getConfig().addDefault("action-bar-message", "&eYou have &c%time%&e second/s left!");
		getConfig().addDefault("cantuse-message", "&5&lYou can't use enderpearls for another %cooldown% seconds!");
		getConfig().addDefault("entercooldown-message", "&5&lYou won't be allowed to use enderpearls for %cooldown% seconds!");
		getConfig().addDefault("error-message", "&cError: &aPlease use the command like this : %usage%");
		getConfig().addDefault("reload-message", "&dEPC++: &aConfig reloaded!");
		getConfig().addDefault("invalid-configuration-message", "&cError: &aPlease take a look over your config. Go here -> http://yaml-online-parser.appspot.com/ for help");
		// Entries may be player names or UUIDs
		getConfig().addDefault("exempt-players", Arrays.asList("ExamplePlayer", "00000000-0000-4000-8000-000000000000"));
		getConfig().addDefault("cant-use-sound", "BURP, 10, 1");
		getConfig().addDefault("use-ActionBarAPI", false);
		getConfig().addDefault("cant-use-effect", "MOBSPAWNER_FLAMES, 10");
                saveConfig();

		// When the ActionBarAPI option is on and that plugin is not enabled, enabling stops with
		// an exception before onMove can ever call into it.
		if (getConfig().getBoolean("use-ActionBarAPI")) {
			if (Bukkit.getPluginManager().isPluginEnabled("ActionBarAPI")) {
				Bukkit.getLogger().info("Now using 'ActionBarAPI'!");
			} else {
				throw new NullPointerException("Couldn't locate ActionBarAPI. Is it installed?");
			}
		}

	}

	@Override
	public void onDisable() {
		reloadConfig();
		saveConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		// Any other command name returns false so Bukkit shows its usage; this command always
		// returns true, and with two or more arguments, or one that is not reload, nothing is
		// sent.
		if (cmd.getName().equalsIgnoreCase("epc++")) {
			if (args.length == 0) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
						getConfig().getString("error-message").replace
						("%usage%", "/epc++ reload")));
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					if (sender.hasPermission("ecp.reload")) {
						// If reloading throws, the sender gets the invalid-configuration message
						// instead of the reload message.
						try {
                                                        reloadConfig();
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
									getConfig().getString("reload-message")));
						} catch (Exception e) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
									getConfig().getString("invalid-configuration-message")));
						}
					} else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
								getConfig().getString("perm-message").replace("%perm%", "ecp.reload")));
					}
				}
			}
			return true;
		}
		return false;
	}

	@EventHandler
	public void onMove(final PlayerMoveEvent e) {
                        // Both checks are needed: getTimeLeft unboxes the map entry, and an entry
                        // outlives its cooldown until the next throw, so without the "0" check
                        // expired players would keep seeing zero.
                        if ((cooldowns.get(e.getPlayer().getUniqueId()) != null) && !(getTimeLeft(e.getPlayer()).equalsIgnoreCase("0"))) {
				if (getConfig().getBoolean("use-ActionBarAPI")) {
					ActionBarAPI.sendActionBar(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("action-bar-message").replace("%time%", getTimeLeft(e.getPlayer()))));
				}
		}
	}

	@EventHandler
	public void onThrowPearl(ProjectileLaunchEvent e) {
		if (e.getEntity() instanceof EnderPearl
				&& e.getEntity().getShooter() instanceof Player) {
                        
			Player player = (Player) e.getEntity().getShooter();
			UUID uuid = player.getUniqueId();
			long current = System.currentTimeMillis();

			// An entry matches either the player name or the UUID string, ignoring case; a match
			// returns before any cooldown logic, so exempt players never get a map entry.
			for (int i = 0; i < getConfig().getStringList("exempt-players").size(); i++) {
				if (getConfig().getStringList("exempt-players").get(i).equalsIgnoreCase(player.getName()) || getConfig().getStringList("exempt-players").get(i).equalsIgnoreCase(uuid.toString())) {
					return;
				}
			}

			if (cooldowns.containsKey(uuid)) {
				long time = current - cooldowns.get(uuid);
				// With 15 seconds set, a throw 15000 ms after the recorded one gives 15000 >=
				// 15000, so the entry is removed and this throw goes through without starting a
				// new cooldown; the following throw starts one.
				if (time >= getConfig().getInt("cooldown-seconds") * 1000) {
					cooldowns.remove(uuid);
					if (player != null) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&',
								getConfig().getString("timeup-message")));
					}
				} else {
					// Cancelling the launch does not hand the pearl back, which is why the refund
					// below adds one ender pearl.
					e.setCancelled(true);

					if (getConfig().getBoolean("refund-pearl")) {
						player.getInventory().addItem(
								new ItemStack(Material.ENDER_PEARL, 1));
					}

					// The placeholder is replaced after colour translation, so the inserted
					// seconds take the colour set just before them.
					player.sendMessage(ChatColor.translateAlternateColorCodes('&',
							getConfig().getString("cantuse-message")).replace
							("%cooldown%", getTimeLeft(player)));
					playCantUseSound(player);
					playCantUseEffect(player);
				}
			} else {
				// Only this first throw stores a time, so the cooldown is measured from here.
				cooldowns.put(uuid, current);

				player.sendMessage(ChatColor.translateAlternateColorCodes('&',
						getConfig().getString("entercooldown-message")).replace
						("%cooldown%", getConfig().getInt("cooldown-seconds")+""));
			}
			// Resends the inventory to the client so a refunded or used pearl shows correctly.
			player.updateInventory();
		}
	}

	private String getTimeLeft(Player player) {
		long current = System.currentTimeMillis();
		// Callers must make sure the player has an entry, since the stored value is unboxed here.
		long elapsed = current - cooldowns.get(player.getUniqueId());
		// elapsed / 1000 is integer division, so the result is always whole seconds, e.g. 15 -
		// 4700/1000 = 15 - 4 = 11, and "##.#" never shows a fraction.
		double timeLeft = getConfig().getInt("cooldown-seconds") - elapsed / 1000;
		// Zero or below returns "0", the value onMove checks for to stop showing the countdown.
		if (timeLeft > 0) {
			return new DecimalFormat("##.#").format(timeLeft).replace("-", "");
		} else {
			return "0";
		}
	}

	private void playCantUseEffect(Player player) {
		// The effect setting reads "NAME, number": the name is upper-cased and looked up as an
		// Effect constant, and a second part that is not a number keeps data at 10 and logs an
		// error.
		Effect e = Effect.valueOf(getConfig().getString("cant-use-effect").split(", ")[0].toUpperCase());
		int data = 10;
		try {
			data = Integer.parseInt(getConfig().getString("cant-use-effect").split(", ")[1]);
		} catch (NumberFormatException n) {
			Bukkit.getLogger().severe("Can't parse integer from effect split \", \"[1]");
		}

		player.playEffect(player.getLocation(), e, data);
	}

	private void playCantUseSound(Player player) {
		// The sound setting reads "NAME, volume, pitch", split on a comma and a space; a volume or
		// pitch that is not a number stays at 10 and logs an error.
		Sound s = Sound.valueOf(getConfig().getString("cant-use-sound").split(", ")[0].toUpperCase());
		float volume = 10;
		float pitch = 10;
		try {
			volume = Float.parseFloat(getConfig().getString("cant-use-sound").split(", ")[1]);
		} catch (NumberFormatException n) {
			Bukkit.getLogger().severe("Can't parse integer from sound split \", \"[1]");
		}
		try {
			pitch = Float.parseFloat(getConfig().getString("cant-use-sound").split(", ")[2]);
		} catch (NumberFormatException n) {
			Bukkit.getLogger().severe("Can't parse integer from sound split \", \"[2]");
		}

		player.playSound(player.getLocation(), s, volume, pitch);
	}
}
