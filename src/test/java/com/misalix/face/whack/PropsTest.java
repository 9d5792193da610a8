/*
 * Plays level 3 with one each of the hammer, shield and ice boosters saved in the prefs, uses each
 * once, then checks that an empty hammer slot opens the shop once its cooldown ends. Each step
 * waits on a sound id, a stock count, a touchable state or a goal count through runUntil, so the
 * taps follow the game's own events rather than fixed times.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.gdx.mice.GameData;
import com.misalix.gdx.mice.MiceGroup;
import com.misalix.gdx.ui.ShopLayer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropsTest {

	/**
	 * Each id is both the n in the prefs key prop<n> and the tag of that booster's slot, as the
	 * tap and tagged calls below use it.
	 */
	static final int HAMMER = 2, SHIELD = 3, ICE = 4;

	@Test
	public void shieldBlocksWeaponsIceFreezesHammerKillsWithCountsAndCooldownsThenShopWhenNoneLeft() {
		Game.prefs().edit().putString("tutorials", "tut1,tut2,tut3,tutProp").putInt("clv", 2)
				.putInt("prop" + HAMMER, 1).putInt("prop" + SHIELD, 1).putInt("prop" + ICE, 1).commit();
		Game g = Game.start();
		// level 3: attackers throw weapons; goals smile 3, normal 3
		g.playLevel(2);
		GameData d = g.find(MiceGroup.class).getGameData();
		// The shield is used only after sound 11 has played, with up to 10 s of game time allowed
		// for it.
		assertTrue(g.runUntil(() -> g.sounds.contains(11), 10));
		g.tap(SHIELD);
		assertTrue(g.sounds.contains(4));
		// Using the only shield leaves 0 in stock, and the slot stays untouchable while it cools
		// down.
		assertEquals(0, g.settings().getPropNumber(SHIELD));
		assertEquals(Touchable.disabled, g.tagged(SHIELD).getTouchable());
		assertTrue(g.runUntil(() -> g.sounds.contains(10), 3));
		// With sound 15 never played and HP still at 1, nothing got through the shield.
		assertFalse(g.sounds.contains(15));
		assertEquals(1f, d.getHpPercent(), 0);

		g.tap(ICE);
		assertTrue(g.sounds.contains(5));
		assertTrue(g.runUntil(() -> g.sounds.contains(12), 3));
		g.tap(HAMMER);
		assertTrue(g.sounds.contains(6));
		assertEquals(0, g.settings().getPropNumber(HAMMER));
		// The goals start at smile 3 plus normal 3, so a sum under 6 means the hammer counted at
		// least one kill within 2 s.
		assertTrue(g.runUntil(() -> d.getProgressLeft("smile") + d.getProgressLeft("normal") < 6, 2));

		// none left: once the cooldown is over, the hammer opens the shop; closing it counts 3-2-1
		assertTrue(g.runUntil(() -> g.tagged(HAMMER).getTouchable() == Touchable.enabled, 4));
		g.tap(HAMMER);
		assertNotNull(g.find(ShopLayer.class));
		// Earlier sound-9 plays are counted first, so only the three from the closing countdown
		// are compared.
		int beeps = Collections.frequency(g.sounds, 9);
		g.tap(10005);
		g.run(3);
		assertNull(g.find(ShopLayer.class));
		assertEquals(beeps + 3, Collections.frequency(g.sounds, 9));
	}
}
