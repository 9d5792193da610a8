/*
 * Checks the rate prompt on a camera device: a win panel leads to RateUI, its button starts the
 * store page and sets the rate pref, and a later win panel shows no prompt. winPanel adds a
 * GameOverUI built from a Bundle straight to the stage and runs one frame so it is in place before
 * any check.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.misalix.face.DoodleGame;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.common.Bundle;
import com.misalix.gdx.LevelCameraScreen;
import com.misalix.gdx.ui.GameOverUI;
import com.misalix.gdx.ui.RateUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

	/** The win panel as MiceGroup.show_game_over_layer__ builds it for a first win of level 1. */
	static void winPanel(Game g) {
		Bundle b = new Bundle();
		b.put("glv", 0);
		b.put("clv", 0);
		b.put("win", 1);
		b.put("n_star", 3);
		b.putObject("score", 1030L);
		b.put("gold", 110);
		g.stage().addActor(new GameOverUI().setup(b));
		g.run(0);
	}

	// A level is won only by faces the camera shows, and the TensorFlow stand-in finds none: the
	// test puts the win panel on the level's stage itself.
	@Test
	public void rateOpensOnceAfterTheFirstWinOfLevel1OnACameraDevice() {
		WinTest.seed(0);
		// Both flags true give the device a front camera with the permission granted, which is
		// what puts level 1 on a LevelCameraScreen.
		Game g = Game.start(true, true);
		g.playLevel(0);
		assertTrue(DoodleGame.get().isSupportTF());
		assertTrue(g.screen() instanceof LevelCameraScreen);

		winPanel(g);
		// While the panel plays in, the whole stage ignores touches; the root must be touchable
		// again once the prompt is up.
		assertEquals(Touchable.disabled, g.stage().getRoot().getTouchable());
		// Polls in 0.1 s steps, so at most 3 s of game time, for the prompt to appear.
		for (int i = 0; i < 30 && g.find(RateUI.class) == null; i++)
			g.run(0.1f);
		assertNotNull(g.find(RateUI.class));
		assertEquals(Touchable.enabled, g.stage().getRoot().getTouchable());
		assertTrue(g.settings().hasRate());

		g.tap(2000);
		g.run(0.2f);
		Intent market = shadowOf(g.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + g.activity.getPackageName(), market.getDataString());
		assertNull(g.find(RateUI.class));
		assertTrue(Game.prefs().getBoolean("rate", false));

		// With the rate pref now true, a second win panel must leave no prompt after 2.5 s and the
		// stage touchable.
		winPanel(g);
		g.run(2.5f);
		assertNull(g.find(RateUI.class));
		assertEquals(Touchable.enabled, g.stage().getRoot().getTouchable());
	}
}
