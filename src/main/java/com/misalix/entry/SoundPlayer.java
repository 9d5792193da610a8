package com.misalix.entry;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.misalix.platform.Settings;

/**
 * Plays the sounds and the background music (ids = indices in Assets.sound_files /
 * Assets.music_files) as the settings allow. Nothing plays before waitFinish. pauseAll and
 * resumeAll come from the UI thread.
 */
public class SoundPlayer {
	private final Settings settings;
	private Music[] musics;
	private Sound[] sounds;
	private int bgm = -1;	// the current background track, -1 = none

	public SoundPlayer(Settings settings) {
		this.settings = settings;
	}

	/** Takes the audio that MainGame.loadAudios queued, once loaded. */
	public void waitFinish(AssetManager am) {
		// Blocks until the whole queue is loaded, not only the audio.
		am.finishLoading();
		Sound[] s = new Sound[Assets.sound_files.length];
		for (int i = 0; i < s.length; i++)
			s[i] = am.get("sound/" + Assets.sound_files[i], Sound.class);
		Music[] m = new Music[Assets.music_files.length];
		for (int i = 0; i < m.length; i++) {
			m[i] = am.get("music/" + Assets.music_files[i], Music.class);
			m[i].setLooping(true);
		}
		// Both arrays are set together under the lock the music methods take.
		synchronized (this) {
			sounds = s;
			musics = m;
		}
	}

	public void play(int id) {
		// sounds stays null before waitFinish, so nothing plays.
		Sound[] s = sounds;
		if (s != null && settings.isSoundOn())
			s[id].play();
	}

	/** Loops track id; the track already playing goes on. */
	public synchronized void playBGM(int id) {
		if (musics == null)
			return;
		// Changing tracks stops the old one, so it starts from the beginning when played again.
		if (id != bgm) {
			stopMusic();
			bgm = id;
		}
		// With music off the track is still remembered, so toggleMusic(true) can start it.
		if (settings.isMusicOn() && !musics[bgm].isPlaying())
			musics[bgm].play();
	}

	public synchronized void stopMusic() {
		if (bgm >= 0)
			musics[bgm].stop();
		bgm = -1;
	}

	/** After the music setting changed. */
	public synchronized void toggleMusic(boolean on) {
		// With no track chosen, turning music on waits for the next playBGM.
		if (bgm < 0)
			return;
		if (on)
			musics[bgm].play();
		else
			musics[bgm].pause();
	}

	public synchronized void pauseAll() {
		if (bgm >= 0)
			musics[bgm].pause();
		if (sounds != null)
			for (Sound s : sounds)
				s.pause();
	}

	public synchronized void resumeAll() {
		// Music switched off while paused stays silent on resume.
		if (bgm >= 0 && settings.isMusicOn())
			musics[bgm].play();
		if (sounds != null)
			for (Sound s : sounds)
				s.resume();
	}
}
