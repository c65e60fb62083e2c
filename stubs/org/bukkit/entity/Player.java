// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {

	private final String name;
	private final Inventory inventory = new Inventory();

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** As an offline-mode server derives it from the name. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Location getLocation() {
		return new Location();
	}

	public void updateInventory() {
		show("inventory: " + inventory);
	}

	/**
	 * Refuses everything, unlike Bukkit, where op status and plugin.yml defaults grant
	 * permissions.
	 */
	public boolean hasPermission(String permission) {
		return false;
	}

	public void sendMessage(String message) {
		show("chat: " + message);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		show("sound: " + sound + " " + volume + " " + pitch);
	}

	public void playEffect(Location location, Effect effect, int data) {
		show("effect: " + effect + " " + data);
	}

	public void show(String line) {
		Bukkit.out.println(name + " " + line);
	}

	public static class Inventory extends ArrayList<ItemStack> {

		/**
		 * Only appends; Bukkit merges matching stacks and returns leftovers.
		 */
		public void addItem(ItemStack item) {
			add(item);
		}
	}
}
