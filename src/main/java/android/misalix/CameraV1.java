/*
 * Opens the first front-facing camera, asks for camera permission through an in-game dialog when
 * it is missing, and streams the preview into the SurfaceTexture of a SurfaceTextureWrapper. setup
 * or setup_ui must run first so the wrapper is stored. startCamera then opens the camera, caches
 * its supported formats and sizes, and posts doSurfaceChanged to the UI thread with the screen
 * size. _doSurfaceChanged picks the preview size with the closest aspect ratio and a matching
 * picture size, applies them and starts the preview, dropping each size that fails and retrying.
 * Outcomes reach the optional CameraCycleListener, and stop releases the camera.
 */
package android.misalix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.misalix.face.DoodleGame;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.misalix.common.LayoutUtils;
import com.misalix.common.Utils;
import com.misalix.components.BMLable;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.LightComponent;
import com.misalix.components.NinePatchComponent;
import com.misalix.entry.CameraRequest;
import com.misalix.gdx.ui.BT;

import java.util.List;

@TargetApi(19)
public class CameraV1 implements CameraRequest
{
	private static final String TAG = CameraV1.class.getSimpleName();
	private static final String LOG_TAG = TAG;
	/**
	 * When true, the chosen sizes and the supported-size lists are written to the verbose log.
	 */
	private static boolean DEBUGGING = true;

	/**
	 * Filled by startCamera from the opened camera's parameters; _doSurfaceChanged removes entries
	 * from the preview list when the preview fails to start with them, so the list shrinks across
	 * retries.
	 */
	protected List<Camera.Size> mPreviewSizeList;
	protected List<Camera.Size> mPictureSizeList;
	protected List<Integer> mPreviewFormatList;
	/**
	 * Sizes chosen for the running preview; mPreviewSize is null after a failed start attempt
	 * until the next choice is made.
	 */
	protected Camera.Size mPreviewSize;
	protected Camera.Size mPictureSize;
	
	/**
	 * Set as a side effect of openCamera and cleared by stop; startCamera and _doSurfaceChanged
	 * read it directly rather than the value openCamera returns.
	 */
	protected Camera mCamera = null;
	CameraCycleListener listener = null;


	/**
	 * Result of the permission check made in setup.
	 */
	private Boolean grant_permission;

	protected Activity mActivity;

	/**
	 * Set by setup or setup_ui, and needed before the preview starts, because _doSurfaceChanged
	 * resizes it and hands its SurfaceTexture to the camera.
	 */
	private SurfaceTextureWrapper texture;
	
	public CameraV1(Activity activity) {
		mActivity = activity;
	}

	public SurfaceTextureWrapper getTexture() {
		return texture;
	}

	public SurfaceTexture getSurfaceTexture() {
		// Null until setup or setup_ui has stored a wrapper.
		return texture != null ? texture.getSurfaceTexture() : null;
	}
	
