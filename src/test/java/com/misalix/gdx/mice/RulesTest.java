/*
 * Checks game rules without a stage: trio builds a MiceBehavior from the shipped "trio" enemy row
 * and LevelData.fake, and a GameData is driven directly for HP, the shield and goal counts.
 */
package com.misalix.gdx.mice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misalix.components.ComponentActor;
import com.misalix.gdx.ui.EmojiMap;

import org.junit.Test;

public class RulesTest {

	static MiceBehavior trio() throws Exception {
		MiceBehavior m = new MiceBehavior();
		for (EnemyData e : DataTablesTest.load(EnemyData.class, "enemies.csv"))
			if (e.key().equals("trio"))
				m.setup(LevelData.fake(), e.init());
		return m;
	}

	@Test
	public void multiEmojiMouseTakesItsEmojisInOrderThenHasNone() throws Exception {
		MiceBehavior m = trio();
		for (String emoji : new String[] { "left", "normal", "right" }) {
			// Each hit moves on to the next emoji; after the last, the name is empty and the flags
			// are 0.
			assertEquals(emoji, m.getCurrentEmoji());
			assertEquals(EmojiMap.name2flags(emoji), m.getFaceFlags());
			m.commitHit();
		}
		assertEquals("", m.getCurrentEmoji());
		assertEquals(0, m.getFaceFlags());
	}

	@Test
	public void aParkedMouseStaysParkedWhenAHitTurnsItsFace() throws Exception {
		MiceBehavior m = trio();
		ComponentActor ca = new ComponentActor();
		ca.addBehavior(m);
		// With activity off, a face turn and a delayed sink must leave the mouse where it is, at y
		// 0.
		m.disableActivity(); // as at a win
		m.update_face_direction(); // as after a hit's emoji switch
		m.delay_down(1);
		assertEquals(0, ca.getY(), 0);
	}

	@Test
	public void shieldTakesDamageFirstAndTargetsCountDownOnce() {
		GameData d = new GameData().initHP(100);
		d.setProtectHP(60);
		// The 60 shield takes damage first: 100 + 60 − 50 = 110 left in all.
		assertFalse(d.addHP(-50));
		assertEquals(110, d.getAllHP());
		// 110 − 30 = 80.
		assertFalse(d.addHP(-30));
		assertEquals(80, d.getAllHP());
		d.addHP(50);
		// 80 + 50 would pass the initial 100, yet the percent is exactly 1.
		assertEquals(1f, d.getHpPercent(), 0);

		// (addProgress logs through android.util.Log: the level tests cover it)
		d.initTarget("any", 3);
		// addAny returns what is left: 3 − 2 = 1, then 1 − 5 gives 0, and a count after the goal
		// is met gives −1.
		assertEquals(1, d.addAny(2));
		assertFalse(d.isAllTargetDone());
		assertEquals(0, d.addAny(5));
		assertEquals(-1, d.addAny(1));
		assertTrue(d.isAllTargetDone());
	}
}
