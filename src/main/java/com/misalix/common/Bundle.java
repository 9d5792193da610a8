package com.misalix.common;

import java.util.HashMap;

/**
 * Named values handed between screens and dialogs.
 */
public class Bundle implements DataSource {
	final HashMap<String, Object> map = new HashMap<String, Object>();

	@Override
	public String get(String key, String def) {
		Object v = map.get(key);
		// A value of another type yields def, not an exception; put("n", 5) then get("n", "x")
		// returns "x".
		return v instanceof String ? (String) v : def;
	}

	@Override
	public int get(String key, int def) {
		Object v = map.get(key);
		// Any Number is accepted and truncated by intValue, so 2.9 gives 2.
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	public void put(String key, int value) {
		map.put(key, value);
	}

	public void put(String key, String value) {
		map.put(key, value);
	}

	public void putObject(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * Returns null when the key is missing or holds another type.
	 */
	public <T> T getObject(String key, Class<T> type) {
		Object v = map.get(key);
		return type.isInstance(v) ? type.cast(v) : null;
	}

	public void clear() {
		map.clear();
	}
}
