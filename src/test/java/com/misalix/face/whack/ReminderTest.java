/*
 * Pausing the game at the menu must schedule three wake-up alarms at 19:30 on three days in a row,
 * with ids 0 to 2 in their intents. Firing the third one posts notification 2, which opens
 * MainActivity, and schedules ids 3 to 5 at 1, 4 and 11 days from Robolectric's now. sorted copies
 * and orders the scheduled alarms by their natural order, and intent reads the Intent saved in an
 * alarm's PendingIntent.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.misalix.face.MainActivity;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86 400 000.
	 */
	static final long DAY = 86400000L;

	@Test
	public void pausingSchedulesThreeDaily1930RemindersAndTheThirdPostsOneAndTheNextStage() {
		Game g = Game.startAtMenu();
		g.pause();
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		List<ScheduledAlarm> first = sorted(alarms);
		assertEquals(3, first.size());
		// the alarms run on Robolectric's clock, the time of day comes from the real one
		long at = first.get(0).getTriggerAtMs() - ShadowSystem.currentTimeMillis() + System.currentTimeMillis();
		// The next 19:30 is less than a day off; the two-day bound leaves room for the clock
		// shift.
		assertTrue(at > System.currentTimeMillis() && at < System.currentTimeMillis() + 2 * DAY);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(at + 5000); // the two clocks' seconds drift apart a little
		assertEquals(19 * 60 + 30, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
		for (int i = 0; i < 3; i++) {
			assertEquals(AlarmManager.RTC_WAKEUP, first.get(i).getType());
			assertEquals(i * DAY, first.get(i).getTriggerAtMs() - first.get(0).getTriggerAtMs());
			// Alarm i carries id i, so ids follow trigger order and each alarm is exactly i days
			// after the first.
			assertEquals(i, intent(first.get(i)).getIntExtra("id", -1));
		}

		// Fires the last first-stage alarm, then runs one frame before the notification is read.
		alarms.fireAlarm(first.get(2));
		g.run(0);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(2);
		assertEquals("Face Whack", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		List<ScheduledAlarm> stage2 = sorted(alarms);
		long now = ShadowSystem.currentTimeMillis();
		int k = 0;
		for (ScheduledAlarm a : stage2)
			if (intent(a).getIntExtra("id", -1) >= 3) {
				assertEquals(k + 3, intent(a).getIntExtra("id", -1));
				// Each later alarm must lie 1, 4 or 11 days after now within a second; e.g. id 4
				// triggers 4 × 86 400 000 ms after now.
				assertEquals(new long[] { 1, 4, 11 }[k++] * DAY, a.getTriggerAtMs() - now, 1000);
			}
		// Exactly three second-stage alarms were found, ids 3, 4 and 5.
		assertEquals(3, k);
	}

	static List<ScheduledAlarm> sorted(ShadowAlarmManager alarms) {
		List<ScheduledAlarm> l = new ArrayList<ScheduledAlarm>(alarms.getScheduledAlarms());
		// A null comparator makes List.sort use the elements' natural order.
		l.sort(null);
		return l;
	}

	static Intent intent(ScheduledAlarm a) {
		return shadowOf(a.operation).getSavedIntent();
	}
}
