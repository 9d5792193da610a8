/*
 * Covers the lives dialog, opened from the level screen by tag 100020. The first test checks lives
 * regained over elapsed time, one more by video and a gold refill up to 5. The second checks that
 * a refill with too little gold opens the shop instead.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.misalix.gdx.ui.LevelScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LivesTest {

	@Test
	public void livesComeBackOverTimeThenOneByVideoThenRefillForGold() {
		// one life left, the next began to come back 61 minutes ago
		Game.prefs().edit().putInt("hp", 1).putLong("hp_time", System.currentTimeMillis() - 61 * 60000L)
				.putLong("gold", 4000).commit();
		Game g = Game.startAtMenu();
		g.tap(100011);
		g.runUntil(LevelScreen.class, 3);
		g.tap(100020);
		// From 1 life at 61 minutes, the count reads 3 with 00:28: left. That fits 30 minutes a
		// life: two lives make 60 minutes, and the 29 minutes left show as 00:28:xx once some
		// seconds pass.
		assertEquals(3, g.settings().getHealth());
		assertTrue(g.texts(), g.texts().contains("00:28:")); // to the next life

		g.tap(2001); // one life by video
		g.run(0.3f);
		// Reads prefs rather than settings, so the video life must already be saved.
		assertEquals(4, Game.prefs().getInt("hp", 0));

		g.tap(2000); // refill
		assertEquals(5, Game.prefs().getInt("hp", 0));
		// Gold goes from 4000 to 500, so this refill cost 3500.
		assertEquals(500, Game.prefs().getLong("gold", 0));
	}

	@Test
	public void refillWithoutEnoughGoldOpensTheShopAndSpendsNothing() {
		Game.prefs().edit().putInt("hp", 0).putLong("hp_time", System.currentTimeMillis()).commit();
		Game g = Game.startAtMenu();
		g.tap(100011);
		g.runUntil(LevelScreen.class, 3);
		g.tap(100020);
		g.tap(2000);
		assertNotNull(g.tagged(6124)); // the shop, gold tab
		assertEquals(0, g.settings().getHealth());
		// The prefs set no gold here, and the 1000 a fresh save reports stays untouched.
		assertEquals(1000, g.settings().getGoldNumber());
	}
}
