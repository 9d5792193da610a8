package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.gdx.ui.CollectUI;
import com.misalix.gdx.ui.GameOverUI;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.gdx.ui.StartUI;
import com.misalix.platform.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WinTest {

	/** A player past the tutorials with the levels up to clv open. */
	static void seed(int clv) {
		Game.prefs().edit().putString("tutorials", "tut1,tut2,tut3,tutProp").putInt("clv", clv).commit();
	}

	/** Plays the level on the touch pad, dragging to the faces given in turn, until the win panel is up. */
	static Game win(int glv, float[] faces, int... boosters) {
		// Opens levels up to glv, so the win is a first clear.
		seed(glv);
		Game g = Game.start();
		g.playLevel(glv, boosters);
		// Capped at 400 drags; without a panel, scoreAndGold's find then fails.
		for (int i = 0; i < 400 && g.find(GameOverUI.class) == null; i++)
			PlayTest.face(g, faces[i % faces.length]);
		g.run(2.5f);
		return g;
	}

	/** The win panel's "LEVEL n", score and "+ gold" labels: { score, gold }. */
	static long[] scoreAndGold(Game g) {
		// E.g. "LEVEL 2\n1300\n+ 113\n" gives { 1300, 113 }.
		Matcher m = Pattern.compile("LEVEL \\d+\n(\\d+)\n\\+ (\\d+)\n").matcher(g.texts());
		assertTrue(g.texts(), m.find());
		return new long[] { Long.parseLong(m.group(1)), Long.parseLong(m.group(2)) };
	}

	@Test
	public void winUnlocksNextLevelRefundsLifeScoresHpAndXScoreGivesGoldStarsAndFirstClearBonus() {
		// level 2 (glv 1): five kills of any face, first-clear bonus coin_100; x-score booster on
		Game g = win(1, new float[] { PlayTest.SMILE, PlayTest.O }, 100013);
		Settings s = g.settings();
		long[] sg = scoreAndGold(g);
		// kills (at most 5 x 20) + 1000 for the full HP ring, times 1.3
		assertTrue("score " + sg[0], sg[0] >= 1300 && sg[0] <= 1430);
		// Panel gold is score / 100 + 100: 1300 gives 113.
		assertEquals(sg[0] / 100 + 100, sg[1]);
		// Starting 1000, plus the panel gold, plus the 100 bonus: e.g. 1213.
		assertEquals(1000 + sg[1] + 100, s.getGoldNumber());
		// clv 2 opens level 3.
		assertEquals(2, s.getClv());
		assertEquals(5, s.getHealth());
		assertEquals(3, s.getStar(1));
		assertEquals(1, s.getPropNumber(1));
		assertNotNull(g.find(CollectUI.class));
		assertTrue(g.texts().contains("BONUS\n+ 100"));

		g.tap(2000);
		g.run(0.5f);
		// 10002 leads on to level 3's start dialog.
		g.tap(10002);
		g.runUntil(LevelScreen.class, 5);
		g.run(1);
		assertNotNull(g.show(), g.find(StartUI.class));
		assertTrue(g.texts().contains("LEVEL 3"));
	}

	@Test
	public void videoDoublesTheWinGold() {
		Game g = win(0, new float[] { PlayTest.O });
		long gold = scoreAndGold(g)[1];
		long before = g.settings().getGoldNumber();
		g.tap(100010);
		g.run(1);
		// The video pays the panel gold once more, so the panel shows it doubled.
		assertEquals(before + gold, g.settings().getGoldNumber());
		assertTrue(g.texts().contains("+ " + 2 * gold));
		assertEquals(Touchable.disabled, g.tagged(100010).getTouchable());

		g.tap(10003);
		g.runUntil(LevelScreen.class, 5);
		g.run(1);
		assertNotNull(g.find(StartUI.class));
		assertTrue(g.texts().contains("LEVEL 1"));
	}
}
