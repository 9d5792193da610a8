package com.misalix.platform;

/**
 * Sound shortcuts: ids are indices in Assets.sound_files / Assets.music_files.
 */
public class MS {
	/**
	 * Only after PlatformDC.init2 has created the player.
	 */
	public static void play(int sound) {
		PlatformDC.get().getPlayer().play(sound);
	}

	public static void bgm(int music) {
		PlatformDC.get().getPlayer().playBGM(music);
	}
}
