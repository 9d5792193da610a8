/*
 * Lifecycle hooks a screen forwards on pause, resume and disposal.
 */
package com.misalix.gdx;

import com.misalix.common.BaseScreen;

public interface CameraLogic {
    void onPause(BaseScreen screen);

    void onResume(BaseScreen screen);

    void dispose(BaseScreen screen);
}
