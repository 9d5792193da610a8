/*
 * Tests of the main menu's daily bonus, with saved state written through Game.prefs before
 * Game.start reads it. The first test seeds six claimed days, the last one two days old, so the
 * bonus opens by itself. It claims day 7, checks that a second claim on the same day gives
 * nothing, and then moves the server clock a day ahead to claim day 1 of a new cycle. The second
 * test removes the network, so the server time stays 0: the bonus does not open by itself, and its
 * button shows the network error.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.ui.CollectUI;
import com.misalix.gdx.ui.DailyBonusUI;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.Settings;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {
	/**
	 * Milliseconds in a day, the same span as Settings.DAY.
	 */
	static final long DAY = 86400000L;

	/** Now on the bonus clock (local time). */
	static long today() {
		// Adds the zone offset, as the device-clock fallback of getCurrentServerTime does.
		return System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis());
	}

	@Test
	public void claimsDaySevenWithAHammerOnceADayThenDayOneTheNextDay() {
		// six days claimed, the last two days ago
		Game.prefs().edit().putString("tutorials", "tut1").putInt("bonus_day", 6)
				.putLong("bonus_time", System.currentTimeMillis() - 2 * DAY).commit();
		// "tut1" without a trailing comma parses the same, because Settings splits on commas and
		// skips empty parts.
		Game g = Game.start();
		g.runUntil(MainMenuScreen.class, 15);
		g.run(0);
		Settings s = g.settings();
		// Stage coordinates with y up; Game.tap flips them for the display.
		g.tap(240, 182); // day 7 of the bonus that opened by itself
		assertTrue(g.runUntil(() -> g.find(CollectUI.class) != null, 5));
		assertTrue(g.texts().contains("DAILY BONUS\n+ 3,000\n+ 1"));
		// Read from the saved Preferences, so the claim was also flushed: 1000 starting coins plus
		// 3000 gives 4000.
		assertEquals(4000, Game.prefs().getLong("gold", 0));
		assertEquals(3, Game.prefs().getInt("prop2", 0)); // hammer
		assertEquals(7, Game.prefs().getInt("bonus_day", 0));
		assertFalse(Game.regions(g.tagged(100017)).contains("redpoint"));
		assertTrue(Game.logged("Flurry", "misc {daily_bonus=day_7}"));
		g.press(2000);
		assertTrue(g.runUntil(() -> g.find(CollectUI.class) == null, 5));

		g.press(100017); // again today: day 7 shows claimed
		g.tap(240, 182);
		// Still 4000, so the second tap on the same day granted nothing.
		assertEquals(4000, s.getGoldNumber());
		MainMenuTest.close(g, DailyBonusUI.class);

		// Restarts the server clock one day ahead; getCurrentServerTime counts on from this value.
		PlatformDC.get().setStartServerTime(PlatformDC.get().getCurrentServerTime() + DAY);
		g.press(100017);
		g.tap(140, 590); // the next day: day 1 of a new cycle
		// 4000 + 300 gives 4300; the unchanged prop count shows that day 1 gives no booster.
		assertEquals(4300, s.getGoldNumber());
		assertEquals(3, s.getPropNumber(2));
	}

	@Test
	public void offlineTheBonusShowsTheNetworkErrorWhoseOkClosesIt() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the server never answers.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		Game.prefs().edit().putString("tutorials", "tut1").commit();
		Game g = Game.start();
		g.runUntil(MainMenuScreen.class, 15);
		g.run(0);
		// 0 means no server answer, so the clock falls back to the device time.
		assertEquals(0, PlatformDC.get().getStartServerTime());
		assertNull(g.find(DailyBonusUI.class)); // not opened by itself
		assertFalse(Game.regions(g.tagged(100017)).contains("redpoint"));

		g.press(100017);
		assertTrue(g.texts().contains("NETWORK ERROR"));
		g.tap(10005); // OK
		assertTrue(g.runUntil(() -> g.find(DailyBonusUI.class) == null, 5));
		// Still the 1000 of a new player, so nothing was granted.
		assertEquals(1000, g.settings().getGoldNumber());
	}
}
