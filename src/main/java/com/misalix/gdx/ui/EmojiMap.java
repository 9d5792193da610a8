/*
 * Maps nine named face expressions to TFOD face flag values and back. face_flags and emoji_names
 * are parallel arrays, so entry i of one matches entry i of the other. Each lookup scans linearly
 * and returns the first match, and unknown input gives -1 for an index, 0 for flags or null for a
 * name.
 */
package com.misalix.gdx.ui;

import com.misalix.gdx.TFOD;

public class EmojiMap {
    public static final int[] face_flags = new int[]{
            TFOD.makeFlagsM(TFOD.FRONT_FACE, TFOD.MOUTH_SMILE),   // smile
            TFOD.makeFlagsM(TFOD.FRONT_FACE, TFOD.MOUTH_NORMAL),  // normal
            TFOD.makeFlags(TFOD.FACE_UP),                         // up
            TFOD.makeFlags(TFOD.FACE_DOWN),                       // down
            TFOD.makeFlagsM(TFOD.FRONT_FACE, TFOD.MOUTH_O),       // O
            TFOD.makeFlagsM(TFOD.FACE_L, TFOD.MOUTH_O),           // O_left
            TFOD.makeFlagsM(TFOD.FACE_R, TFOD.MOUTH_O),           // O_right
            TFOD.makeFlagsM(TFOD.FACE_L, TFOD.MOUTH_NORMAL),      // left
            TFOD.makeFlagsM(TFOD.FACE_R, TFOD.MOUTH_NORMAL),      // right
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
     * Needs an exact match of the whole flag value; a value with any extra bit set gives -1.
     */
    public static int flags2idx(int flags) {
        for (int i = 0, n = face_flags.length; i < n; i++) {
            if (face_flags[i] == flags) {
                return i;
            }
        }
        return -1;
    }

    public static int name2flags(String name) {
        int idx = name2idx(name);
        return idx < 0 ? 0 : face_flags[idx];
    }

    public static String flags2name(int flags) {
        int idx = flags2idx(flags);
        return idx < 0 ? null : emoji_names[idx];
    }

}
