package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.misalix.components.ComponentActor;
import com.misalix.components.RenderWrapperComponent;
import com.misalix.components.SkeletonComponent;
import com.misalix.gdx.mice.GameData;
import com.misalix.gdx.mice.MiceGroup;
import com.misalix.gdx.ui.MiceUILayer;
import com.misalix.gdx.ui.ReviveLayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/**
	 * Touch-pad angles in degrees for face(): 60 a smile, 120 an O.
	 */
	static final float SMILE = 60, O = 120;

	// The mice on the field: actors drawing a skeleton through the hole's clip.
	static List<ComponentActor> mice(Game g) {
		List<ComponentActor> l = new ArrayList<ComponentActor>();
		for (Actor a : g.actors())
			if (a instanceof ComponentActor && ((ComponentActor) a).getRenderComponent() instanceof RenderWrapperComponent)
				l.add((ComponentActor) a);
		return l;
	}

	// Drags the touch-pad ball to the face at the angle (degrees, 0 right, counter-clockwise).
	static void face(Game g, float deg) {
		// 100 points out from the ball: 60 degrees ends at (291, 742.6).
		g.drag(241, 656, 241 + 100 * MathUtils.cosDeg(deg), 656 + 100 * MathUtils.sinDeg(deg), 0);
	}

	static String animation(ComponentActor mouse) {
		SkeletonComponent s = (SkeletonComponent) ((RenderWrapperComponent) mouse.getRenderComponent()).getRenderComponent();
		return s.getCurrent(0).getAnimation().getName();
	}

	@Test
	public void miceRiseAndSinkAndTouchPadFacesFireMissilesScoreCountTargetsAndSwitchEmoji() {
		Game.prefs().edit().putString("tutorials", "tut1,tut2,tut3,tutProp").putInt("clv", 1).commit();
		Game g = Game.start();
		// level 2: "duo" mice (smile, then O) and "smile" mice, in holes at y 200; goal: any 5
		g.playLevel(1);
		Actor first = null;
		float top = 0, y = 0;
		// Steps until the first mouse has peaked and begun to sink; 300 steps cap it.
		for (int i = 0; i < 300 && (first == null || y >= top); i++) {
			g.run(0);
			if (first == null && !mice(g).isEmpty())
				first = mice(g).get(0);
			if (first != null) {
				y = first.getY();
				top = Math.max(top, y);
			}
		}
		// it rose from 60 below the hole to fly_height 40 above it, then sank
		assertEquals(240, top, 2);
		assertTrue(y < top);

		GameData d = g.find(MiceGroup.class).getGameData();
		boolean switched = false;
		// smile and O in turn (at most two mice are out, so at most two hits a drag)
		for (int i = 0; i < 150 && !(switched && d.getProgressLeft("any") <= 3); i++) {
			face(g, i % 2 == 0 ? SMILE : O);
			for (ComponentActor m : mice(g))
				switched |= animation(m).equals("idle_O");
		}
		assertTrue(switched);
		int hits = 5 - d.getProgressLeft("any");
		assertEquals("" + (5 - hits), Game.text(g.stage().getRoot().findActor("any")));
		assertTrue(g.sounds.contains(3));
		assertTrue(g.sounds.contains(17));
		// 10 or 20 points a hit, once the score has counted up
		g.run(1.5f);
		// The score label is found only by its position.
		for (Actor a : g.find(MiceUILayer.class).getChildren())
			if (a.getX() == 470 && a.getY() == 509)
				y = Integer.parseInt(Game.text(a));
		// y now holds the score: 2 hits give 20 to 40.
		assertTrue(hits >= 2 && y >= 10 * hits && y <= 20 * hits && y % 10 == 0);
	}

	@Test
	public void weaponsHitTheBloodBoosterFirstThenHpAndHpZeroLoses() {
		Game.prefs().edit().putString("tutorials", "tut1,tut2,tut3,tutProp").putInt("clv", 2).commit();
		Game g = Game.start();
		// level 3: every attacker's weapon takes 80 of the 100 HP; the blood booster adds 60
		g.playLevel(2, 100012);
		assertEquals(1, g.settings().getPropNumber(0));
		GameData d = g.find(MiceGroup.class).getGameData();
		assertTrue(g.runUntil(() -> d.getHpPercent() > 1, 2));
		// (100 + 60) / 100 = 1.6.
		assertEquals(1.6f, d.getHpPercent(), 0.001f);
		assertTrue(g.runUntil(() -> g.sounds.contains(15), 10));
		// One weapon's 80 leaves 80 HP: 80 / 100 = 0.8.
		assertEquals(0.8f, d.getHpPercent(), 0.001f);
		assertTrue(g.runUntil(() -> g.find(ReviveLayer.class) != null, 10));
		// A second 80 takes the rest and brings up the revive panel.
		assertEquals(0, d.getHpPercent(), 0);
	}
}
