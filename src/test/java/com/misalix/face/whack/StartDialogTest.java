/*
 * Seeds a player who won level 1 with 2 stars and has no blood booster and no life left, then
 * opens level 1's start dialog from the level screen. It checks the goal and star art, selects the
 * x-score booster, sends an empty blood booster to the shop, and on play with no life gets the
 * more-health panel. After a 3500-gold refill, play starts the camera level, spends one selected
 * x-score booster and leaves blood at 0.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.LevelCameraScreen;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.gdx.ui.MoreHealthUI;
import com.misalix.gdx.ui.ShopLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartDialogTest {

	@Test
	public void startDialogShowsGoalsAndStarsTogglesBoostersOrOpensTheShopAndPlaySpendsALifeOrAsksForMore() {
		// level 1 won with 2 stars; no blood booster, 2 x-score; no life left
		Game.prefs().edit().putInt("clv", 1).putString("stars", "2").putString("tutorials", "tut1")
				.putLong("bonus_time", System.currentTimeMillis()).putInt("prop0", 0).putInt("hp", 0)
				.putLong("hp_time", System.currentTimeMillis()).putLong("gold", 5000).commit();
		Game g = Game.start();
		g.runUntil(MainMenuScreen.class, 15);
		g.tap(100011);
		g.runUntil(LevelScreen.class, 2);
		// The point whose tap opens level 1's dialog, in 480x800 screen points with y down.
		g.tap(100, 580);
		g.runUntil(() -> g.tagged(100013).getParent().isTouchable(), 3); // scaled in
		String texts = g.texts();
		assertTrue(texts, texts.contains("LEVEL 1\n") && texts.contains("GOALS:\n3\n"));
		String regions = "";
		for (Actor a : g.actors())
			regions += Game.regions(a) + " ";
		// star_1 star_1 star_0 is 2 of 3 stars lit, as in the seeded "2".
		assertTrue(regions, regions.contains("star_1 star_1 star_0") && regions.contains("goal_O"));

		g.tap(100013);
		assertTrue(Game.regions(g.tagged(100013)).contains("board_2")); // selected
		g.tap(100012); // none left
		assertTrue((g.find(ShopLayer.class) != null));
		g.tap(10005);
		assertFalse((g.find(ShopLayer.class) != null));

		g.tap(100011);
		assertTrue((g.find(MoreHealthUI.class) != null));
		g.tap(2000); // refill for 3500 gold
		g.tap(10005);
		assertFalse((g.find(MoreHealthUI.class) != null));
		g.tap(100011);
		// The refill then the play tap leave 4 lives.
		assertEquals(4, g.settings().getHealth());
		assertTrue(g.runUntil(LevelCameraScreen.class, 3) instanceof LevelCameraScreen);
		// The seeded 2 x-score boosters less the one used give 1; blood stays at 0.
		assertEquals(1, g.settings().getPropNumber(1));
		assertEquals(0, g.settings().getPropNumber(0));
	}
}
