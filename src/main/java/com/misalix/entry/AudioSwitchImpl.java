/*
 * Holds music and sound on/off flags, both starting false; each toggle flips one flag, which the
 * matching should-play query then reports.
 */
package com.misalix.entry;

public class AudioSwitchImpl implements Audio.AudioSwitch {

	boolean musicOn;
	boolean soundOn;

	@Override
	public boolean shouldPlaySound() {
		return soundOn;
	}

	@Override
	public boolean shouldPlayMusic() {
		return musicOn;
	}

	@Override
	public void toggleMusic() {
		musicOn = !musicOn;
	}

	@Override
	public void toggleSound() {
		soundOn = !soundOn;
	}
}
