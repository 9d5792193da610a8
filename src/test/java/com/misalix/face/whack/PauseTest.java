/*
 * Plays level 1 with every tutorial marked done and follows one rising mouse. The pause button
 * must freeze it, and resume must give three beeps before it moves again. The back key must also
 * pause, toggle music and sound into prefs, and quit silently to the level screen at the cost of
 * one life.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.misalix.common.Utils;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.gdx.ui.PauseUI;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {

	@Test
	public void pauseResumesWith321TogglesMusicAndSoundAndQuitsToTheLevelScreen() {
		// With these four tutorials done, no tutorial layer covers the level, so taps reach the
		// pause button.
		Game.prefs().edit().putString("tutorials", "tut1,tut2,tut3,tutProp").commit();
		Game g = Game.start();
		g.playLevel(0);
		assertTrue(g.runUntil(() -> !PlayTest.mice(g).isEmpty(), 3));
		Actor mouse = PlayTest.mice(g).get(0);
		Music music = Utils.getAssetManager().get("music/game.wav", Music.class);
		assertTrue(music.isPlaying());

		// the pause button stops the rising mouse
		g.tap(100015);
		assertNotNull(g.find(PauseUI.class));
		// The delta of 0 demands the exact same y after a full second paused.
		float y = mouse.getY();
		g.run(1);
		assertEquals(y, mouse.getY(), 0);
		// resume counts 3-2-1 (three beeps), then the mouse rises again
		g.tap(10005);
		assertNull(g.find(PauseUI.class));
		assertTrue(g.runUntil(() -> mouse.getY() > y, 4));
		// Counts sound 9 across the whole list, so three means no beep came from anything else.
		assertEquals(3, Collections.frequency(g.sounds, 9));

		// the back key pauses too; music and sound go off and are saved
		g.back();
		assertNotNull(g.find(PauseUI.class));
		g.tap(10008);
		assertFalse(music.isPlaying());
		g.tap(10009);
		assertFalse(Game.prefs().getBoolean("music", true));
		assertFalse(Game.prefs().getBoolean("sound", true));
		// Counted after sound was switched off, so the quit tap must add no click.
		int clicks = Collections.frequency(g.sounds, 8);
		g.tap(10007);
		assertTrue(g.runUntil(LevelScreen.class, 5) instanceof LevelScreen);
		assertEquals(clicks, Collections.frequency(g.sounds, 8));
		// Starting at 5, quitting the level cost one life.
		assertEquals(4, g.settings().getHealth());
	}
}
