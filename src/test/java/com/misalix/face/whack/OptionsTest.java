/*
 * Switches off music, reminders and sound from the settings dialog, then opens the credits and
 * closes both dialogs with back. Pausing the app must then have saved all three toggles as false
 * and scheduled no alarms.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;

import com.badlogic.gdx.audio.Music;
import com.misalix.common.Utils;
import com.misalix.gdx.ui.CreditsUI;
import com.misalix.gdx.ui.SettingUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@Test
	public void musicSoundAndRemindersTurnedOffAreSavedAtPauseAndCreditsShowTheTeam() {
		Game g = Game.startAtMenu();
		Music menu = Utils.getAssetManager().get("music/menu.wav", Music.class);
		assertTrue(menu.isPlaying());
		MainMenuTest.click(g, 100018);
		MainMenuTest.click(g, 10008); // music off
		assertFalse(menu.isPlaying());
		MainMenuTest.click(g, 2000); // reminders off
		// The sound count is taken before pressing sound off, and one frame runs after it, so any
		// click sound played late would still be counted.
		int n = g.sounds.size();
		g.press(10009); // sound off: this click is silent
		g.run(0);
		assertEquals(n, g.sounds.size());

		g.press(2001);
		assertTrue(g.texts().contains("CREDITS\n"));
		assertTrue(g.texts().contains("PRODUCT MANAGER:"));
		assertTrue(g.texts().contains("MORAN"));
		MainMenuTest.close(g, CreditsUI.class);
		MainMenuTest.close(g, SettingUI.class);

		// The prefs checks come after pause and default to true, so a key never written fails
		// them.
		g.pause();
		assertFalse(Game.prefs().getBoolean("music", true));
		assertFalse(Game.prefs().getBoolean("sound", true));
		assertFalse(Game.prefs().getBoolean("notify", true));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Robolectric's shadow AlarmManager lists the alarms set; an empty list means no reminder
		// was scheduled.
		assertTrue(Shadows.shadowOf(am).getScheduledAlarms().isEmpty()); // no reminders
	}
}
