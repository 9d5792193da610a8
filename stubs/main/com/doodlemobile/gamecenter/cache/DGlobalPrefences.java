// Stand-in for the game-center SDK's global preferences, which cannot be had here.
package com.doodlemobile.gamecenter.cache;

import java.util.TimeZone;

public class DGlobalPrefences {
	/** server time in seconds plus the time zone offset */
	public static long serverTime;

	public static int GetTimeZoneOffsetSecond() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
	}
}
