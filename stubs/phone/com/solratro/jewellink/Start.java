/*
 * The start command's runner, on the stand-in phone: starts the game, renders until the main menu
 * is up, then plays the session file named by -Dsession, a step a line:
 *   tap X Y | drag X1 Y1 X2 Y2 ... | key BACK | key MENU | wait SECONDS
 * printing each step and the screen after it. Android's log goes to stdout with the game's own.
 */
package com.solratro.jewellink;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		String session = System.getProperty("session");
		Phone phone = Phone.start();
		System.out.println("screen: " + phone.screen());
		if (session == null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(session))) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			if (words[0].equals("tap")) {
				phone.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
			} else if (words[0].equals("drag")) {
				int[] points = new int[words.length - 1];
				for (int i = 0; i < points.length; ++i) {
					points[i] = Integer.parseInt(words[i + 1]);
				}
				phone.drag(points);
			} else if (words[0].equals("key")) {
				phone.key(KeyEvent.keyCodeFromString("KEYCODE_" + words[1]));
			} else if (words[0].equals("wait")) {
				phone.run(Double.parseDouble(words[1]));
			} else {
				throw new IllegalArgumentException("unknown step: " + line);
			}
			// the screen loads and slides in before a person would look at it
			phone.settle(1.5);
			System.out.println("screen: " + phone.screen() + (phone.activity().isFinishing() ? " (app ended)" : ""));
		}
	}
}
