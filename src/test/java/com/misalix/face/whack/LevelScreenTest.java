/*
 * Checks the level-select pages by reading the scene graph rather than screen pixels. block finds
 * the image actor at an exact stage point and returns its region names. numbers counts
 * text-rendering actors. The test pages forward with an arrow tag and back with a drag, and waits
 * for the root to become touchable again before reading anything.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.TexStringRender;
import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.gdx.ui.StartUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {

	// The regions of the level block at a grid point of the page shown.
	static String block(Game g, float x, float y) {
		// Matches on exact Vector2 equality, so x and y must be the grid point to the float; the
		// first image actor there wins, and null means none.
		for (Actor a : g.actors())
			if (a instanceof ComponentActor && ((ComponentActor) a).getRenderComponent() instanceof Image
					&& g.onStage(a).equals(new Vector2(x, y)))
				return Game.regions(a);
		return null;
	}

	/**
	 * Counts every ComponentActor drawn by a TexStringRender, which here are the level numbers: 12
	 * on the first page, 0 on a page of locked blocks.
	 */
	static int numbers(Game g) {
		int n = 0;
		for (Actor a : g.actors())
			if (a instanceof ComponentActor && ((ComponentActor) a).getRenderComponent() instanceof TexStringRender)
				n++;
		return n;
	}

	@Test
	public void pagesOfTwelveDoneCurrentLockedBlocksWithStarsTurnByArrowAndSwipeAndAnOpenBlockOpensItsLevel() {
		// levels 1..11 done, 12 current (last on page 1), 13 locked on page 2
		Game.prefs().edit().putInt("clv", 11).putString("stars", "3,1").putString("tutorials", "tut1")
				.putLong("bonus_time", System.currentTimeMillis()).commit();
		Game g = Game.start();
		g.runUntil(MainMenuScreen.class, 15);
		g.tap(100011);
		g.runUntil(LevelScreen.class, 2);
		assertEquals(12, numbers(g));
		assertEquals("star_light star_light star_light level_done", block(g, 100, 580));
		// With stars "3,1", level 1 has three lit stars and level 2 has one lit and two dark.
		assertEquals("star_light star_dark star_dark gift level_done", block(g, 240, 580));
		// Level 12 has no saved stars, so all three are dark.
		assertEquals("star_dark star_dark star_dark level_ready", block(g, 380, 208));

		g.tap(2001);
		g.runUntil(() -> g.stage().getRoot().isTouchable(), 2); // slid
		assertEquals(0, numbers(g));
		assertEquals("level_locked", block(g, 100, 580));
		g.tap(100, 580);
		// A locked block opens no StartUI.
		assertFalse((g.find(StartUI.class) != null));

		// A 200 px rightward drag turns back to page one, where twelve numbers show again.
		g.drag(100, 400, 300, 400, 0.2f);
		g.runUntil(() -> g.stage().getRoot().isTouchable(), 2);
		assertEquals(12, numbers(g));
		g.tap(380, 208);
		assertTrue((g.find(StartUI.class) != null));
		assertTrue(g.texts().contains("LEVEL 12"));
	}
}
