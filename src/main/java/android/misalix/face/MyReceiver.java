/*
 * Schedules and shows reminder notifications through AlarmManager alarms that fire this receiver.
 * setNotification books three reminders at 19:30 on consecutive days. When the third one fires,
 * onReceive books a second stage at one, four and eleven days later. Each alarm carries its id and
 * text as extras, and that id is also the request code and the notification id, so booking the
 * same id again replaces the earlier one.
 */
package android.misalix.face;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.misalix.face.whack.R;

import java.util.Calendar;

public class MyReceiver extends BroadcastReceiver {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	public static final int MSG_ID_0 = 0;
	public static final int MSG_ID_1 = 1;
	public static final int MSG_ID_2 = 2;
	public static final int MSG_ID_3 = 3;
	public static final int MSG_ID_4 = 4;
	public static final int MSG_ID_5 = 5;

	private static String[] messages = { //
	"Your lifes has been full.Let's whack a face!",//
			"Tap here to whack a face and have fun!", //
			"Daily bonus is ready.Tap here to get it!",//
			"Are you receiving your daily bonus today?Tap here to get it!",//
			"Play the Face Whack and have a wonderful time!",//
			"Whatever the weather is,Face Whack is always waiting here!" };

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mnm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		Intent notificationIntent = new Intent(context, MainActivity.class);

		// A missing id extra falls back to 0, and a new notification with an id already shown
		// replaces the old one.
		int id = intent.getIntExtra("id", MSG_ID_0);
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		CharSequence title = "Face Whack";
		CharSequence message = intent.getStringExtra("message");

		builder.setSmallIcon(R.drawable.ic_launcher) //
				.setContentIntent(contentIntent)//
				.setContentTitle(title)//
				.setContentText(message) //
		;

		mnm.notify(id, builder.build());

		// Only the third reminder of the first stage starts stage two.
		if (id == MSG_ID_2)
			setNotificationStage2(context);

		Log.i("Notification", "onReceive");
	}

	public static void cancelAll(Context context) {

		NotificationManager mnm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		try {
			mnm.cancelAll();

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void setNotification(Context context) {

		int hour = 19;
		int minute = 30;
		// 19:30 as seconds of the day: 19*3600 + 30*60 = 70200.
		long sec = 3600 * hour + minute * 60;

		long next_time_ms = calc_next_time(sec);
		// Between 17:00 and 19:30 the first reminder moves one day later: at 18:00, calc_next_time
		// gives 19:30 today, and adding DAY makes it 19:30 tomorrow.
		if (compareOfDay(17, 0, 0) >= 0 && compareOfDay(19, 30, 0) <= 0) {
			next_time_ms += DAY;
		}

		addNotification(context, next_time_ms, MSG_ID_0, messages[1]);
		// random(4) picks one of messages[0..3].
		addNotification(context, next_time_ms + DAY, MSG_ID_1,
				messages[random(4)]);
		addNotification(context, next_time_ms + DAY * 2, MSG_ID_2,
				messages[random(4)]);
	}

	public static void setNotificationStage2(Context context) {
		// Stage two fires one, four and eleven days from now, and the last two reminders use
		// messages[4] or messages[5].
		long next_time_ms = System.currentTimeMillis() + DAY;
		addNotification(context, next_time_ms, MSG_ID_3, messages[random(4)]);
		addNotification(context, next_time_ms + DAY * 3, MSG_ID_4,
				messages[random(2) + 4]);
		addNotification(context, next_time_ms + DAY * 10, MSG_ID_5,
				messages[random(2) + 4]);
	}

	private static int random(int i) {
		return (int) (Math.random() * i);
	}

	public static void addNotification(Context context, long ms_from_1970,
			int id, String message) {

		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, MyReceiver.class)
				.setAction(MyReceiver.class.getName());
		intent.putExtra("id", id);
		intent.putExtra("message", message);

		// With the id as request code and FLAG_UPDATE_CURRENT, a new alarm with the same id
		// replaces the earlier one and takes the new extras.
		PendingIntent operation = PendingIntent.getBroadcast(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		am.set(AlarmManager.RTC_WAKEUP, ms_from_1970, operation);
	}

	/**
	 * Returns the current second of the day minus the given one: positive when now is later, 0
	 * when equal.
	 */
	public static int compareOfDay(int hour, int minute, int sec) {
		Calendar ca = Calendar.getInstance();
		int h = ca.get(Calendar.HOUR_OF_DAY);
		int m = ca.get(Calendar.MINUTE);
		long sec1 = (h * 3600 + m * 60 + ca.get(Calendar.SECOND));
		long sec2 = (hour * 3600 + minute * 60 + sec);
		return (int) (sec1 - sec2);
	}

	/**
	 * Opposite sign to compareOfDay: positive while the given second of the day is still ahead.
	 */
	public static int compareSecOfDay(long sec) {
		Calendar ca = Calendar.getInstance();
		int h = ca.get(Calendar.HOUR_OF_DAY);
		int m = ca.get(Calendar.MINUTE);
		long seconds = (h * 60 + m) * 60 + ca.get(Calendar.SECOND);
		return (int) (sec - seconds);
	}

	/**
	 * Returns the epoch milliseconds of the next time the clock reads secOfDay. At 20:00 (72000 s)
	 * with secOfDay 70200 it adds (86400 - 72000 + 70200) s = 84600 s, which lands on 19:30
	 * tomorrow; an exact match also moves to tomorrow.
	 */
	public static long calc_next_time(long secOfDay) {
		long ms = System.currentTimeMillis();
		Calendar ca = Calendar.getInstance();
		int h = ca.get(Calendar.HOUR_OF_DAY);
		int m = ca.get(Calendar.MINUTE);
		long sec2 = (h * 60 + m) * 60 + ca.get(Calendar.SECOND);
		if (sec2 >= secOfDay) {
			ms += (24 * 3600 - sec2 + secOfDay) * 1000;
		} else {
			ms += (secOfDay - sec2) * 1000;
		}
		return ms;
	}
}
