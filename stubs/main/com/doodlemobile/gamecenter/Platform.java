// Stand-in for the Doodle Mobile game-center SDK (ads, server time), which cannot be had here:
// no ad is ever shown or ready, and the "server" time is this device's clock.
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
	private static final String TAG = "DoodlePlatform";
	private static Handler handler;
	private static Resources.GetServerTimeListener timeListener;

	public static void setFull_Admob_ID(String id) {
	}

	public static void onCreate(Activity activity, boolean b1, boolean b2) {
	}

	public static void onStart() {
	}

	public static void onStop() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onDestroy() {
	}

	/** Ad requests (2 more games, 5/6 feature view, 9/16/17 full screen) are only logged. */
	public static synchronized Handler getHandler(Context context) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Log.i(TAG, "ad message " + msg.what + " ignored: no ad service");
				}
			};
		}
		return handler;
	}

	public static void setGetServerTimeListener(Resources.GetServerTimeListener listener) {
		timeListener = listener;
	}

	/** Answers later on the main looper, as a server would, with this device's clock in seconds. */
	public static void getServerTime() {
		getHandler(null).post(new Runnable() {
			@Override
			public void run() {
				if (timeListener != null)
					timeListener.onServerTimeRecived(System.currentTimeMillis() / 1000);
			}
		});
	}

	// No purchase is ever completed and no ad is ever shown, so these listeners are never called.
	public static void setInAppBillingStartConsumeListener(Resources.InAppBillingStartConsumeListener listener) {
	}

	public static void setFullScreenClickListener(Resources.FullScreenClickListener listener) {
	}

	public static boolean isFullScreenShowing() {
		return false;
	}

	public static boolean isFullScreenSmallShowing() {
		return false;
	}

	public static boolean isFullScreenSmallIsReady() {
		return false;
	}
}
