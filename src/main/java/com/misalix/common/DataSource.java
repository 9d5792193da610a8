/*
 * Lookup of string or int settings by key, with a caller-supplied fallback.
 */
package com.misalix.common;

public interface DataSource {
	String get(String key, String def);
	int get(String key, int def);
}
