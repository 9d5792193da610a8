package com.misalix.entry;

/**
 * Only holds the nested switch interface.
 */
public interface Audio {

	/** Whether sound and music are on. */
	interface AudioSwitch {
		boolean shouldPlaySound();

		boolean shouldPlayMusic();

		void toggleMusic();

		void toggleSound();
	}
}
