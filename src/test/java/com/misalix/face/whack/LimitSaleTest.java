package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LimitSaleTest {

	// the countdown the dialog shows (drawn last, over the menu banner's)
	static String timer(Game g) {
		String t = null;
		for (Actor a : g.actors())
			if (Game.text(a) != null && Game.text(a).matches("\\d\\d:\\d\\d:\\d\\d"))
				t = Game.text(a);
		return t;
	}

	@Test
	public void saleCountsDownBuyGoesToBillingUnpaidAndItClosesAtExpiry() {
		// Android's classes load slowly the first time: load them before the window starts
		Robolectric.buildActivity(Activity.class).setup();
		// a sale window of one day that ends 15 s from now
		Game.prefs().edit().putLong("sale_start", System.currentTimeMillis() - 24 * 3600000L + 15000).commit();
		Game g = Game.startAtMenu();
		g.tap(100019);
		Actor sale = g.stage().getRoot().findActor("LimitSaleUI");
		assertNotNull(sale);
		String t = timer(g);
		assertTrue(t, t.startsWith("00:00:"));
		assertTrue(g.runUntil(() -> timer(g).compareTo(t) < 0, 3));

		g.tap(2000);
		assertTrue(Game.logged("DoodleStore", "purchase of goods_sale_4_99 not paid"));
		assertEquals(1000, g.settings().getGoldNumber());

		assertTrue(g.runUntil(() -> sale.getStage() == null, 15));
		assertNull(g.tagged(100019)); // the menu banner is gone too
	}
}
