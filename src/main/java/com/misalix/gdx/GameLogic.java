/*
 * Callback contract for a camera-driven game: pause and resume hooks plus a receiver for
 * classification results, each given the active CameraLogicImpl.
 */
package com.misalix.gdx;

import android.misalix.face.Recognition;

import java.util.List;

public interface GameLogic {
    public void onPause(CameraLogicImpl cameraLogic);

    public void onResume(CameraLogicImpl cameraLogic);

    // 接收分类结果
    public void postResult(List<Recognition> recognitions, CameraLogicImpl cameraLogic);
}
