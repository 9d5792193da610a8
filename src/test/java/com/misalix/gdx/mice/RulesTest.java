package com.misalix.gdx.mice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misalix.gdx.ui.EmojiMap;

import org.junit.Test;

public class RulesTest {

	@Test
	public void multiEmojiMouseTakesItsEmojisInOrderThenHasNone() throws Exception {
		EnemyData trio = null;
		for (EnemyData e : DataTablesTest.load(EnemyData.class, "enemies.csv"))
			if (e.key().equals("trio"))
				trio = e.init();
		MiceBehavior m = new MiceBehavior();
		m.setup(LevelData.fake(), trio);
		for (String emoji : new String[] { "left", "normal", "right" }) {
			assertEquals(emoji, m.getCurrentEmoji());
			assertEquals(EmojiMap.name2flags(emoji), m.getFaceFlags());
			m.commitHit();
		}
		assertEquals("", m.getCurrentEmoji());
		assertEquals(0, m.getFaceFlags());
	}

	@Test
	public void shieldTakesDamageFirstAndTargetsCountDownOnce() {
		GameData d = new GameData().initHP(100);
		d.setProtectHP(60);
		assertFalse(d.addHP(-50));
		assertEquals(110, d.getAllHP());
		assertFalse(d.addHP(-30));
		assertEquals(80, d.getAllHP());
		d.addHP(50);
		assertEquals(1f, d.getHpPercent(), 0);

		// (addProgress logs through android.util.Log: the level tests cover it)
		d.initTarget("any", 3);
		assertEquals(1, d.addAny(2));
		assertFalse(d.isAllTargetDone());
		assertEquals(0, d.addAny(5));
		assertEquals(-1, d.addAny(1));
		assertTrue(d.isAllTargetDone());
	}
}
