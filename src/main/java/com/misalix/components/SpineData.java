package com.misalix.components;

/**
 * One skeleton's files, from its key: "spine/<key>.json" and "spine/<key>.atlas". Animation, event
 * and slot names are used as the files name them.
 */
public class SpineData implements NameMapper {
	public final String json, atlas;

	public SpineData(String key) {
		// Both files share the key, which takes no extension.
		json = "spine/" + key + ".json";
		atlas = "spine/" + key + ".atlas";
	}

	@Override
	public String map(String name) {
		// Identity, so animation names pass through as written.
		return name;
	}

	/** The slot name for a role, e.g. misc("weapon") = "weapon". */
	public String misc(String key) {
		return key;
	}
}
