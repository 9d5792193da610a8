/*
 * Holds the game's current phase as one of ten int constants and lets callers test it against one
 * or several phases; toString gives its readable name.
 */
package com.misalix.gdx.mice;

public class GameState
{
    public static final int     STATE_INIT    = 0;
    public static final int     STATE_READY   = 1;
    public static final int     STATE_RUNNING = 2;
    public static final int     STATE_PAUSED  = 3;
    public static final int     STATE_FAILING = 4;
    public static final int     STATE_FAILED  = 5;
    public static final int     STATE_WINNING = 6;
    public static final int     STATE_WON     = 7;
    public static final int     STATE_REVIVING = 8;
    public static final int     STATE_TUTORIAL = 9;

    private int                 game_state    = STATE_INIT;

    public boolean is(int state)
    {
        return this.game_state == state;
    }

    /**
     * True if the current state equals any argument; an empty argument list gives false.
     */
    public boolean is(int ... states)
    {
        int s = game_state;
        for (int v : states) {
            if (v == s)
                return true;
        }
        return false;
    }

    public int state()
    {
        return game_state;
    }

    public void state(int state)
    {
        this.game_state = state;
    }

    @Override
    public String toString()
    {
        // Names are indexed by state value, so their order must match the constants 0 to 9; any
        // other value prints UNKNOWN.
        String[] s = {
                "INIT","READY","RUNNING","PAUSED","FAILING","FAILED","WINNING",
                "WON", "REVIVING", "TUTORIAL"
        };
        return game_state >= 0 && game_state < s.length ? s[game_state] : "UNKNOWN";
    }

}
