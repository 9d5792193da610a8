/*
 * Empty hooks CameraLogic calls on screen pause and resume, and with each classify-thread result
 * list.
 */
package android.misalix.face.st;

import android.misalix.face.Recognition;

import java.util.List;

public class GameLogic {

	public void onPause(CameraLogic cameraLogic){

	}

	public void onResume(CameraLogic cameraLogic){

	}

	public void postResult(List<Recognition> result, CameraLogic cameraLogic) {

	}
}
