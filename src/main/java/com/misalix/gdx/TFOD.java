/*
 * Encodes a wanted pose as an int flag and tests a Result against it. Bits 0-3 hold the face
 * constant, bits 4-6 hold the mouth constant, and higher bits hold optional eye markers. Short
 * codes such as LO or FS map to ready-made flags through a table built at class load. match
 * decodes the face part, checks the matching Result slot, then applies a mouth rule that depends
 * on the face direction.
 */
package com.misalix.gdx;

import android.misalix.face.Recognition;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TFOD {

    // result flags
    public static final int FRONT_FACE = 1;
    public static final int EYE = 2;
    public static final int NOSE = 3;
    public static final int MOUTH_NORMAL = 4;
    public static final int MOUTH_O = 5;
    public static final int MOUTH_SMILE = 6;
    public static final int FACE_L = 7;
    public static final int FACE_R = 8;
    public static final int FACE_UP = 9;
    public static final int FACE_DOWN = 10;

    // predefined flag combinations
    public static final int[] flags = {
        makeFlags(FACE_UP),
        makeFlags(FACE_DOWN),
        
        makeFlagsM(FRONT_FACE, MOUTH_SMILE),
        makeFlagsM(FRONT_FACE, MOUTH_O),
        
        makeFlagsME(FRONT_FACE, MOUTH_O, -1, EYE),
        makeFlagsME(FRONT_FACE, MOUTH_O, EYE, -1),
        
        makeFlagsM(FACE_L, MOUTH_O),
        makeFlagsM(FACE_R, MOUTH_O),
        makeFlagsM(FACE_L, MOUTH_NORMAL),
        makeFlagsM(FACE_R, MOUTH_NORMAL),
    };
    /**
     * Maps each code to its flags. codes is a snapshot of the keys, taken once in the static
     * block, in the HashMap's unspecified order.
     */
    private static final Map<String, Integer> _to_flags = new HashMap<>();
    private static String[] codes;
    static  {
        _to_flags.clear();
        _to_flags.put("U", makeFlags(FACE_UP));
        _to_flags.put("D", makeFlags(FACE_DOWN));
        _to_flags.put("L", makeFlags(FACE_L));
        _to_flags.put("R", makeFlags(FACE_R));
        _to_flags.put("LO", makeFlagsM(FACE_L, MOUTH_O));
        _to_flags.put("RO", makeFlagsM(FACE_R, MOUTH_O));
        _to_flags.put("FS", makeFlagsM(FRONT_FACE, MOUTH_SMILE));
        _to_flags.put("FO", makeFlagsM(FRONT_FACE, MOUTH_O));

        _to_flags.put("FOxo", makeFlagsME(FRONT_FACE, MOUTH_O, -1, EYE));
        _to_flags.put("FOox", makeFlagsME(FRONT_FACE, MOUTH_O, EYE, -1));

        Set<String> set = _to_flags.keySet();
        codes = new String[set.size()];
        set.toArray(codes);
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes what later
     * callers see.
     */
    public static String[] getCodes() {
        return codes;
    }

    public static Integer getFlagsOrNull(String code) {
        return _to_flags.get(code);
    }

    /**
     * Unboxes the map value, so an unknown code throws NullPointerException. getFlagsOrNull is the
     * lookup that lets a caller test first.
     */
    public static int getFlagsByCode(String code) {
        return _to_flags.get(code);
    }

    public static int makeFlags(int face) {
        return face;
    }

    /**
     * The mouth is shifted above the four face bits without masking. Example: makeFlagsM(FACE_L,
     * MOUTH_O) = (5 << 4) | 7 = 0x57.
     */
    public static int makeFlagsM(int face, int mouth) {
        return (mouth << 4) | face;
    }

    /**
     * Compares only the low four bits, so mouth and eye bits never affect the result.
     */
    public static boolean matchFace(int flags, int face) {
        return (flags & 0xF) == face;
    }

    public static int makeFlagsE(int face, int eye_l, int eye_r) {
        // eye states are ignored here
        int flags = face;

        return flags;
    }

    /**
     * flags from this function.
     * @param face FACE_xxx
     * @param mouth MOUTH_xxx
     * @param eye_l EYE or 0 or -1
     * @param eye_r EYE or 0 or -1
     * @return combined flags
     */
    public static int makeFlagsME(int face, int mouth, int eye_l, int eye_r) {
        // Left EYE sets 0x100 and left -1 sets 0x180. Right EYE sets 0x400 and right -1 sets
        // 0x600. A value of 0 sets nothing. Example: FOxo = 0x51 | 0x180 | 0x400 = 0x5D1.
        int flags = makeFlagsM(face, mouth);

        switch (eye_l) {
            case EYE:
                flags |= 0x100;
                break;
            case -1:
                flags |= 0x180;
                break;
        }

        switch (eye_r) {
            case EYE:
                flags |= 0x400;
                break;
            case -1:
                flags |= 0x600;
                break;
        }

        return flags;
    }

    /**
     * A flag_eye of 0 accepts anything. EYE needs a detection, and any other value needs none,
     * because a null eye counts as shut. Example: flag_eye -1 with eye null gives false ^ true =
     * true.
     */
    public static boolean matchEye(Recognition eye, int flag_eye) {
        boolean rst = true;

        if(flag_eye != 0) {
            boolean eyeShouldBeFound = (flag_eye == EYE);

            // only two state
            boolean is_shut = (eye == null);
            rst = eyeShouldBeFound ^ is_shut;
        }

        return rst;
    }

    public static int toFace(int flags) {
        return flags & 0xF;
    }

    private static boolean test_mouth(Result result, int flags) {
        boolean rst = true;
        // Bits 4-6 select the mouth rule. For side faces, an O mouth is also satisfied by a
        // detected smile, and presence alone is enough, with no confidence floor.
        switch ((flags >> 4) & 0x7) {
            case MOUTH_NORMAL:
                if (result.mouth_normal == null) {
                    rst = false;
                }
                break;
            case MOUTH_O:
                if (result.mouth_O == null) {
                    if (result.mouth_smile == null)
                        rst = false;
                }
                break;
            case MOUTH_SMILE:
                if(result.mouth_smile == null) {
                    rst = false;
                }
                break;
            // A flag with no mouth part (the L and R codes) matches on the face alone.
            case 0:
                break;
            default:
                rst = false;
        }

        return rst;
    }

    private static boolean test_mouth_0(Result result, int flags) {
        boolean rst = true;
        // Used for the front face. The named mouth must be present with confidence above 0.3, and
        // a flag with no mouth part falls to default and fails.
        switch ((flags >> 4) & 0x7) {
            case MOUTH_NORMAL:
                if (result.mouth_normal == null || !(result.mouth_normal.getConfidence() > 0.3f)) {
                    rst = false;
                }
                break;
            case MOUTH_O:
                if (result.mouth_O == null || !(result.mouth_O.getConfidence() > 0.3f)) {
                    rst = false;
                }
                break;
            case MOUTH_SMILE:
                if(result.mouth_smile == null || !(result.mouth_smile.getConfidence() > 0.3f)) {
                    rst = false;
                }
                break;
            default:
                rst = false;
        }

        return rst;
    }

    /**
     * Only the face and mouth bits are read, so eye bits do not change the outcome. Up and down
     * need confidence above 0.2 and ignore the mouth. Front, left and right need their slot set
     * and then must pass the mouth test. Example: LO (0x57) needs face_left plus mouth_O or
     * mouth_smile. Face values with no case, such as EYE, NOSE or 0, always fail.
     */
    public static boolean match(Result result, int flags) {
        boolean rst = true;
        switch(flags & 0xF) {
            case FACE_UP:
                if(result.face_up == null || !(result.face_up.getConfidence() > 0.2f)) {
                    rst = false;
                }
                break;
            case FACE_DOWN:
                if(result.face_down == null || !(result.face_down.getConfidence() > 0.2f)) {
                    rst = false;
                }
                break;

            case FRONT_FACE:
                if(result.face_front == null) {
                    rst = false;
                } else if(!test_mouth_0(result, flags)){
                    rst = false;
                }
                break;

            case FACE_L:
                if(result.face_left == null) {
                    rst = false;
                } else if(!test_mouth(result, flags)){
                    rst = false;
                }
                break;
            case FACE_R:
                if(result.face_right == null) {
                    rst = false;
                } else if(!test_mouth(result, flags)){
                    rst = false;
                }
                break;

            default: rst = false;
        }

        return rst;
    }
}
