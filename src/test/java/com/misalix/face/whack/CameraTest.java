/*
 * Robolectric tests of the camera permission flow on a front-camera device that starts without the
 * permission. okOnCameraPermission drives to the main menu's permission dialog, taps its button
 * and checks that Android was asked for CAMERA with request code 1. Each test then plays Android's
 * answer through onRequestPermissionsResult. A denial must show the front-camera failure dialog,
 * whose positive button finishes the activity. A grant must let the first-run tutorial reach level
 * 1, open camera 0, run the camera logic and feed results to the face tutorial.
 */
package com.misalix.face.whack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.CameraLogicImpl;
import com.misalix.gdx.LevelCameraScreen;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * Compared element by element with the request, and passed back as the answer's permissions.
	 */
	static final String[] CAMERA = { Manifest.permission.CAMERA };

	// A front-camera device without the permission: the menu's dialog, whose OK asks Android.
	static Game okOnCameraPermission() {
		// A front camera is added at id 0, but the permission stays ungranted, so the menu has to
		// ask.
		Game g = Game.start(true, false);
		g.runUntil(MainMenuScreen.class, 15);
		g.run(0.5f);
		assertTrue(g.texts().contains("CAMERA PERMISSION"));
		g.tap(2000);
		g.run(0.2f);
		// The dialog being gone shows that the tap reached its button.
		assertFalse(g.texts().contains("CAMERA PERMISSION"));
		ShadowActivity.PermissionsRequest r = shadowOf(g.activity).getLastRequestedPermission();
		// Both tests answer with this same code.
		assertEquals(1, r.requestCode);
		assertArrayEquals(CAMERA, r.requestedPermissions);
		return g;
	}

	@Test
	public void cameraPermissionOkAsksAndroidAndDenialShowsFailedToOpenTheFrontCameraWhoseOkClosesTheApp() {
		Game g = okOnCameraPermission();
		g.activity.onRequestPermissionsResult(1, CAMERA, new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Failed to open the front camera!", shadowOf(d).getMessage());
		// Checked before the click, so it is the dialog's button, not the denial, that finishes
		// the app.
		assertFalse(g.activity.isFinishing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		g.run(0.1f);
		assertTrue(g.activity.isFinishing());
	}

	@Test
	public void grantedCameraPreviewStartsInTheLevelAndFramesGoToTheModelStandInWhichFindsNoFace() {
		Game g = okOnCameraPermission();
		// Granted on the application as well as reported, so later permission checks also see it
		// granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
		g.activity.onRequestPermissionsResult(1, CAMERA, new int[] { PackageManager.PERMISSION_GRANTED });
		// A grant must not bring up the failure dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// the first-run tutorial: Play, level 1, Play
		g.tap(100011);
		g.run(1);
		g.tap(2000);
		g.run(1);
		g.tap(2001);
		LevelCameraScreen s = (LevelCameraScreen) g.runUntil(LevelCameraScreen.class, 5);
		g.run(1);
		// Id 0 is the front camera that the Game constructor registered.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// on a camera device only the preview-ready callback resumes the logic
		assertTrue(((CameraLogicImpl) s.getCameraLogic()).isRunning());
		// level 1's face tutorial gets the classifier's results: still at its first step, no face
		List<ShadowLog.LogItem> results = ShadowLog.getLogsForTag("TUT");
		assertFalse(results.isEmpty());
		// Only the last line is checked, because each analysed frame logs again; the text must
		// match exactly.
		assertEquals("handleResult: step=1  [  ]", results.get(results.size() - 1).msg);
		assertTrue(g.texts().contains("EXPRESS YOUR FACE IN"));
	}
}
