/*
 * Changes the saved state through Settings, then pauses and stops the first game like Android
 * would. A second start must rebuild its singletons and read every value back from storage.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.misalix.common.Utils;
import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.ui.TutorialUI;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

	@Test
	public void goldPropsLivesLevelStarsTutorialsAndTogglesSurviveARestart() {
		Game a = Game.start();
		a.runUntil(MainMenuScreen.class, 15);
		// what a first level won would change
		Settings s = a.settings();
		s.addCoins(250);
		s.putPropNumber(3, 7);
		s.useHP();
		s.tryUpdateLv(0);
		s.tryUpdateStar(0, 3);
		s.setTutorialDone("tut1");
		s.toggleMusic();
		s.toggleNotification();
		// Kept so the second start can be shown to create new instances, which makes the later
		// values come from storage rather than memory.
		Object dc = PlatformDC.get(), game = Utils.getBaseGame();
		// Android pauses and stops the activity before the process may die
		a.pause();
		a.controller.stop();

		Game b = Game.start();
		b.runUntil(MainMenuScreen.class, 15);
		assertNotSame(dc, PlatformDC.get());
		assertNotSame(game, Utils.getBaseGame());
		Settings t = b.settings();
		// 1000 start gold plus 250 gives 1250.
		assertEquals(1250, t.getGoldNumber());
		assertEquals(7, t.getPropNumber(3));
		// useHP took one of the 5 lives.
		assertEquals(4, t.getHealth());
		// tryUpdateLv(0) leaves the current level at 1.
		assertEquals(1, t.getClv());
		assertEquals(3, t.getStar(0));
		// hasTutorial reads false once a tutorial is done, as in the other tests, and no
		// TutorialUI comes back.
		assertFalse(t.hasTutorial("tut1"));
		assertNull(b.find(TutorialUI.class));
		assertFalse(t.isMusicOn());
		assertFalse(t.isNotificationOn());
	}
}
