package com.norletra.ballsbreaker;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the game on the host and plays a script, printing what happens:
 *
 *     mvn -q test -Dtest=Launch -Dscript=FILE
 *
 * One command a line, # starts a comment: wait MS, tap X Y, drag X1 Y1 X2 Y2, key back|menu,
 * dialog LABEL, shot FILE, board, later HOURS, prefs. Without -Dscript it waits for the main menu.
 */
public class Launch extends Host {
	private static final long MAIN_MENU_TIMEOUT_MS = 30000;

	{
		mEcho = true;
	}

	@Test
	public void play() throws Exception {
		String script = System.getProperty("script");
		if (script == null || script.isEmpty()) {
			for (long ms = 0; !hasState("WoodStateMainMenu") && !hasState("StateMainMenu") && ms < MAIN_MENU_TIMEOUT_MS; ms += FRAME_MS) {
				waitMs(FRAME_MS);
			}
			return;
		}
		List<String> lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
		for (String line : lines) {
			int comment = line.indexOf('#');
			String command = (comment >= 0 ? line.substring(0, comment) : line).trim();
			if (!command.isEmpty()) {
				System.out.println("> " + command);
				run(command.split("\\s+", 2));
			}
		}
	}

	private void run(String[] command) throws Exception {
		String arg = command.length > 1 ? command[1].trim() : "";
		float[] n = numbers(arg);
		switch (command[0]) {
			case "wait":
				waitMs((long) n[0]);
				break;
			case "tap":
				tap(n[0], n[1]);
				break;
			case "drag":
				drag(n[0], n[1], n[2], n[3]);
				break;
			case "key":
				key(arg);
				break;
			case "dialog":
				dialog(arg);
				break;
			case "shot":
				shot(arg);
				break;
			case "board":
				board();
				break;
			case "later":
				later(Double.parseDouble(arg));
				break;
			case "prefs":
				prefs();
				break;
			default:
				throw new IllegalArgumentException("unknown command: " + Arrays.toString(command));
		}
	}

	private static float[] numbers(String arg) {
		String[] parts = arg.isEmpty() ? new String[0] : arg.split("\\s+");
		float[] numbers = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				numbers[i] = Float.parseFloat(parts[i]);
			} catch (NumberFormatException e) {
				return new float[0];
			}
		}
		return numbers;
	}
}
