package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.mice.LevelData;
import com.misalix.gdx.ui.GameOverUI;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.gdx.ui.ReviveLayer;
import com.misalix.gdx.ui.ShopLayer;
import com.misalix.platform.PlatformDC;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoseTest {

	/** Plays on, untouched, until a weapon ends the player and the revive offer is up; its price. */
	static String lose(Game g) {
		for (int i = 0; i < 600 && g.find(ReviveLayer.class) == null; i++)
			g.run(0.1f);
		g.run(0.5f);
		assertNotNull(g.find(ReviveLayer.class));
		// the price label is the last actor of the panel that holds the gold button
		return Game.text(g.tagged(100030).getParent().getChildren().peek());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loseOffersReviveByVideoOnceAndForGoldAtRisingPricesThenCloseShowsTheFailScreen() throws Exception {
		Game.seedPlayer(2);
		Game g = Game.start();
		g.runUntil(MainMenuScreen.class, 15);
		// level 3 (glv 2), whose smile_a mice throw 20, with 20 HP instead of 100: one hit ends the player
		Field f = LevelData.class.getDeclaredField("int_map");
		f.setAccessible(true);
		((Map<String, Integer>) f.get(PlatformDC.get().getLevelData(2))).put("hp", 20);
		g.enterLevel(2);

		assertEquals("350", lose(g));
		g.tap(100031);
		g.run(0.5f);
		assertNull(g.find(ReviveLayer.class));
		assertEquals(1000, g.settings().getGoldNumber());

		assertEquals("700", lose(g));
		assertEquals(Touchable.disabled, g.tagged(100031).getTouchable());
		g.tap(100030);
		assertEquals(300, g.settings().getGoldNumber());

		assertEquals("1,400", lose(g));
		g.tap(100030);
		g.run(0.5f);
		assertNotNull(g.find(ShopLayer.class));
		assertEquals(300, g.settings().getGoldNumber());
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
