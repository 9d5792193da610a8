package com.misalix.face.whack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misalix.common.Utils;
import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.LevelCameraScreen;
import com.misalix.gdx.ui.LevelScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InLevelTutorialTest {

	// Pauses the level once it runs, quits to the level screen and plays the level of the block at x (top row).
	static void playNext(Game g, float x) {
		// Retried for up to 8 s because a tap may not bring up the pause dialog while the level is
		// still starting.
		g.runUntil(() -> {
			g.tap(100015);
			return g.tagged(10007) != null;
		}, 8);
		g.tap(10007);
		g.runUntil(LevelScreen.class, 5);
		g.tap(x, 580);
		// The play button is tapped only once its parent takes touches, meaning the start dialog
		// has finished appearing.
		g.runUntil(() -> g.tagged(100011).getParent().isTouchable(), 3);
		g.tap(100011);
		g.runUntil(LevelCameraScreen.class, 5);
		g.run(0.2f);
	}

	@Test
	public void tutorialsOfLevelsOneTwoThreeRunOnTheTouchPadAndAreMarkedDone() {
		// With clv 2, level 3 is the current level, so levels 1 to 3 can be played in turn.
		Game.prefs().edit().putInt("clv", 2).commit();
		Game g = Game.start();
		g.runUntil(MainMenuScreen.class, 15);
		g.tap(100011);
		g.tap(2000);
		g.tap(2001);
		g.runUntil(LevelCameraScreen.class, 2);
		g.run(0.2f);
		// T1Fake: the notice, then drag the ball up-left (front face, O mouth) to whack the mouse
		assertTrue(g.texts().contains("Oops! Your android hasn't front camera"));
		g.tap(240, 420);
		g.drag(241, 656, 191, 743, 0.3f);
		assertTrue(g.runUntil(() -> g.texts().contains("COLLECT ALL GOAL ELEMENTS"), 3));
		g.tap(412, 200);
		// hasTutorial is true while a tutorial is still to be shown, so false means done.
		assertFalse(g.settings().hasTutorial("tut1"));

		// T2: two pages; the tutorial's atlas is freed at the end
		playNext(g, 240);
		assertTrue(Utils.getAssetManager().isLoaded("tut2ui.atlas"));
		g.tap(300, 300);
		g.tap(300, 300);
		assertFalse(g.settings().hasTutorial("tut2"));
		assertFalse(Utils.getAssetManager().isLoaded("tut2ui.atlas"));

		// T3: the three props, one page each
		playNext(g, 380);
		for (String title : new String[] { "DESTROY ALL", "FROZEN", "SAFETY MASK" }) {
			assertTrue(g.texts().contains(title));
			// Each tap turns to the next prop's page.
			g.tap(285, 640);
		}
		assertFalse(g.settings().hasTutorial("tut3"));
	}
}
