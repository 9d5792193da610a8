package com.misalix.gdx;

import com.misalix.xutils.XBundleData;
import com.smilerlee.util.lcsv.Column;

import java.util.Map;

/**
 * Row model for a CSV table. Columns A, B, D and E fill the name key, the resource key and two
 * encoded value strings, and initAll parses those two strings into a string map and an integer
 * map.
 */
public class EBundleData {
    @Column(name = "A")
    String name_key;
    @Column(name = "B")
    String res_key;
    @Column(name = "D")
    String intValues;
    @Column(name = "E")
    String strValues;

    Map<String, String> str_map;
    Map<String, Integer> int_map;


    public EBundleData initAll() {
        str_map = XBundleData.parse_str_map(null, strValues);
        int_map = XBundleData.parse_int_map(null, intValues);
        return this;
    }

    public String getNameKey() {
        return name_key;
    }

    public String getResKey() {
        return res_key;
    }

    /**
     * Returns the default before initAll has run, or when the key is absent.
     */
    public String getString(String key, String default_value) {
        if (str_map == null) {
            return default_value;
        }
        String v = str_map.get(key);
        return v == null ? default_value : v;
    }

    public int getInt(String key, int default_value) {
        if (int_map == null) {
            return default_value;
        }
        Integer v = int_map.get(key);
        // The Integer is unboxed only when it is non-null, so a missing key cannot throw here.
        return v == null ? default_value : v;
    }
}
