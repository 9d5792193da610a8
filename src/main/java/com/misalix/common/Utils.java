package com.misalix.common;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class Utils {
	static BaseGame game;

	/** The running game; null before its create(). */
	public static BaseGame getBaseGame() {
		return game;
	}

	public static AssetManager getAssetManager() {
		// Needs the game's create() to have run.
		return game.getAssetManager();
	}

	/** Queues an asset unless it is already queued or loaded. */
	public static <T> void load(String name, Class<T> type) {
		AssetManager am = getAssetManager();
		// contains is true for queued as well as loaded names, so nothing is queued twice.
		if (!am.contains(name)) am.load(name, type);
	}

	/**
	 * Loads at once what is not loaded yet, so every asset is held once and one unload frees it.
	 */
	static <T> T load_get(String name, Class<T> type) {
		load(name, type);
		// Blocks until this asset and what it depends on are loaded.
		return getAssetManager().finishLoadingAsset(name);
	}

	public static TextureAtlas load_get(String name) {
		return load_get(name, TextureAtlas.class);
	}

	public static BitmapFont load_get_fnt(String name) {
		return load_get(name, BitmapFont.class);
	}

	public static void unload(String name) {
		AssetManager am = getAssetManager();
		// Only loaded names are unloaded; other names are ignored.
		if (am.isLoaded(name)) am.unload(name);
	}

	/** Appends seconds as HH:MM:SS (hours may pass 24). */
	public static void appendHMS(StringBuilder sb, long seconds) {
		// For example, 3725 s gives "01:02:05" and 90000 s gives "25:00:00".
		append02(sb, seconds / 3600).append(':');
		append02(sb, seconds / 60 % 60).append(':');
		append02(sb, seconds % 60);
	}

	static StringBuilder append02(StringBuilder sb, long v) {
		return v < 10 ? sb.append('0').append(v) : sb.append(v);
	}
}
