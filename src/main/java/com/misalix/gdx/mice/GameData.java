/*
 * Tracks one round's health and goals: hp with a shield pool that absorbs damage first, and a map
 * from target name to the count still needed, with a counter of unfinished targets. addHP applies
 * damage or healing, and signals the screen hub once when hp first falls to zero or below.
 * onMatchEmoji and addProgress route into addProgress_, which counts a target down and decrements
 * the counter when it reaches zero; isAllTargetDone checks that counter.
 */
package com.misalix.gdx.mice;

import android.misalix.face.DoodleGame;
import android.util.Log;

import com.misalix.common.Utils;
import com.misalix.gdx.ui.EmojiMap;

import java.util.HashMap;

public class GameData
{
    /**
     * Shield points that any negative addHP consumes before hp; set only through setProtectHP.
     */
    private int             protect_hp;
    private int             hp;
    private int             maxHP;

    /**
     * Number of targets still above zero: each initTarget call adds one, and a count reaching 0
     * removes one.
     */
    private int             target_remains;
    private HashMap<String, Integer> progress = new HashMap<>();

    public GameData()
    {
    }

    public GameData initHP(int hp)
    {
        this.hp = this.maxHP = hp;
        return this;
    }

    public GameData setHP(int hp)
    {
        this.hp = hp;
        return this;
    }

    public boolean isAlive()
    {
        return hp > 0;
    }

    public float getHpPercent()
    {
        float h = this.hp + protect_hp;
        // The shield counts toward the percentage, so the result can exceed 1 when hp plus shield
        // is above maxHP; the 0 floor only matters once hp is negative.
        return Math.max(0, h / this.maxHP);
    }

    public int getAllHP()
    {
        return this.hp + protect_hp;
    }

    public int getMaxHP()
    {
        return maxHP;
    }

    public boolean addHP(int delta)
    {
        boolean lose = false;
        // Damage is taken from the shield first: with protect_hp 3 and delta -7, the shield
        // empties and delta becomes -4 for hp.
        if (delta < 0) {
            int h = -delta;
            if (h <= protect_hp) {
                protect_hp += delta;
                return false;
            }
            delta += protect_hp;
            protect_hp = 0;
        }

        // Capturing alive before the change means the failure message and the true return happen
        // only on the drop to zero, not on every later hit.
        boolean alive = this.hp > 0;
        // Healing is capped at maxHP, but there is no lower clamp, so hp can go negative.
        this.hp = Math.min(this.hp + delta, this.maxHP);

        if (alive && this.hp <= 0) {
            // send game failed msg
            Utils.getBaseGame().getBaseScreen().getHub().sendMessage(null, 1);

            lose = true;
        }
        return lose;
    }

    public void setProtectHP(int num)
    {
        this.protect_hp = num;
    }

    public GameData initTarget(String name, int init_val)
    {
        progress.put(name, init_val);

        ++this.target_remains;
        return this;
    }

    public int addProgress(String target_name, int val)
    {
        return addProgress_(target_name, val);
    }

    public int addProgress_(String target_name, int val)
    {
        Log.d(DoodleGame.TAG, "addProgress: recv progress " + target_name);
         
        // An unknown name returns -1, and a count already at 0 is returned unchanged, so a
        // finished target is never counted down twice. Example: 3 with val 1 gives 2; 1 with val 5
        // gives 0 and decrements target_remains.
        Integer v = progress.get(target_name);
        if (v != null) {
            if (v > 0) {
                if (v > val) {
                    v -= val;
                } else {
                    v = 0;

                    --this.target_remains;
                    // debug print all the targets left

                    dump_progress();
                }
                progress.put(target_name, v);
            }
        } else {
            v = -1;
        }
        return v;
    }

    public int addAny(int val)
    {
        // Same countdown for the "any" target, except that a count already at 0 returns -1 rather
        // than 0.
        Integer v = progress.get("any");
        if (v != null && v > 0) {
            if (v > val) {
                v -= val;
            } else {
                v = 0;

                --this.target_remains;
            }
            progress.put("any", v);
        } else {
            v = -1;
        }
        return v;
    }

    public int getProgress(String target_name)
    {
        Integer v = progress.get(target_name);
        return v == null ? -1 : v;
    }

    public boolean isAllTargetDone()
    {
        // Also true when no target was ever initialized.
        return target_remains == 0;
    }

    void dump_progress()
    {
        StringBuilder sb = new StringBuilder();
        for (String target : progress.keySet()) {
            sb.append(target).append(":").append(progress.get(target)).append("  ");
        }
        Log.d(DoodleGame.TAG, "dump_progress: " + sb);
    }

    /**
     * Unlike getProgress, which reports an unknown name as -1, this reports it as 0.
     */
    public int getProgressLeft(String name)
    {
        Integer i = progress.get(name);
        return i == null ? 0 : i;
    }

    /**
     * 当匹配了一个emoji时，更新进度
     * @param flags   UI_OK, BALL_SOCCER etc.
     * @return        返回当前的进度, -1 没有该目标
     */
    public int onMatchEmoji(int flags)
    {
        // convert flags to name, addProgress
        String name = EmojiMap.flags2name(flags);
        if (name == null)
            throw new IllegalStateException("invalid flags not found emoji name " + flags);
        return addProgress(name, 1);
    }
}
