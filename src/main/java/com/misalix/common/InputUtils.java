package com.misalix.common;

public class InputUtils {
	/** Set by the current screen's stage when BACK goes down. */
	static boolean back;

	/**
	 * True once per BACK press.
	 */
	public static boolean isBackKeyOK() {
		boolean ok = back;
		// Reading clears the flag, so only the first caller after a press sees true.
		back = false;
		return ok;
	}
}
