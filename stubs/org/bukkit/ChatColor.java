// Stand-in for the Bukkit API.
package org.bukkit;

public class ChatColor {

	/** Turns altChar before a colour or format code into the section sign. */
	public static String translateAlternateColorCodes(char altChar, String text) {
		return text.replaceAll("\\Q" + altChar + "\\E(?=[0-9A-FK-ORa-fk-or])", "\u00A7");
	}
}
