// Stand-in for the Unity Ads video service, which cannot be had here: a video is ready once initialized,
// and show() reports it started and watched to the end, on the UI thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	public enum UnityAdsError {
		NOT_INITIALIZED, SHOW_ERROR
	}

	private static final String PLACEMENT = "rewardedVideo";
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static volatile IUnityAdsListener listener;

	public static boolean isSupported() {
		return true;
	}

	/** The listener hears onUnityAdsReady after the caller's own onCreate has returned. */
	public static void initialize(Activity activity, String gameId, final IUnityAdsListener l) {
		listener = l;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onUnityAdsReady(PLACEMENT);
			}
		});
	}

	public static boolean isReady() {
		return listener != null;
	}

	public static void show(Activity activity) {
		final IUnityAdsListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onUnityAdsStart(PLACEMENT);
				l.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
			}
		});
	}
}
