/*
 * Collects the strongest recognition seen per face direction (front, up, down, left, right) and
 * per mouth state (normal, O, smile) for one detection pass. Detections come in through the add
 * methods. Each one drops anything under 0.5 confidence and keeps only the highest-scoring
 * detection for its slot. reset clears every slot for reuse. Readers either ask getFace for the
 * best direction overall or read the package-private fields directly, as TFOD.match does.
 */
package com.misalix.gdx;

import android.misalix.face.Recognition;

public class Result {
    /**
     * Each slot is null until an add call accepts a recognition for it, and it holds at most one.
     */
    Recognition face_right;
    Recognition face_left;
    Recognition face_down;
    Recognition face_up;
    Recognition face_front;
    Recognition mouth_smile;
    Recognition mouth_O;
    Recognition mouth_normal;

    /**
     * Returns this so that a cleared instance can go straight into the next round of add calls.
     */
    public Result reset() {
        face_right = null;
        face_left = null;
        face_down = null;
        face_up = null;

        face_front = null;
        mouth_smile = null;
        mouth_O = null;
        mouth_normal = null;
        return this;
    }

    /**
     * Mouth slots are not consulted, so a result that holds only a mouth detection reports no
     * face.
     */
    public boolean hasFace() {
        return face_front != null || face_left != null
                || face_right != null || face_up != null || face_down != null;
    }

    public Recognition getMouthNormal() {
        return mouth_normal;
    }

    public Recognition getMouthO() {
        return mouth_O;
    }

    public Recognition getMouthSmile() {
        return mouth_smile;
    }

    /**
     * Walks front, up, down, left, right and replaces the current pick only on strictly higher
     * confidence, so ties stay with the earlier direction. Example: front 0.6, up null, left 0.8,
     * right 0.8 gives left. Returns null when all five slots are empty.
     */
    public Recognition getFace() {
        Recognition rst = face_front;
        if(rst == null) rst = face_up;
        else
        if(face_up != null && face_up.getConfidence() > rst.getConfidence()) rst = face_up;
        if(rst == null) rst = face_down;
        else
        if(face_down != null && face_down.getConfidence() > rst.getConfidence()) rst = face_down;
        if(rst == null) rst = face_left;
        else
        if(face_left != null && face_left.getConfidence() > rst.getConfidence()) rst = face_left;
        if(rst == null) rst = face_right;
        else
        if(face_right != null && face_right.getConfidence() > rst.getConfidence()) rst = face_right;
        return rst;
    }

    // not null & bigger
    private Recognition testAndAssign(Recognition result, Recognition rec, float high) {
        if(rec.getConfidence() < high) rec = result;
        else if(result != null && !(rec.getConfidence() > result.getConfidence())) {
            rec = result;
        }
        return rec;
    }

    /**
     * Because of the 0.5 floor, a slot that has been set never holds a value below 0.5, and a
     * newcomer with equal confidence does not replace the current one. The other seven add methods
     * follow the same rule for their own slot.
     */
    public void addFaceFront(Recognition rec) {
        if(rec.getConfidence() < 0.5f) return;
        if(face_front == null) face_front = rec;
        else if(rec.getConfidence() > face_front.getConfidence()) face_front = rec;
    }

    public void addFaceUp(Recognition rec) {
        if(rec.getConfidence() < 0.5f) return;
        if(face_up == null) face_up = rec;
        else if(rec.getConfidence() > face_up.getConfidence()) face_up = rec;
    }

    public void addFaceDown(Recognition rec) {
        if(rec.getConfidence() < 0.5f) return;
        if(face_down == null) face_down = rec;
        else if(rec.getConfidence() > face_down.getConfidence()) face_down = rec;
    }

    public void addFaceLeft(Recognition rec) {
        if(rec.getConfidence() < 0.5f) return;
        if(face_left == null) face_left = rec;
        else if(rec.getConfidence() > face_left.getConfidence()) face_left = rec;
    }

    public void addFaceRight(Recognition rec) {
        if(rec.getConfidence() < 0.5f) return;
        if(face_right == null) face_right = rec;
        else if(rec.getConfidence() > face_right.getConfidence()) face_right = rec;
    }

    public void addMouthNormal(Recognition rec) {
        if(rec.getConfidence() < 0.5f) return;
        if(mouth_normal == null) mouth_normal = rec;
        else if(rec.getConfidence() > mouth_normal.getConfidence()) mouth_normal = rec;
    }

    public void addMouthO(Recognition rec) {
        if(rec.getConfidence() < 0.5f) return;
        if(mouth_O == null) mouth_O = rec;
        else if(rec.getConfidence() > mouth_O.getConfidence()) mouth_O = rec;
    }

    public void addMouthSmile(Recognition rec) {
        if(rec.getConfidence() < 0.5f) return;
        if(mouth_smile == null) mouth_smile = rec;
        else if(rec.getConfidence() > mouth_smile.getConfidence()) mouth_smile = rec;
    }

    void addEye__(Recognition rec) {
    }

    @Override
    public String toString() {
        // Entries are appended with no separator, for example [ face_front=0.7mouth_O=0.6 ]. Empty
        // slots are left out, which gives [  ] with two spaces when nothing is set.
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        if(face_front != null) sb.append("face_front=").append(face_front.getConfidence());
        if(face_up != null) sb.append("face_up=").append(face_up.getConfidence());
        if(face_down != null) sb.append("face_down=").append(face_down.getConfidence());
        if(face_left != null) sb.append("face_left=").append(face_left.getConfidence());
        if(face_right != null) sb.append("face_right=").append(face_right.getConfidence());
        if(mouth_normal != null) sb.append("mouth_normal=").append(mouth_normal.getConfidence());
        if(mouth_O != null) sb.append("mouth_O=").append(mouth_O.getConfidence());
        if(mouth_smile != null) sb.append("mouth_smile=").append(mouth_smile.getConfidence());
        sb.append(" ]");
        return sb.toString();
    }
}
