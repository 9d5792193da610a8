// Stand-in for the Android support library's NotificationCompat, which no registry here serves:
// the Builder hands on to the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {
	private static final String CHANNEL = "reminders";

	public static class Builder {
		private final Notification.Builder builder;

		/**
		 * On Android 8+ this Builder creates and posts to a "reminders" channel itself, unlike the
		 * support library's, which creates no channel.
		 */
		public Builder(Context context) {
			if (Build.VERSION.SDK_INT >= 26) {
				// Android 8+ posts nothing without a channel.
				context.getSystemService(NotificationManager.class).createNotificationChannel(
						new NotificationChannel(CHANNEL, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL);
			} else {
				builder = new Notification.Builder(context);
			}
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}
}
