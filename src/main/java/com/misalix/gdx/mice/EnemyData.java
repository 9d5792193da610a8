/*
 * One row of enemy data bound to columns A to E; init parses the two encoded property strings into
 * int and string maps. Each typed get looks a key up there and returns the given default when init
 * has not run, the map is null or the key is absent.
 */
package com.misalix.gdx.mice;

import com.misalix.gdx.ui.EmojiMap;
import com.misalix.xutils.XBundleData;
import com.smilerlee.util.lcsv.Column;

import java.util.Map;

public class EnemyData {
    @Column(name = "A")//#A 英文名字
    String name;
    @Column(name = "B")//#B 皮肤图片地址
    String spine_key;
    @Column(name = "C")//#C 敌人战斗力
    int power;
    @Column(name = "D")//#D 自定义 int 属性
    String _int_map;
    @Column(name = "E")//#E 自定义 String 属性
    String _str_map;

    Map<String, Integer> int_map;
    Map<String, String> str_map;

    public EnemyData init() {
        int_map = XBundleData.parse_int_map(null, _int_map);
        str_map = XBundleData.parse_str_map(null, _str_map);
        return this;
    }

    public int get(String name, int default_v) {
        int ret = default_v;
        if (int_map != null) {
            Integer v = int_map.get(name);
            if (v != null)
                ret = v;
        }

        return ret;
    }

    public String get(String name, String default_v) {
        String ret = default_v;
        if (str_map != null) {
            String v = str_map.get(name);
            if (v != null)
                ret = v;
        }

        return ret;
    }

    public String key() {
        return name;
    }

    /**
     * Reads the "emoji" string property, empty when missing, and converts it to flags with
     * EmojiMap.name2flags.
     */
    public int face_flags() {
        String emoji_name = get("emoji", "");
        int flags = EmojiMap.name2flags(emoji_name);
        return flags;
    }
}
