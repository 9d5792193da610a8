// Stand-in for the game-center SDK (ads, server time), which cannot be had here:
// no ad is ever shown or ready, and the "server" time is this device's clock (the request fails
// when the device has no network).
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.doodlemobile.gamecenter.fullscreen.Resources;

public class Platform {
	private static final String TAG = "GameCenter";
	private static Handler handler;
	private static Resources.GetServerTimeListener timeListener;
	private static Context context;

	public static void setFull_Admob_ID(String id) {
	}

	public static void onCreate(Activity activity, boolean b1, boolean b2) {
		context = activity.getApplicationContext();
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

	/**
	 * Answers later on the main looper, as a server would, with this device's clock in seconds, or
	 * -1 (failed) when the device is offline.
	 */
	public static void getServerTime() {
		getHandler(null).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				if (timeListener != null)
					timeListener.onServerTimeRecived(net != null && net.isConnected()
							? System.currentTimeMillis() / 1000 : -1);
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
