// Stand-in for the ActionBarAPI plug-in: a real server has the plug-in itself.
package com.connorlinfoot.actionbarapi;

import org.bukkit.entity.Player;

public class ActionBarAPI {

	public static void sendActionBar(Player player, String message) {
		player.show("action bar: " + message);
	}
}
