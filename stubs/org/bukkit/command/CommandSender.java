// Stand-in for the Bukkit API.
package org.bukkit.command;

import org.bukkit.Bukkit;

/** As it stands, the console: it has every permission. */
public class CommandSender {

	public void sendMessage(String message) {
		Bukkit.out.println(message);
	}

	public boolean hasPermission(String permission) {
		return true;
	}
}
