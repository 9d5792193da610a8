package com.misalix.platform;

import com.misalix.platform.Platform.PlatformBundle;

/**
 * The game's calls to the activity, each a numbered callPlatform (see MyDoodleGame.callPlatform).
 * Banner and full-screen ads are not asked for once the player has bought ad-free.
 */
public class PlatformUtils {
	/**
	 * Returns the same bundle, so callers read the activity's answers from it.
	 */
	private static PlatformBundle call(int code, PlatformBundle bundle) {
		PlatformDC.get().platform.callPlatform(code, bundle);
		return bundle;
	}

	public static void call0(int code) {
		call(code, new PlatformBundle());
	}

	private static boolean adFree() {
		return PlatformDC.get().getSettings().isAdFree();
	}

	public static void showFeatureView() {
		if (!adFree())
			call0(1);
	}

	public static void closeFeatureView() {
		// Closing is not gated by ad-free.
		call0(2);
	}

	public static void showFullAd() {
		if (!adFree())
			call0(3);
	}

	public static void showFullExitAd() {
		if (!adFree())
			call0(4);
	}

	public static void closeFullAd() {
		call0(5);
	}

	public static boolean isShowingFullAd() {
		// The activity answers in b.
		return call(6, new PlatformBundle()).b;
	}

	public static void buyGoods(int index) {
		PlatformBundle bundle = new PlatformBundle();
		// The goods index travels in i.
		bundle.i = index;
		call(9, bundle);
	}

	public static void flurry(FlurryMessage message) {
		PlatformBundle bundle = new PlatformBundle();
		// The message travels in o.
		bundle.o = message;
		call(10, bundle);
	}
}
