/*
 * Game activity that sets up PlatformDC before starting MainGame and passes lifecycle events on to
 * registered ActivityCallback listeners. Pausing stops sound and settings flushing and runs the
 * callbacks before the superclass pauses. Resuming runs the superclass first, then the callbacks
 * in reverse order, then restarts sound.
 */
package android.misalix.face;

import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.misalix.entry.MainGame;
import com.misalix.platform.PlatformDC;

public class MainActivity extends MyDoodleGame {

    final Array<ActivityCallback> callbacks = new Array<ActivityCallback>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

        // Runs before initialize so PlatformDC is set up before MainGame is created.
        PlatformDC.init(this);

        initialize(new MainGame(), cfg);
    }

    @Override
    protected void onPause() {
        PlatformDC pd = PlatformDC.get();
        if (pd != null) {
            if (pd.getPlayer() != null)
                pd.getPlayer().pauseAll();
            if (pd.getSettings() != null)
                pd.getSettings().pauseFlush();
            Log.d(getClass().getSimpleName(), "pause: pause all sound music");
        }
        // Callbacks are notified in registration order; onResume walks them in reverse, so the
        // last one registered pauses last and resumes first.
        int n = callbacks.size;

        for (int i = 0; i < n; i++) {
          callbacks.get(i).onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = callbacks.size - 1; i >= 0; i--) {
            callbacks.get(i).onResume();
        }
        PlatformDC pd = PlatformDC.get();
        if (pd != null && pd.getPlayer() != null) {
            PlatformDC.get().getPlayer().resumeAll();
            Log.d(getClass().getSimpleName(), "resume: resume all sound & music");
        }
    }

    public void registerCallback(ActivityCallback entry) {
        callbacks.add(entry);
    }

    public void unregisterCallback(ActivityCallback entry) {
        // Matches by identity, not equals, and removes only the first matching entry.
        callbacks.removeValue(entry, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process once the activity is destroyed, so static state does not carry
        // over into the next launch.
        System.exit(0);
    }

}
