package com.misalix.gdx.ui;

import com.misalix.gdx.TFOD;

/**
 * Parallel tables: face_flags[i] belongs to emoji_names[i], so both arrays must keep the same
 * order and length.
 */
public class EmojiMap {
    public static final int[] face_flags = new int[]{
            TFOD.makeFlagsM(1, 6),  	// smile
            TFOD.makeFlagsM(1, 4),  	// normal
            TFOD.makeFlags(9),          // up
            TFOD.makeFlags(10),         // down
            TFOD.makeFlagsM(1, 5),      // O
            TFOD.makeFlagsM(7, 5),      // O_left
            TFOD.makeFlagsM(8, 5),      // O_right
            TFOD.makeFlagsM(7, 4),      // left
            TFOD.makeFlagsM(8, 4),      // right
    };
    public static final String[] emoji_names = {"smile", "normal", "up", "down",
                "O", "O_left", "O_right", "left", "right" };

    public static int num() {
        return emoji_names.length;
    }

    public static int name2idx(String name) {
        for (int i = 0, n = emoji_names.length; i < n; i++) {
            if (emoji_names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Needs an exact match of the whole flag value; returns -1 when nothing matches.
     */
    public static int flags2idx(int flags) {
        for (int i = 0, n = face_flags.length; i < n; i++) {
            if (face_flags[i] == flags) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An unknown name gives 0 flags.
     */
    public static int name2flags(String name) {
        int idx = name2idx(name);
        return idx < 0 ? 0 : face_flags[idx];
    }

    /**
     * Unknown flags give null.
     */
    public static String flags2name(int flags) {
        int idx = flags2idx(flags);
        return idx < 0 ? null : emoji_names[idx];
    }

}
