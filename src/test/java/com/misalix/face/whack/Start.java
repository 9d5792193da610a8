package com.misalix.face.whack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as Android does and feeds it the input given in -Dplay, steps split by ';':
 * "wait S" (seconds), "tap X Y" and "drag X1 Y1 X2 Y2 [S]" at 480x800 screen points (y down),
 * "back". Prints each screen the game switches to, then what the last one shows.
 * -Dcamera=front gives the device a front camera (with the permission granted).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		boolean front = "front".equals(System.getProperty("camera"));
		// The same flag also grants the camera permission.
		Game game = Game.start(front, front);
		game.printScreens = true;
		// Without -Dplay it only waits 7 seconds.
		for (String step : System.getProperty("play", "wait 7").split(";")) {
			String[] w = step.trim().split("\\s+");
			float[] n = new float[w.length];
			// n[0] stays 0; a non-number argument throws NumberFormatException.
			for (int i = 1; i < w.length; i++)
				n[i] = Float.parseFloat(w[i]);
			switch (w[0]) {
			case "wait":
				game.run(n[1]);
				break;
			case "tap":
				game.display.tap(n[1], n[2]);
				break;
			case "drag":
				// Duration defaults to 0.5 s.
				game.display.drag(n[1], n[2], n[3], n[4], w.length > 5 ? n[5] : 0.5f);
				break;
			case "back":
				game.back();
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
		}
		System.out.print(game.show());
	}
}
