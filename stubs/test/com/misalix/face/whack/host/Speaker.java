// Stands in for the device's media decoder: Robolectric's MediaPlayer refuses a data source it has
// no media info for, so every source gets some and libGDX Music loads and plays.
package com.misalix.face.whack.host;

import org.robolectric.shadows.ShadowMediaPlayer;

public class Speaker {

    /** Length in ms that every track reports. */
    static final int DURATION = 60000;

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }
}
