/*
 * Starts the app from scratch under Robolectric and follows the launch path through the loading
 * screen to the main menu. While loading, the dump from g.show() must name a skeleton-animated
 * component. Once the menu shows, the test requires at least five seconds of wall time since
 * start, a ready model, two recorded screens, the five menu buttons found by tag and the menu
 * music playing.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.misalix.face.DoodleGame;

import com.badlogic.gdx.audio.Music;
import com.misalix.common.Utils;
import com.misalix.components.SkeletonComponent;
import com.misalix.entry.MainMenuScreen;
import com.misalix.entry.StartGameLoadingScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void loadingScreenAtLeastFiveSecondsThenMainMenuWithItsButtonsAndMusic() {
		// Read before Game.start so the 5000 ms check covers the whole loading phase, not just the
		// simulated run time.
		long t0 = System.currentTimeMillis();
		Game g = Game.start();
		g.run(1);
		assertTrue(g.screen() instanceof StartGameLoadingScreen);
		// The message argument is the same dump that is searched, so a failure prints what the
		// loading screen actually held.
		assertTrue(g.show(), g.show().contains(SkeletonComponent.class.getSimpleName()));

		assertTrue(g.runUntil(MainMenuScreen.class, 15) instanceof MainMenuScreen);
		assertTrue(System.currentTimeMillis() - t0 >= 5000);
		assertTrue(DoodleGame.get().isModelReady());
		assertEquals(2, g.screens.size());
		// play, more games, settings, daily bonus, store
		for (int tag : new int[] { 100011, 100016, 100018, 100017, 10004 })
			assertNotNull(g.show(), g.tagged(tag));
		assertTrue(Utils.getAssetManager().get("music/menu.wav", Music.class).isPlaying());
	}
}
