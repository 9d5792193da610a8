/*
 * Checks the platform side as seen in Robolectric logs, the window and the activity. The first
 * test follows the ad log codes and the keep-screen-on flag into a level and back out. The second
 * test covers three things. It checks the stored server time. It checks that music follows window
 * focus and pause while focus restores portrait. It checks that Flurry events sent after stop wait
 * for the next session. lastAd and keepScreenOn read the newest ad log and the window flag.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.badlogic.gdx.audio.Music;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.misalix.common.Utils;
import com.misalix.gdx.LevelCameraScreen;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.gdx.ui.PauseUI;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	@Test
	public void aLevelClosesTheBannerAndKeepsTheScreenOnUntilLeft() {
		Game g = Game.startAtMenu();
		g.run(0);
		assertTrue(Game.logged("GameCenter", "ad message 5 ")); // banner
		assertTrue(Game.logged("GameCenter", "ad message 9 ")); // full-screen ad after loading
		assertTrue(Game.logged("Flurry", "ad {ad_static=full}"));
		g.press(100011);
		g.runUntil(LevelScreen.class, 2);
		g.tap(100, 580); // level 1
		g.press(100011);
		g.runUntil(LevelCameraScreen.class, 3);
		g.run(0);
		// Entering a level logs code 6, and leaving it logs code 5, the banner.
		assertEquals("ad message 6 ", lastAd());
		assertTrue(keepScreenOn(g));

		// pause (once the "ready, go" is over)
		assertTrue(g.runUntil(() -> {
			g.tap(100015);
			return g.find(PauseUI.class) != null;
		}, 5));
		g.press(10007); // quit
		g.runUntil(LevelScreen.class, 3);
		g.run(0);
		assertEquals("ad message 5 ", lastAd());
		assertFalse(keepScreenOn(g));
	}

	@Test
	public void serverTimeStoredSoundsFollowFocusAndPauseFlurryWaitsForItsSession() {
		Game g = Game.startAtMenu();
		// The start server time is serverTime scaled from seconds to milliseconds.
		assertEquals(DGlobalPrefences.serverTime * 1000, PlatformDC.get().getStartServerTime());
		// serverTime must lie within 60 seconds of today.
		assertEquals(DailyBonusTest.today() / 1000, DGlobalPrefences.serverTime, 60);

		Music menu = Utils.getAssetManager().get("music/menu.wav", Music.class);
		g.controller.windowFocusChanged(false);
		assertFalse(menu.isPlaying());
		// Landscape is requested while unfocused, and regaining focus must set portrait back.
		g.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		g.controller.windowFocusChanged(true);
		assertTrue(menu.isPlaying());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, g.activity.getRequestedOrientation());

		g.pause();
		assertFalse(menu.isPlaying());
		g.controller.stop();
		// Sent after stop, so Flurry has no session for them yet.
		PlatformUtils.flurry(FlurryMessage.misc("a", "1"));
		PlatformUtils.flurry(FlurryMessage.misc("b", "2"));
		List<ShadowLog.LogItem> flurry = ShadowLog.getLogsForTag("Flurry");
		int n = flurry.size();
		// The newest Flurry log is still the session end, so neither event was written.
		assertEquals("session ended", flurry.get(n - 1).msg);
		g.controller.restart().resume();
		g.run(0);
		assertTrue(menu.isPlaying());
		flurry = ShadowLog.getLogsForTag("Flurry");
		// After the restart the session opens first, then the two held events follow.
		assertEquals("session started", flurry.get(n).msg);
		assertEquals("misc {b=2}", flurry.get(n + 1).msg); // newest first
		assertEquals("misc {a=1}", flurry.get(n + 2).msg);
	}

	static String lastAd() {
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("GameCenter");
		// 13 characters is exactly "ad message 5 ", trailing space included. A two-digit code such
		// as 17 is cut to "ad message 17", so only one-digit codes compare in full.
		return l.get(l.size() - 1).msg.substring(0, 13);
	}

	static boolean keepScreenOn(Game g) {
		// The window's flags are tested bitwise for FLAG_KEEP_SCREEN_ON, which is non-zero while
		// set.
		return (g.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}
}
