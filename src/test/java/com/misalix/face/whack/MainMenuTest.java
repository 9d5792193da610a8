/*
 * Drives the main menu. click presses a tag and requires click sound 8 as the next recorded sound.
 * close backs out of a dialog and waits until it is gone. The first test seeds a due daily bonus
 * and red dots, then opens and closes each dialog in turn. The second covers the back key's exit
 * dialog with its NO, MORE and YES buttons.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.ui.DailyBonusUI;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.gdx.ui.LimitSaleUI;
import com.misalix.gdx.ui.SettingUI;
import com.misalix.gdx.ui.ShopLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void menuButtonsOpenTheirDialogsAndScreensClearRedDotsAndPlayTheClickSound() {
		// menu tutorial done, level 4 reached (a sale is on), a bonus claimed two days ago
		Game.prefs().edit().putString("tutorials", "tut1").putInt("clv", 3)
				.putLong("bonus_time", System.currentTimeMillis() - 2 * 86400000L).commit();
		Game g = Game.start();
		g.runUntil(MainMenuScreen.class, 15);
		g.run(0.3f);
		// Taken before the dialogs so the later check can see the countdown fall. The check
		// compares strings, which orders them by time only while they keep the same fixed width.
		String saleLeft = saleText(g);
		click(g, 10005); // close the daily bonus that opened by itself
		assertTrue(Game.regions(g.tagged(100016)).contains("redpoint"));
		assertTrue(Game.regions(g.tagged(100017)).contains("redpoint"));

		click(g, 100017);
		assertFalse(Game.regions(g.tagged(100017)).contains("redpoint"));
		close(g, DailyBonusUI.class);

		click(g, 100016);
		assertFalse(Game.regions(g.tagged(100016)).contains("redpoint"));
		// Opening more games is recorded in settings as well as clearing the dot.
		assertTrue(g.settings().hasClickMore());
		assertTrue(Game.logged("GameCenter", "ad message 2 "));
		assertTrue(Game.logged("Flurry", "misc {more_games=ok}"));

		click(g, 100018);
		close(g, SettingUI.class);
		click(g, 100019);
		close(g, LimitSaleUI.class);
		click(g, 10004);
		close(g, ShopLayer.class);
		assertTrue(g.runUntil(() -> saleText(g).compareTo(saleLeft) < 0, 2)); // counts down

		click(g, 100011);
		assertTrue(g.runUntil(LevelScreen.class, 2) instanceof LevelScreen);
	}

	@Test
	public void backOpensTheExitDialogWhoseNoClosesMoreShowsGamesAndYesEndsTheApp() {
		Game g = Game.startAtMenu();
		g.back();
		assertNotNull(g.tagged(2000));
		// A zero-length run comes before the ad log is checked.
		g.run(0);
		assertTrue(Game.logged("GameCenter", "ad message 17 ")); // the exit ad
		g.press(2002); // NO
		assertNull(g.tagged(2000));

		g.back();
		g.press(2001); // MORE
		g.run(0);
		assertTrue(Game.logged("GameCenter", "ad message 2 "));
		assertTrue(g.settings().hasClickMore());
		assertFalse(Game.regions(g.tagged(100016)).contains("redpoint"));

		// Checked before YES so the later assertion proves the press itself finished the activity.
		assertFalse(g.activity.isFinishing());
		g.press(2000); // YES: Gdx.app.exit() finishes the activity (whose onDestroy ends the process)
		assertTrue(g.activity.isFinishing());
	}

	static String saleText(Game g) {
		return Game.text(g.stage().getRoot().findActor("SALE_TIME"));
	}

	static void click(Game g, int tag) {
		// The sound list size is taken before the press, and get(n) then reads the first sound
		// after it; it throws if no sound was recorded.
		int n = g.sounds.size();
		g.press(tag);
		assertEquals(Integer.valueOf(8), g.sounds.get(n));
	}

	// Back closes the dialog on top, which may scale out.
	static void close(Game g, Class<?> dialog) {
		// The dialog must be present first, so a close of an absent dialog cannot pass by default.
		assertNotNull(g.find(dialog));
		g.back();
		assertTrue(g.runUntil(() -> g.find(dialog) == null, 5));
	}
}
