/*
 * Switches a background actor checks while drawing, plus a head-frame callback.
 */
package com.misalix.gdx;

public interface BackgroundConfig {
    boolean shouldUpdateData();
    boolean shouldDrawCameraFullScreen();
    void onCompleteHeadFrame(int width, int height);
    boolean shouldDrawHeadBuffer();
}
