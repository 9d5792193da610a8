/*
 * Lap timer: each d call prints its label and the milliseconds since the previous d, reset or
 * construction, then restarts timing.
 */
package android.misalix.face;

public class L {

    long t0 = System.currentTimeMillis();

    public void reset() {
        t0 = System.currentTimeMillis();
    }

    public void d(String s) {
        long t = System.currentTimeMillis();
        long dt = t - t0;
        t0 = t;
        System.out.printf("[%s] cost %d ms\n", s, dt);
    }

}
