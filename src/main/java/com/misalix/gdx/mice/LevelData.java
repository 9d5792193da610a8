/*
 * Holds one level's row from a CSV table: level number, star values, targets with their required
 * counts, enemy names, and two encoded key-value strings. init must run after loading. It checks
 * that target names and counts pair up, parses the encoded strings into an int map and a string
 * map, and validates the bonus list. The get overloads read those maps with caller defaults and
 * serve as the DataSource view; bonus_name and bonus_num decode entries from the "bonus" string on
 * each call.
 */
package com.misalix.gdx.mice;

import com.misalix.common.DataSource;
import com.misalix.platform.Settings;
import com.misalix.xutils.XBundleData;
import com.smilerlee.util.lcsv.Column;

import java.util.Map;

public class LevelData implements DataSource
{
    @Column(name = "A")
    int _glv;                // game level
    @Column(name = "B")
    int[] stars;
    @Column(name = "C")
    String[] target_names;  // ==D.len
    @Column(name = "D")
    int[] target_values;    // target required count
    @Column(name = "E")
    String[] enemies;

    // 必须不能为空，否则无法获取道具信息 n_bonus=0
    @Column(name = "F")
    String _int_map;
    @Column(name = "G")
    String _str_map;

    Map<String, Integer> int_map;
    Map<String, String> str_map;

    public LevelData init()
    {
        if (target_names == null || target_values == null
            || target_names.length != target_values.length) {

            throw new IllegalArgumentException("illegal targets lv=" + _glv);
        }

        // Until this runs, both maps are null and every get returns its default.
        int_map = XBundleData.parse_int_map(null, _int_map);
        str_map = XBundleData.parse_str_map(null, _str_map);

        // check bonus
        int n = n_bonus();
        // Bonus spec: the int key n_bonus gives the count, and the string key bonus lists that
        // many name_count entries joined by commas, for example n_bonus 2 with x_2,y_1.
        if (n > 0) {
            String bonus_raw = get("bonus", "");
            // If n_bonus is positive but bonus is missing, the empty default splits into one empty
            // entry, which fails either the count check or the name_count check.
            String[] bonus = bonus_raw.split(",");
            if (n != bonus.length)
                throw new IllegalArgumentException("illegal bonus:" + bonus_raw);

            for (int i = 0; i < n; ++i) {
                String str = bonus[i];
                String[] s = str.split("_");
                if (s.length != 2)
                    throw new IllegalArgumentException("invalid bonus=" + str);

                // check item id
                int id = Settings.prop_name_to_id(s[0]);
                if (id < 0)
                    throw new IllegalArgumentException("illegal bonus=" + str);

                // check bonus num
                int num = Integer.valueOf(s[1]);
                if (num < 1)
                    throw new IllegalArgumentException("not a valid number="+s[1]);

                System.out.printf("bonus '%s' => <%d> \n", bonus_name(i), bonus_num(i));
            }
        }

        return this;
    }

    public int glv()
    {
        return _glv;
    }

    public int n_stars()
    {
        return stars.length;
    }

    public int star(int idx)
    {
        return stars[idx];
    }

    public int n_targets()
    {
        return target_names.length;
    }

    public String target_name(int idx)
    {
        return target_names[idx];
    }

    public int n_bonus()
    {
        return get("n_bonus", 0);
    }

    public String bonus_name(int i)
    {
        // Returns null when there is no bonus string; an index past the entries throws.
        String result = null;
        String bonus = get("bonus", null);
        if (bonus != null) {
            String[] _parts = bonus.split(",");
            result = _parts[i].split("_")[0];
        }
        return result;
    }

    public int bonus_num(int i)
    {
        // -1 means there is no bonus string at all.
        int result = -1;
        String bonus = get("bonus", null);
        if (bonus != null) {
            String[] _parts = bonus.split(",");
            String bonus_item = _parts[i].split("_")[1];
            result = Integer.valueOf(bonus_item);
        }
        return result;
    }

    public int target_value(int idx)
    {
        return target_values[idx];
    }
    
    @Override
    public int get(String key, int default_int)
    {
        if (int_map != null) {
            Integer i = int_map.get(key);
            if (i != null)
                default_int = i;
        }
        return default_int;
    }

    @Override
    public String get(String key, String default_string)
    {
        if (str_map != null) {
            String s = str_map.get(key);
            if (s != null)
                default_string = s;
        }
        return default_string;
    }

    /**
     * Skips init, so the maps stay null, get returns defaults, and n_targets is 0.
     */
    public static LevelData fake()
    {
        LevelData fake_data = new LevelData();
        fake_data.stars = new int[]{20, 60, 120};   // fake data
        fake_data.target_names = new String[0];
        fake_data.target_values = new int[]{3, 4, 5}; // fake data
        fake_data.enemies = new String[0];  // fake data
        return fake_data;
    }
}
