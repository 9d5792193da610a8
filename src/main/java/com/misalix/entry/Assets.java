package com.misalix.entry;

import com.badlogic.gdx.utils.Array;

/**
 * Names of the resources MainGame queues at start-up. A music or sound id (MS.bgm / MS.play) is
 * its index in music_files / sound_files, loaded from "music/" and "sound/".
 */
public class Assets {

	// 0 menu and level select, 1 in game
	public static final String[] music_files = { "menu.wav", "game.wav" };

	/**
	 * Position is the id: inserting or moving a name shifts every later sound id.
	 */
	public static final String[] sound_files = { "blood.wav", "spare1.wav", "xscore.wav", "missile.wav",
			"shield_on.wav", "ice_on.wav", "kill_all.wav", "prop_use.wav", "click.wav", "beep.wav", "blocked.wav",
			"throw.wav", "freeze.wav", "heart.wav", "score_arrive.wav", "hurt.wav", "fail.wav", "explode.wav",
			"ready_go.wav", "revive_offer.wav", "collect.wav", "spare21.wav", "star.wav", "shield_off.wav",
			"ice_melt.wav", "win_panel.wav", "you_win.wav" };

	// Atlases used everywhere and never unloaded by a dialog; the per-dialog ones load on demand.
	private static final Array<String> atlas_names = Array.with("ui.atlas", "mice.atlas", "background.atlas",
			"shop.atlas");

	private static final Array<String> bm_names = Array.with("font/font2.fnt");

	// Everything loadResource queued; MainGame clears it after unloading.
	private static final Array<String> unload_names = new Array<String>();

	static {
		// Built once at class load; the getters hand out these same arrays, so changes reach every
		// caller.
		unload_names.addAll(atlas_names);
		unload_names.addAll(bm_names);
		for (String s : music_files) {
			// These prefixes must match the paths SoundPlayer asks the asset manager for.
			unload_names.add("music/" + s);
		}
		for (String s : sound_files) {
			unload_names.add("sound/" + s);
		}
	}

	public static Array<String> getLoadAtlasNames() {
		return atlas_names;
	}

	public static Array<String> getLoadBMNames() {
		return bm_names;
	}

	public static Array<String> getUnloadResourceNames() {
		return unload_names;
	}
}
