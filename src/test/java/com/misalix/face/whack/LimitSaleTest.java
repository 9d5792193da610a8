package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.misalix.platform.Settings;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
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
	public void saleCountsDownBuyGoesToBillingUnpaidAndItClosesAtExpiry() throws Exception {
		// a sale window of one day that ends in an hour
		long day = 24 * 3600000L;
		// Starting one day minus one hour ago leaves an hour of the window, so the timer reads
		// 00:59:xx.
		Game.prefs().edit().putLong("sale_start", System.currentTimeMillis() - day + 3600000L).commit();
		Game g = Game.startAtMenu();
		g.tap(100019);
		Actor sale = g.stage().getRoot().findActor("LimitSaleUI");
		assertNotNull(sale);
		String t = timer(g);
		assertTrue(t, t.startsWith("00:59:"));
		assertTrue(g.runUntil(() -> timer(g).compareTo(t) < 0, 3));
		// the saved window now ends in 3 s
		Field start = Settings.class.getDeclaredField("sale_start");
		start.setAccessible(true);
		start.setLong(g.settings(), System.currentTimeMillis() - day + 3000);

		g.tap(2000);
		assertTrue(Game.logged("Billing", "purchase of goods_sale_4_99 not paid"));
		// The unpaid purchase leaves the starting 1000 gold.
		assertEquals(1000, g.settings().getGoldNumber());

		// The dialog closes itself within 15 s once the shortened window runs out.
		assertTrue(g.runUntil(() -> sale.getStage() == null, 15));
		assertNull(g.tagged(100019)); // the menu banner is gone too
	}
}
