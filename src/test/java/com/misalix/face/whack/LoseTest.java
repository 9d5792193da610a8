package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.gdx.ui.GameOverUI;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.gdx.ui.ReviveLayer;
import com.misalix.gdx.ui.ShopLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoseTest {

	/** Plays on, untouched, until weapons end the player and the revive offer is up; its price. */
	static String lose(Game g) {
		// Allows up to 30 s of play for the attackers to bring HP to zero.
		assertTrue(g.runUntil(() -> g.find(ReviveLayer.class) != null, 30));
		// Lets the revive panel finish showing before its price is read.
		g.run(0.5f);
		// the price label is the last actor of the panel that holds the gold button
		return Game.text(g.tagged(100030).getParent().getChildren().peek());
	}

	@Test
	public void loseOffersReviveByVideoOnceAndForGoldAtRisingPricesThenCloseShowsTheFailScreen() {
		WinTest.seed(2);
		Game g = Game.start();
		// level 3: its attackers hit for 80 of the 100 HP (40 after a revive)
		g.playLevel(2);

		// The gold price doubles with each loss: 350, then 700, then 1,400.
		assertEquals("350", lose(g));
		g.tap(100031);
		g.run(0.5f);
		assertNull(g.find(ReviveLayer.class));
		assertEquals(1000, g.settings().getGoldNumber());

		assertEquals("700", lose(g));
		// The video revive is offered only once, so its button is disabled on the second loss.
		assertEquals(Touchable.disabled, g.tagged(100031).getTouchable());
		g.tap(100030);
		// 1000 - 700 = 300.
		assertEquals(300, g.settings().getGoldNumber());

		assertEquals("1,400", lose(g));
		g.tap(100030);
		g.run(0.5f);
		// 300 gold can't pay 1,400, so the shop opens and nothing is spent.
		assertNotNull(g.find(ShopLayer.class));
		assertEquals(300, g.settings().getGoldNumber());
		// Two closes, the shop first, lead to the fail screen.
		g.tap(10005);
		g.run(0.5f);
		g.tap(10005);
		g.run(0.5f);
		assertNotNull(g.find(GameOverUI.class));
		assertTrue(g.texts().contains("LEVEL FAILED"));
		assertTrue(g.sounds.contains(16));
		g.tap(10001);
		assertTrue(g.runUntil(LevelScreen.class, 5) instanceof LevelScreen);
	}
}
