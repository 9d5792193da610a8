/*
 * Drives the shop from the main menu: a gold pack goes to billing and is not paid until a Goods
 * callback is called by hand, boosters are bought with gold in lots of two or five, and a video on
 * the level screen pays 100 coins. Unless the prefs seed more, gold starts at 1000, and checks
 * read it from Settings and from the saved gold pref.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.misalix.face.MyDoodleGame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.util.Purchase;
import com.misalix.gdx.ui.LevelScreen;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Test
	public void goldPackGoesToBillingUnpaidAndACompletedPurchaseAddsThePackAndTurnsAdsOff() throws Exception {
		Game g = Game.startAtMenu();
		g.tap(10004);
		g.run(0.3f);
		g.tap(6125); // $4.99: 13 000 coins
		g.run(0.2f);
		// The billing log reports the purchase unpaid, and gold is still the starting 1000.
		assertTrue(Game.logged("Billing", "purchase of goods_coin_4_99 not paid"));
		assertEquals(1000, g.settings().getGoldNumber());

		// what billing calls once a purchase is paid: the goods the game registered
		Field f = MyDoodleGame.class.getDeclaredField("goods");
		f.setAccessible(true);
		Goods[] goods = (Goods[]) f.get(g.activity);
		goods[0].onPurchaseSuccess(new Purchase("goods_coin_1_99"));
		// 1000 + 5000 for the $1.99 pack = 6000.
		assertEquals(6000, g.settings().getGoldNumber());
		assertFalse(g.settings().isAdFree()); // the $1.99 pack keeps the ads
		goods[1].onPurchaseSuccess(new Purchase("goods_coin_4_99"));
		g.run(0.2f);
		// 6000 + 13 000 for the $4.99 pack = 19 000, and the sum is also written to the prefs.
		assertEquals(19000, Game.prefs().getLong("gold", 0));
		assertTrue(g.settings().isAdFree());
		assertTrue(Game.logged("GameCenter", "ad message 16")); // full-screen ad closed
	}

	@Test
	public void boostersBoughtWithGoldByTwoOrFiveOrTheGoldTabWhenShort() {
		Game.prefs().edit().putLong("gold", 5000).commit();
		Game g = Game.startAtMenu();
		g.tap(10004);
		g.run(0.3f);
		g.tap(100051);
		g.tap(6000); // blood: 2 for 1400, 5 for 3150
		g.tap(100054);
		assertEquals(7, Game.prefs().getInt("prop0", 0));
		// 5000 − 3150 = 1850, so only the five-pack was paid for.
		assertEquals(1850, Game.prefs().getLong("gold", 0));
		// the "+5" rises over the slot bought
		Actor plus = null;
		for (Actor a : g.actors())
			if ("+5".equals(Game.text(a)))
				plus = a;
		// The "+5" label must sit over the bought slot, within one unit on x in stage coordinates.
		assertEquals(g.onStage(g.tagged(6000)).x, g.onStage(plus).x, 1);

		g.tap(6004); // ice: 2 for 2200
		g.tap(100053);
		assertEquals(2, g.settings().getPropNumber(4));
		// With 1850 gold the 2200 ice pair cannot be paid: gold is not spent, and the gold tab is
		// shown instead.
		assertEquals(1850, g.settings().getGoldNumber());
		assertNotNull(g.tagged(6124)); // the gold tab
	}

	@Test
	public void videoOnTheLevelScreenGivesHundredCoins() {
		Game g = Game.startAtMenu();
		g.tap(100011);
		g.runUntil(LevelScreen.class, 3);
		g.tap(100060);
		// Waits for a label reading "1,100"; on failure the message lists every text on screen.
		assertTrue(g.texts(), g.runUntil(() -> g.texts().contains("1,100"), 3));
		assertEquals(1100, Game.prefs().getLong("gold", 0));
		assertTrue(Game.logged("Flurry", "ad_video=ad_coin"));
	}
}
