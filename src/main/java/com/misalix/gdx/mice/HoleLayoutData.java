/*
 * CSV row describing a named hole layout whose coordinates are stored as one flat x,y array; check
 * rejects an empty name or an odd-length array.
 */
package com.misalix.gdx.mice;

import com.smilerlee.util.lcsv.Column;

public class HoleLayoutData
{
    @Column(name = "A")
    String name;
    @Column(name = "B")
    int[]  xy;

    public HoleLayoutData check()
    {
        if (this.name == null || this.name.length() == 0)
            throw new IllegalArgumentException("name is empty");
        if (this.xy == null || this.xy.length%2 != 0)
            throw new IllegalArgumentException("invalid xy array");
        return this;
    }

    public String name()
    {
        return name;
    }

    public int n_holes()
    {
        // Example: an xy array of 6 values holds 3 holes.
        return xy.length / 2;
    }

    public int[] rawXY()
    {
        return xy;
    }
}
