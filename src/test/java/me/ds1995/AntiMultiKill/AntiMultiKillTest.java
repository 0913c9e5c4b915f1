/*
 * Drives the plugin end to end through server.Console. Each test writes a configuration or leaves
 * none, feeds console lines through run, and checks the printed output, the rewritten
 * configuration.yml, or the Killer and Killed rows in the SQLite times.db. emptyServer wipes the
 * plugins folder before every test, so a test sees state from an earlier run only when it calls
 * run twice itself. Player messages print as "[NAME] text" and hits as "hit A B allowed" or
 * "cancelled".
 */
package me.ds1995.AntiMultiKill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.Console;

// Runs in target/server (surefire's working directory), the stand-in server's folder.
class AntiMultiKillTest {
	/**
	 * A script item that is not a String: it runs between two console lines, e.g. to sleep or to
	 * edit the configuration while the plugin is enabled.
	 */
	interface Step {
		void run() throws Exception;
	}

	static final Path CONFIG = Path.of("plugins/AntiMultiKill/configuration.yml");

	@BeforeEach
	void emptyServer() throws Exception {
		// Files.walk throws on a missing start folder, as before the first test.
		if(!new File("plugins").exists()) return;
		try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
			// Reverse order puts every path after its children, so folders are already empty when
			// File.delete reaches them.
			files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
		}
	}

	// Starts the plugin on the stand-in console and types the lines; a Step runs between two lines.
	static String run(Object... script) throws Exception {
		Iterator<Object> next = Arrays.asList(script).iterator();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Console pulls lines only through readLine, so this reader plays the script; returning
		// null at its end stops Console's loop.
		Console.run(new BufferedReader(Reader.nullReader()) {
			public String readLine() {
				while(next.hasNext()) {
					Object item = next.next();
					if(item instanceof String) return (String) item;
					try {
						((Step) item).run();
					} catch (Exception e) {
						// This override declares no checked exception, so a failing Step is
						// wrapped and fails the test with its cause.
						throw new RuntimeException(e);
					}
				}
				return null;
			}
		}, new PrintStream(out, true, StandardCharsets.UTF_8));
		// Writing and reading in UTF-8 keeps the § colour character intact.
		return out.toString(StandardCharsets.UTF_8);
	}

	static void config(String cooldown, String remain, String kills) throws Exception {
		Files.createDirectories(CONFIG.getParent());
		// The killer message starts with &a, and both messages use every placeholder, so tests see
		// how each one comes out.
		Files.writeString(CONFIG, "Cooldown: " + cooldown + "\nMessage killer: '&a{player} hit {target}, {remain}'\n"
				+ "Message killed: '{player} killed by {target}, {remain}'\nRemain: " + remain + "\nKills: " + kills + "\n");
	}

	static String times() throws Exception {
		StringBuilder rows = new StringBuilder();
		// Each row becomes "Killer>Killed "; an empty result means nothing is stored.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:plugins/AntiMultiKill/times.db");
				ResultSet rs = c.createStatement().executeQuery("SELECT Killer, Killed FROM times")) {
			while(rs.next()) rows.append(rs.getString("Killer")).append(">").append(rs.getString("Killed")).append(" ");
		}
		return rows.toString();
	}

	@Test
	void firstStartWritesConfigurationAndTimesTable() throws Exception {
		run();
		String config = Files.readString(CONFIG);
		// Only the starts of the default messages are checked.
		for(String key : new String[] {"Cooldown: 60", "Message killer: '[AMK] You killed {target}", "Message killed: ", "Remain: minutes", "Kills: 1"}) {
			assertTrue(config.contains(key), key);
		}
		assertEquals("", times());
	}

	@Test
	void killBlocksBothWaysAndIsStored() throws Exception {
		config("60", "seconds", "1");
		// After A kills B, A hitting B gets the killer message and B hitting A gets the killed
		// one, both with 60 seconds left; C died with no killer, so A and C still fight.
		String out = run("kill A B", "hit A B", "hit B A", "hit A C", "die C", "hit C A");
		assertTrue(out.contains("[A] §aA hit B, 60\nhit A B cancelled\n"), out);
		assertTrue(out.contains("[B] B killed by A, 60\nhit B A cancelled\n"), out);
		assertTrue(out.contains("hit A C allowed\nhit C A allowed\n"), out);
		// die C stores no row.
		assertEquals("A>B ", times());
	}

	@Test
	void killsCountsPerPairBeforeTheCooldown() throws Exception {
		config("60", "minutes", "2");
		// With Kills 2, one kill of B still lets A hit B, while the second blocks it and reports
		// 60 seconds as 1 minute; the second kill of C blocks A hitting C, so kills count per
		// pair.
		String out = run("kill A C", "kill A B", "hit A B", "kill A B", "hit A B", "kill A C", "hit A C");
		assertTrue(out.startsWith("hit A B allowed\n[A] §aA hit B, 1\nhit A B cancelled\n"), out);
		assertTrue(out.endsWith("hit A C cancelled\n"), out);
	}

	@Test
	void bypassAndCooldownOverAllowHits() throws Exception {
		config("1", "seconds", "1");
		// The test expects A's bypass to let only A's hits through, and the 1100 ms sleep to
		// outlast C's 1-second cooldown on D.
		String out = run("perm A amk.bypass", "kill A B", "hit A B", "hit B A", "kill C D", (Step) () -> Thread.sleep(1100), "hit C D");
		assertTrue(out.contains("hit A B allowed\n"), out);
		assertTrue(out.contains("hit B A cancelled\n"), out);
		assertTrue(out.endsWith("hit C D allowed\n"), out);
	}

	@Test
	void restartReadsCooldownsBack() throws Exception {
		// The second run enables the plugin again, so it can only know of the kill through
		// times.db left on disk.
		run("kill A B");
		assertTrue(run("hit A B").endsWith("hit A B cancelled\n"));
	}

	@Test
	void oldConfigurationIsUpgraded() throws Exception {
		Files.createDirectories(CONFIG.getParent());
		// An older layout, with a single Message key and an extra Spawn section.
		Files.writeString(CONFIG, "Cooldown: 30\nMessage: 'old {target}'\nSpawn:\n  x: 1\n");
		run();
		String config = Files.readString(CONFIG);
		// The upgraded file keeps Cooldown and Spawn, moves the old Message text into Message
		// killer, appends the missing keys with defaults and puts a comment line above each key.
		assertTrue(config.startsWith("# Cooldown (seconds) \nCooldown: 30\n\nSpawn:\n  x: 1\n# Message to inform"), config);
		assertTrue(config.contains("# {remain}: Time remaining before you can hit again \nMessage killer: old {target}\n"), config);
		assertTrue(config.endsWith("# Remain argument as seconds or minutes? \nRemain: minutes\n# How many kills before cooldown? \nKills: 1\n"), config);
		assertFalse(config.contains("Message:"), config);
	}

	@Test
	void amkReloadAppliesTheNewCooldown() throws Exception {
		String out = run("kill A B", (Step) () -> Files.writeString(CONFIG, Files.readString(CONFIG).replace("Cooldown: 60", "Cooldown: 0")),
				"cmd A amk reload", "hit A B", "cmd A amk");
		// The kill prints nothing, and the usage text replaces <command> with the label.
		assertEquals("[A] [AMK] Configuration reloaded!\nhit A B allowed\n[A] /amk reload\n", out);
	}
}
