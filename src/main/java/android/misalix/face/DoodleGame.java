/*
 * Activity that hosts the libGDX game and answers its platform calls. onCreate records the
 * activity and its UI thread, checks for API 19 or newer and a front camera, then loads an image
 * model on a background thread and publishes it through a volatile field that isModelReady polls.
 * Camera use goes through useCamera, which either starts a CameraRequest at once or holds it until
 * the permission result arrives. The static helpers reach the activity through mainActivity, so
 * they need onCreate to have run. callPlatform maps numeric commands from the game to a purchase
 * toast or a camera permission check.
 */
package android.misalix.face;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.misalix.entry.CameraRequest;
import com.misalix.platform.Platform;

import java.io.IOException;

import org.tensorflow.TensorFlow;

public class DoodleGame extends AndroidApplication  implements Platform {

    public static final String TAG = DoodleGame.class.getSimpleName();

    /**
     * Set in onCreate and never cleared here; get, myFinish, KeepScreenOn and rate all read it, so
     * they need onCreate to have run first.
     */
    public static DoodleGame mainActivity = null;

    public static DoodleGame get() {
        return mainActivity;
    }

    /**
     * uiThread is null until onCreate runs, so this returns false before then.
     */
    public boolean isUiThread() {
        return Thread.currentThread() == uiThread;
    }

    private Thread uiThread;
    private boolean isSupportTF_;

    public static final boolean landscape = false;
    public boolean isPortrait() {
        return true;
    }
    public boolean isLandscape() { return false; }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        uiThread = Thread.currentThread();

        // The real TensorFlow model is used only on API 19 (KitKat) or higher with a front-facing
        // camera; otherwise load builds the fake model.
        isSupportTF_ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFrontCamera();
        // Kept null until the loader assigns a model, so isModelReady reports false meanwhile; if
        // loading throws, it stays null.
        model2 = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }).start();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean hasFrontCamera() {
        Camera.CameraInfo localCameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // Returns on the first front-facing camera; with zero cameras the loop is skipped and the
        // result is false.
        for (int camIdx = 0; camIdx < cameraCount; ++camIdx) {
            Camera.getCameraInfo(camIdx, localCameraInfo);
            if (localCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupportTF() {
        return isSupportTF_;
    }

    public boolean isModelReady() {
        return model2 != null;
    }

    /**
     * Null until load succeeds; getModel2 returns null until then.
     */
    private volatile TensorFlowModel2 model2;

    /**
     * Runs on the worker thread started in onCreate; model2 is written here and read from other
     * threads through the volatile field.
     */
    private void load() {
        try {
            if (isSupportTF()) {
                TensorFlow.version();
                 // Graph and labels are read from the APK assets, with a 224 by 224 input size.
                 model2 = TensorFlowModel2.create(getAssets(), model_file, label_file, IMAGE_WIDTH, IMAGE_HEIGHT);
            } else {
                // Unsupported devices still get a non-null model, so isModelReady becomes true on
                // them too.
                model2 = TensorFlowModel2.createFake();
            }
        } catch (IOException e) {
            // load() runs on a worker thread; the toast needs the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DoodleGame.this, "create TF baseModel failed", Toast.LENGTH_LONG).show();
                    // Closes the activity because no model will be assigned after a failed load.
                    DoodleGame.this.finish();
                }
            });
        }
    }

    public TensorFlowModel2 getModel2() {
        return model2;
    }

    public static final int IMAGE_WIDTH  = 224;
    public static final int IMAGE_HEIGHT = 224;
    private static final String model_file = "file:///android_asset/frozen_inference_graph.pb";

    private static final int MY_PERMISSION_REQUEST_CAMERA = 1;
    private static final String label_file = "file:///android_asset/labels.txt";

    /**
     * Handles the camera permission result: starts the pending camera request if granted,
     * otherwise reports the failure.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "Show camera button pressed. Checking permission.");
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Only a single granted result counts; an empty array, which Android delivers when
                // the request is interrupted, leads to the failure dialog.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // cameraRequest is set only by useCamera when permission was missing; it is
                    // started once and cleared so a later grant does not start it again.
                    if (cameraRequest != null) {
                        cameraRequest.startCamera();
                        cameraRequest = null;
                    }

                } else {
                    onRequestCameraFailed();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static final int REQUEST_CAMERA = 1;

    public void requestCameraPermission() {
        Log.i(TAG, "CAMERA permission has NOT been granted. Requesting permission.");
        // Both request codes are 1, so this request's result lands in the REQUEST_CAMERA case of
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                MY_PERMISSION_REQUEST_CAMERA);

    }

    public boolean checkCameraPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private CameraRequest cameraRequest;

    public void useCamera(CameraRequest cr) {
        // With permission already granted the request starts at once and is not stored; otherwise
        // it replaces any earlier pending request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraRequest = cr;
            requestCameraPermission();
        } else {
            cr.startCamera();
        }
    }

    public static void myFinish() {
        DoodleGame.get().finish();
    }

    public static void KeepScreenOn(final boolean keepOn) {
        final DoodleGame game = DoodleGame.get();
        // Window flags must be changed on the UI thread, so the change is posted there.
        game.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keepOn) {
                    game.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    game.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    public static void rate() {
        DoodleGame.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception, including no app that handles the market URI, is only printed, so
                // rating then does nothing.
                try {
                    //Load the market url
                    Uri uri = Uri.parse("market://details?id=" + DoodleGame.get().getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    DoodleGame.get().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * idx is only formatted into the toast text; for example 3 gives "buy goods_3 OK!".
     */
    protected void buyOk(int idx) {
        String msg = "buy goods_" + idx + " OK!";
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    void onRequestCamera(PlatformBundle bundle) {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // checkSelfPermission returns only GRANTED or DENIED, so one of the two branches always
        // runs.
        switch (cameraPermissionCheck) {
            case PackageManager.PERMISSION_GRANTED:
                onRequestCameraSuccess();
                break;
            case PackageManager.PERMISSION_DENIED:
                onRequestCameraFailed();
                break;
        }
    }

    void onRequestCameraFailed() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("I'm sorry");
        alertDialog.setMessage("Failed to open the front camera!");
        // Tapping OK finishes the activity through the static handle, so this dialog ends the
        // session.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "You clicked on OK", Toast.LENGTH_SHORT).show();
                myFinish();
            }
        });
        alertDialog.show();

    }

    void onRequestCameraSuccess() {
        System.out.println("start to show camera ...");
    }

    @Override
    public void callPlatform(int cmd, PlatformBundle bundle) {
        // Command 9 shows the purchase toast with the bundle's i value, 51 checks camera
        // permission, and any other command is ignored.
        switch (cmd) {
            case 9:
                buyOk(bundle.i);
                break;
            case 51:
                onRequestCamera(bundle);
                break;
        }
    }

    void fatalCameraError(String errorMessage) {
        DoodleGame game = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(game);
        // Not cancelable, so back or an outside tap cannot dismiss it; only OK closes it, and that
        // also finishes the activity.
        builder.setCancelable(false)
                .setMessage(errorMessage)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                game.finish();
                            }
                        });
        builder.show();
    }

}
