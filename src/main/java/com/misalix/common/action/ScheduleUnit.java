package com.misalix.common.action;

/**
 * The first call gets 0; returning false asks to be called again.
 */
public interface ScheduleUnit {
	/**
	 * Called by ScheduleAction; count is the number of earlier calls. Returns true when done.
	 */
	boolean schedule(int count);
}
