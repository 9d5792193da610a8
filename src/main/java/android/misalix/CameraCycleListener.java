/*
 * Callbacks reporting when a camera preview starts, fails with a reason, or stops.
 */
package android.misalix;

public interface CameraCycleListener {
	void onPreviewFailed(String reason);
	void onPreviewReady();
	void onPreviewStopped();
}