	/**
	 * Scans camera indices in order and opens only the first front-facing one; a back camera is
	 * never tried. If that open throws, index is still set but mCamera stays null, so the failure
	 * branch runs: the listener is told and a toast is shown. Returns the opened camera, which is
	 * also stored in mCamera, or null.
	 */
	private Camera openCamera() {
		Camera camera = null;
		Camera.CameraInfo camInfo = new Camera.CameraInfo();
		// Cleared first so the check below reflects only this call's open.
		mCamera = null;
		int index = -1;
		// With zero cameras the loop does not run and index stays -1, which takes the failure
		// branch.
		int count = Camera.getNumberOfCameras();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, camInfo);
			if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					mCamera = Camera.open(i);
				} catch (RuntimeException e) {
					// held by another app or by an earlier open: reported below as no camera
					e.printStackTrace();
				}
				index = i;
				break;
			}
		}

		if ((index != -1) && (mCamera != null)) {
			camera = mCamera;
		}
		else {
			if (listener != null) listener.onPreviewFailed("Cannot find available front camera");
			Toast.makeText(mActivity, "Cannot open front camera...", Toast.LENGTH_LONG).show();
		}
		return camera;
	}

	@Override
	public void startCamera() {
		// [FP remarks] get front camera instance
		Camera cam = openCamera();
		if (cam != null) {
			// [FP remarks] prepare parameters. Get information of current camera
			// to find the best parameters.
			// [FP remarks] compute the desired screen size
			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) mActivity.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			final int screenWidth = displayMetrics.widthPixels;
			final int screenHeight = displayMetrics.heightPixels;

			// [FP remarks] need to wait for surface creation
			Camera.Parameters cameraParams = mCamera.getParameters();
			mPreviewFormatList = cameraParams.getSupportedPreviewFormats();
			mPreviewSizeList = cameraParams.getSupportedPreviewSizes();
			mPictureSizeList = cameraParams.getSupportedPictureSizes();

			// The size lists must be filled before this posted task runs, because
			// _doSurfaceChanged and the size helpers read them.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doSurfaceChanged(screenWidth, screenHeight);
				}
			});
		}
	}


	/**
	 * Stores the wrapper first so startCamera can use it; with permission the camera starts at
	 * once, otherwise a dialog is added to g and starting the camera is left to the permission
	 * flow.
	 */
	public void setup(Group g, SurfaceTextureWrapper texture) {
		// setup ui
		this.texture = texture;
		// check permission
		grant_permission = DoodleGame.get().checkCameraPermission();
		if (!grant_permission)
			show_camera_grant_dialog(g);
		else
			startCamera();
	}

	/**
	 * Builds a 440 x 330 panel centred at (240, 400) holding a title, a message image, an OK
	 * button and a label, with images drawn from camera.atlas. Pressing OK asks the game for the
	 * camera, removes the panel and unloads the atlas.
	 */
	void show_camera_grant_dialog(Group g) {
		Group gg = new Group();
		gg.setTransform(false);
		g.addActor(gg);
		TextureAtlas ta = Utils.load_get("camera.atlas");
		NinePatchComponent npc = new NinePatchComponent().
				setup(ta.findRegion("board9"), 26, 26, 33, 36);
		ComponentActor ca = npc.tryAttachActor();
		ca.setSize(440, 330);
		LayoutUtils.add(gg, ca, 240, 400);

		Image title_bg = new Image().setRegion(ta.findRegion("camera_title"));
		LayoutUtils.add(gg, title_bg.tryAttachActor(), 240, 555);

		Image tips = new Image().setRegion(ta.findRegion("grant_message"));
		LayoutUtils.add(gg, tips.tryAttachActor(), 240, 435);

		NinePatchComponent OK = new LightComponent().addImageData(ta.findRegion("OK")).setup(ta.findRegion("g"), 18, 18, 18, 18);
		OK.tryAttachActor().setSize(183, 76);
		LayoutUtils.makeBtnS(OK, BT.UI_BTN_0, new Clicker() {
			@Override
			public void click(Actor actor) {
				start_grant_request_ui();
				// The panel's images come from camera.atlas, so the panel is taken off the stage
				// before that atlas is unloaded.
				gg.remove();
				Utils.unload("camera.atlas");
			}
		});
		LayoutUtils.add(gg, OK.tryAttachActor(), 240, 310);

		BMLable title = new BMLable();
		BitmapFont font = Utils.load_get_fnt("font/font2.fnt");
		title.setFont(font).setText("CAMERA PERMISSION");
		title.tryAttachActor().setScale(0.8f);
		LayoutUtils.add(gg, title.tryAttachActor(), 240, 555);
	}

	/**
	 * Posts DoodleGame.useCamera with this object onto the UI thread, so the request is made there
	 * rather than on the thread that handled the click.
	 */
	private void start_grant_request_ui() {
		DoodleGame.get().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DoodleGame.get().useCamera(CameraV1.this);
			}
		});
	}

	/**
	 * Works like setup without the dialog: when permission is missing it hands this object
	 * straight to DoodleGame.useCamera. Unlike setup, it does not record the result in
	 * grant_permission.
	 */
	public void setup_ui(SurfaceTextureWrapper texture) {
		// setup ui
		this.texture = texture;
		boolean grant = DoodleGame.get().checkCameraPermission();
		if (grant)
			startCamera();
		else
			DoodleGame.get().useCamera(CameraV1.this);
	}

	public void dispose() {
		stop();
	}


	public Camera getCamera()
	{
		return mCamera;
	}
	
	/**
	 * Chooses sizes for the requested view size, applies them, resizes the wrapper's texture data
	 * and starts the preview on its SurfaceTexture. If starting throws, the failing preview size
	 * is removed and the method calls itself, so each retry picks the next-best ratio. The
	 * recursion ends when a start succeeds or the list is empty, so it runs at most once per
	 * supported size. Returns whether the preview is running.
	 */
	private boolean _doSurfaceChanged(int width, int height)
	{
		// This check also ends the retry recursion once every size has been removed.
		if (mPreviewSizeList.size() == 0)
		{	// nothing to do
			return false;
		}
		// Parameters are fetched fresh on each call, so a retry starts from the camera's current
		// settings.
		Camera.Parameters cameraParams = mCamera.getParameters();

		boolean isPortraitMode = isPortrait();

		Camera.Size previewSize = determinePreviewSize(isPortraitMode, width, height);
		Camera.Size pictureSize = determinePictureSize(previewSize);

		if (DEBUGGING)
			{ Log.v(LOG_TAG, "Desired Preview Size - w: " + width + ", h: " + height); }

		mPreviewSize = previewSize;
		mPictureSize = pictureSize;

		configureCameraParameters(cameraParams);

		Camera.Size size = mPreviewSize;
		// The texture data takes the camera's preview size, not the screen's, so its width and
		// height match the frames the camera delivers.
		texture.updateSize(size.width, size.height);
		System.out.printf("[CAMERA]: preview size = (%d x %d)\n", size.width, size.height);
		
		boolean previewReady = false;
		try
		{
			mCamera.setPreviewTexture(getSurfaceTexture());
			mCamera.startPreview();
			previewReady = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.w(LOG_TAG, "Failed to start preview: " + e.getMessage()
					+ " try another size");
			// Removes the exact size object that was chosen, so the next determinePreviewSize call
			// cannot pick it again.
			mPreviewSizeList.remove(mPreviewSize);
			mPreviewSize = null;
			if (mPreviewSizeList.size() > 0) {
				previewReady = _doSurfaceChanged(width, height);	// call recursively
			}
			else {
				Toast.makeText(mActivity, "Can't start preview", Toast.LENGTH_LONG).show();
				Log.w(LOG_TAG, "Gave up starting preview");
			}
		}
		return previewReady;
	}

	/**
	 * Stops any running preview before reconfiguring, because the preview size cannot be changed
	 * while the preview runs; with no camera open, nothing happens and the listener is not called.
	 * The result of the attempt goes to the listener.
	 */
	private void doSurfaceChanged(int width, int height) {
		if (mCamera != null) {
			mCamera.stopPreview();
			boolean ok = _doSurfaceChanged(width, height);
			if (listener != null) {
				if (ok)
					listener.onPreviewReady();
				else
					listener.onPreviewFailed("Can't start preview");
			}
		}
	}

	/**
	 * Picks the supported preview size whose width/height ratio is nearest the request, ignoring
	 * absolute size; ties keep the earlier entry because only a strictly smaller difference
	 * replaces it. Example: portrait 1080 x 1920 becomes 1920 x 1080, ratio 1.778; with 640x480
	 * (1.333) and 1280x720 (1.778) supported, 1280x720 wins. Returns null only when the list is
	 * empty.
	 */
	protected Camera.Size determinePreviewSize(boolean portraitMode, int reqWidth, int reqHeight) {
		// Meaning of width and height is switched for preview when portrait,
		// while it is the same as user's view for surface and metrics.
		// That is, width must always be larger than height for setPreviewSize.
		int reqPreviewWidth; // requested width in terms of camera hardware
		int reqPreviewHeight; // requested height in terms of camera hardware
		if (portraitMode) {
			reqPreviewWidth = reqHeight;
			reqPreviewHeight = reqWidth;
		} else {
			reqPreviewWidth = reqWidth;
			reqPreviewHeight = reqHeight;
		}

		if (DEBUGGING) { 
			Log.v(LOG_TAG, "Listing all supported preview sizes");
			for (Camera.Size size : mPreviewSizeList) {
				Log.v(LOG_TAG, "  w: " + size.width + ", h: " + size.height);
			}
			Log.v(LOG_TAG, "Listing all supported picture sizes");
			for (Camera.Size size : mPictureSizeList) {
				Log.v(LOG_TAG, "  w: " + size.width + ", h: " + size.height);
			}
		}
		
		// Adjust surface size with the closest aspect-ratio
		float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
		float curRatio, deltaRatio;
		float deltaRatioMin = Float.MAX_VALUE;
		Camera.Size retSize = null;
		for (Camera.Size size : mPreviewSizeList) {
			curRatio = ((float) size.width) / size.height;
			deltaRatio = Math.abs(reqRatio - curRatio);
			if (deltaRatio < deltaRatioMin) {
				deltaRatioMin = deltaRatio;
				retSize = size;
			}
		}

		return retSize;
	}

	/**
	 * Returns the picture size equal to the preview size when there is one, since Camera.Size
	 * equality compares width and height. Otherwise it returns the picture size with the nearest
	 * ratio, with earlier entries winning ties, or null when the list is empty.
	 */
	protected Camera.Size determinePictureSize(Camera.Size previewSize) {
		Camera.Size retSize = null;
		for (Camera.Size size : mPictureSizeList) {
			if (size.equals(previewSize)) {
				return size;
			}
		}

		if (DEBUGGING) { 
			Log.v(LOG_TAG, "Same picture size not found.");
		}
		
		// if the preview size is not supported as a picture size
		float reqRatio = ((float) previewSize.width) / previewSize.height;
		float curRatio, deltaRatio;
		float deltaRatioMin = Float.MAX_VALUE;
		for (Camera.Size size : mPictureSizeList) {
			curRatio = ((float) size.width) / size.height;
			deltaRatio = Math.abs(reqRatio - curRatio);
			if (deltaRatio < deltaRatioMin) {
				deltaRatioMin = deltaRatio;
				retSize = size;
			}
		}
		
		return retSize;
	}

	/**
	 * Writes both chosen sizes into the given parameter set and applies it to the camera; both
	 * sizes must be non-null, so this runs after the two determine calls.
	 */
	protected void configureCameraParameters(Camera.Parameters cameraParams)
	{
		cameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
		cameraParams.setPictureSize(mPictureSize.width, mPictureSize.height);
		
		if (DEBUGGING) {
			Log.v(LOG_TAG, "Preview Actual Size - w: " + mPreviewSize.width + ", h: " + mPreviewSize.height);
			Log.v(LOG_TAG, "Picture Actual Size - w: " + mPictureSize.width + ", h: " + mPictureSize.height);
		}
		mCamera.setParameters(cameraParams);
	}
	
	/**
	 * The listener hears onPreviewStopped before the preview stops and the camera is released.
	 * Clearing mCamera makes a second call, and any later doSurfaceChanged, do nothing.
	 */
	public void stop()
	{
		if(mCamera != null)
		{
            if(listener != null) {
                listener.onPreviewStopped();
            }
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;						
		}
	}
	
	public boolean isPortrait()
	{
		return DoodleGame.get().isPortrait();
	}
	
	public Camera.Size getPreviewSize(){
		return mPreviewSize;
	}
	
	/**
	 * Returns this for chaining; passing null removes the listener, since every call site checks
	 * for null.
	 */
	public CameraV1 setListener(CameraCycleListener lis) {
		listener = lis;
		return this;
	}

}
