/*
 * Runs the plug-in end to end on the stub server. Each test writes config.yml into a fresh server
 * folder, starts the server with the names of the plug-ins counted as installed, replays console
 * lines and checks the printed text. Log records, chat, sounds, effects, inventories and pearl
 * outcomes all share one buffer, so each check matches its tail or a regex over all of it.
 */
package me.cyrarex.enderpearlcooldown;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.Test;

public class EPCTest {

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own folder, named
	 * by the clock.
	 */
	private final File root = new File("target/servers/" + System.nanoTime());
	private final Path config = root.toPath().resolve("plugins/EPC++/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private void write(String yaml) throws IOException {
		Files.createDirectories(config.getParent());
		Files.write(config, yaml.getBytes());
	}

	private void start(String yaml, String... installed) throws Exception {
		write(yaml);
		Bukkit.start(root, new PrintStream(out, true), installed);
	}

	private String play(String... lines) {
		for (String line : lines) {
			Bukkit.console(line);
		}
		return out.toString();
	}

	@Test
	public void enableWritesEveryDefaultAndKeepsEdits() throws Exception {
		start("cooldown-seconds: 3");
		String file = new String(Files.readAllBytes(config));
		// Only cooldown-seconds was written, so the effect key shows that enabling adds missing
		// defaults without overwriting the edit.
		assertTrue(file.contains("cooldown-seconds: 3") && file.contains("cant-use-effect: MOBSPAWNER_FLAMES, 10"));
		assertTrue(play("Steve throw").contains("for 3 seconds"));
	}

	@Test
	public void enableFailsWithoutActionBarApi() throws Exception {
		start("use-ActionBarAPI: true");
		// ActionBarAPI is not in the installed list, so enabling fails. The pearl then flies
		// unchecked, and the command is unknown because the plug-in was dropped.
		assertTrue(play("Steve throw", "epc++").endsWith("Is it installed?\nSteve pearl flies\nUnknown command.\n"));
	}

	@Test
	public void pearlInCooldownIsBlockedAndRefunded() throws Exception {
		start("");
		assertTrue(play("Steve throw", "Steve throw").endsWith("another 15 seconds!\nSteve sound: BURP 10.0 1.0\n"
				+ "Steve effect: MOBSPAWNER_FLAMES 10\nSteve inventory: [1 ENDER_PEARL]\nSteve pearl cancelled\n"));
		start("refund-pearl: false");
		assertTrue(play("Steve throw", "Steve throw").endsWith("Steve inventory: []\nSteve pearl cancelled\n"));
	}

	@Test
	public void firstPearlAfterTheCooldownFliesAndEndsTheActionBar() throws Exception {
		start("cooldown-seconds: 0\nuse-ActionBarAPI: true\ntimeup-message: up\nentercooldown-message: in", "ActionBarAPI");
		String played = play("Steve throw", "Steve move", "Steve throw", "Steve throw");
		// The replace strips each inventory-and-flight pair, leaving the chat sequence: enter on
		// the first throw, time up on the move, enter again.
		assertTrue(played.replace("Steve inventory: []\nSteve pearl flies\n", "").endsWith("Steve chat: in\nSteve chat: up\nSteve chat: in\n"));
	}

	@Test
	public void exemptPlayersByNameOrUuidAreNeverLimited() throws Exception {
		// This is the offline-mode UUID the stub reports for Alex; the upper case here and the
		// lower-case name check that matching ignores case.
		UUID alex = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes());
		start("exempt-players: [steve, " + alex.toString().toUpperCase() + "]");
		assertFalse(play("Steve throw", "Steve throw", "Alex throw", "Alex throw").contains("chat"));
	}

	@Test
	public void actionBarCountsDown() throws Exception {
		start("use-ActionBarAPI: true\naction-bar-message: '%time% left'", "ActionBarAPI");
		assertTrue(play("Steve throw", "Steve move").matches("(?s)\\[INFO\\] Now using 'ActionBarAPI'!.*Steve action bar: 15 left\n"));
	}

	@Test
	public void reloadNeedsThePermissionAndTakesNewValues() throws Exception {
		start("");
		assertTrue(play("epc++").endsWith("like this : /epc++ reload\n"));
		write("cooldown-seconds: 7");
		// Stub players hold no permission, so the player is refused while the console below is
		// allowed.
		assertTrue(play("Steve /epc++ reload").endsWith("You need ecp.reload!\n"));
		assertTrue(play("/epc++ reload", "Steve throw").matches("(?s).*reloaded!\nSteve chat: .*for 7 seconds.*"));
	}

	@Test
	public void invalidConfigKeepsTheOldValues() throws Exception {
		start("cooldown-seconds: 7");
		write("cooldown-seconds: [");
		// The broken file must leave the earlier 7 in force.
		assertTrue(play("epc++ reload", "Steve throw").matches("(?s).*for help\n.*for 7 seconds.*"));
	}

	@Test
	public void disableSavesTheConfig() throws Exception {
		start("");
		// Deleting the file first shows that disabling writes it again.
		Files.delete(config);
		Bukkit.stop();
		assertTrue(Files.exists(config));
	}
}
