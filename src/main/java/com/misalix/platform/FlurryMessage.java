package com.misalix.platform;

/**
 * One analytics event: logged as event with the single parameter key = val.
 */
public class FlurryMessage {
	public String key, val, event;

	/**
	 * Package-private: outside the package messages come from the factories or copy().
	 */
	FlurryMessage(String event, String key, String val) {
		this.event = event;
		this.key = key;
		this.val = val;
	}

	/**
	 * The fields are public and mutable, so a copy can be changed without touching this one.
	 */
	public FlurryMessage copy() {
		return new FlurryMessage(event, key, val);
	}

	public static FlurryMessage ad(String key, String val) {
		return new FlurryMessage("ad", key, val);
	}

	/** Levels are logged as the player sees them, from 1. */
	public static FlurryMessage booster(String name, int glv) {
		// glv is 0-based, so glv 0 is logged as "1".
		return new FlurryMessage("booster", name, "" + (glv + 1));
	}

	public static FlurryMessage level(String name, int glv) {
		return new FlurryMessage("level", name, "" + (glv + 1));
	}

	public static FlurryMessage misc(String key, String val) {
		return new FlurryMessage("misc", key, val);
	}

	public static FlurryMessage store(String key, String val) {
		return new FlurryMessage("store", key, val);
	}

	public static FlurryMessage emoji(String name, String tag) {
		return new FlurryMessage("emoji", name, tag);
	}
}
