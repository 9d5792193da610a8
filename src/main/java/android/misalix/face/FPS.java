package android.misalix.face;

/**
 * Frame rate over the last frames (a sliding window of frame times).
 */
public class FPS {
    private final long[] times;
    private int next, count;

    public FPS(int window) {
        times = new long[window];
    }

    public void addFrame() {
        times[next] = System.nanoTime();
        next = (next + 1) % times.length;
        if (count < times.length) count++;
    }

    /** Frames per second over the window; 0 until two frames are in. */
    public float fps() {
        if (count < 2) return 0;
        int n = times.length;
        // Newest time minus oldest; count frames span count-1 intervals. For example, 5 frames 100
        // ms apart give 400 ms and 4 intervals, so 10 fps.
        long span = times[(next - 1 + n) % n] - times[(next - count + n) % n];
        return span > 0 ? (count - 1) * 1e9f / span : 0;
    }
}
