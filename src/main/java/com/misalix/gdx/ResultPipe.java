/*
 * Holds the latest recognition batch: putResult replaces the list's elements with the caller's,
 * and getResult returns that same internal list.
 */
package com.misalix.gdx;

import android.misalix.face.Recognition;

import java.util.ArrayList;

@Deprecated
public class ResultPipe {
    private final ArrayList<Recognition> list = new ArrayList<>();
    public void putResult(ArrayList<Recognition> rst) {
        list.clear();
        list.addAll(rst);
    }

    public ArrayList<Recognition> getResult() {
        return list;
    }

}
