/*
 * Listener pair that MainActivity invokes when the activity pauses and resumes.
 */
package android.misalix.face;

public interface ActivityCallback {
    void onPause();
    void onResume();
}
