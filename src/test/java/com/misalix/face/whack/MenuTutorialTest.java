/*
 * On fresh prefs, the first-run tutorial leads from the menu's play button through the level
 * screen to level 1. The test checks that the level opens with a TutorialLayer and that health is
 * still 5.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.LevelCameraScreen;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.gdx.ui.TutorialLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTutorialTest {

	@Test
	public void firstRunTutorialLeadsFromMenuPlayToLevelOneWithoutSpendingALife() {
		Game g = Game.start();
		g.runUntil(MainMenuScreen.class, 15);
		g.tap(100011);
		assertTrue(g.runUntil(LevelScreen.class, 2) instanceof LevelScreen);
		// only level 1's block is open under the mask
		g.tap(2000);
		assertTrue(g.texts().contains("LEVEL 1"));
		g.tap(2001);
		assertTrue(g.runUntil(LevelCameraScreen.class, 2) instanceof LevelCameraScreen);
		g.run(0.2f);
		assertTrue((g.find(TutorialLayer.class) != null));
		// Five is the health a fresh save has, so starting this level spent no life.
		assertEquals(5, g.settings().getHealth());
	}
}
