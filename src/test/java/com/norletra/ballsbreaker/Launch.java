package com.norletra.ballsbreaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;

/**
 * Starts the game on the host and plays a script, printing what happens:
 *
 *     mvn -q test -Dtest=Launch -Dscript=FILE
 *
 * One command a line, # starts a comment: wait MS, tap X Y, drag X1 Y1 X2 Y2, key back|menu,
 * dialog LABEL, shot FILE, board, later HOURS, prefs, leave, return, notification N. Lines are read
 * as they arrive, so a named pipe plays live. Without -Dscript it waits for the main menu.
 *
 * Before the start, as a device has them: -Dcountry=CC the SIM country, -Dprefs=FILE preferences
 * kept from earlier runs, a line each as prefs prints them (NAME: key=value).
 */
public class Launch extends Host {
	private static final long MAIN_MENU_TIMEOUT_MS = 30000;

	{
		mEcho = true;
	}

	@Before
	@Override
	public void launch() {
		String country = System.getProperty("country");
		if (country != null && !country.isEmpty()) {
			TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(telephony).setSimCountryIso(country.toLowerCase(Locale.ROOT));
		}
		String prefs = System.getProperty("prefs");
		if (prefs != null && !prefs.isEmpty()) {
			try {
				for (String line : Files.readAllLines(Paths.get(prefs), StandardCharsets.UTF_8)) {
					store(line.replaceFirst("^prefs: ", "").trim());
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		// A device has a browser and the store, which the web pages and the rating open.
		installBrowser();
		super.launch();
	}

	/**
	 * NAME: key=value; true or false a boolean, a number with a point a float, else an int, or a
	 * long when it does not fit, and any other value a string.
	 */
	private static void store(String line) {
		int colon = line.indexOf(": ");
		int equals = line.indexOf('=', colon + 2);
		if (line.isEmpty() || colon < 0 || equals < 0) {
			return;
		}
		String text = line.substring(equals + 1);
		Object value = text;
		if (text.equals("true") || text.equals("false")) {
			value = Boolean.parseBoolean(text);
		} else if (text.matches("-?\\d+\\.\\d*(E-?\\d+)?")) {
			value = Float.parseFloat(text);
		} else if (text.matches("-?\\d+")) {
			long number = Long.parseLong(text);
			value = number == (int) number ? (Object) (int) number : (Object) number;
		}
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences(line.substring(0, colon), Context.MODE_PRIVATE).edit();
		put(editor, line.substring(colon + 2, equals), value);
		editor.commit();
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
		try (BufferedReader reader = Files.newBufferedReader(Paths.get(script), StandardCharsets.UTF_8)) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				play(line);
			}
		}
	}

	private void play(String line) throws Exception {
		int comment = line.indexOf('#');
		String command = (comment >= 0 ? line.substring(0, comment) : line).trim();
		if (!command.isEmpty()) {
			System.out.println("> " + command);
			run(command.split("\\s+", 2));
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
			case "leave":
				leave();
				break;
			case "return":
				comeBack();
				break;
			case "notification":
				openNotification((int) n[0]);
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
