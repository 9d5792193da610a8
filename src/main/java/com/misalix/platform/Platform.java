package com.misalix.platform;

/**
 * The Android side of the game (the activity); PlatformUtils sends it numbered calls.
 */
public interface Platform {
	/**
	 * cmd picks the call; answers come back in this same bundle.
	 */
	void callPlatform(int cmd, PlatformBundle bundle);

	/** Arguments and answers of one call. */
	class PlatformBundle {
		public int i;
		public boolean b;
		public Object o;
	}
}
