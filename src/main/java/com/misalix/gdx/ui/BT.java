/*
 * Integer tags that UI classes give to buttons and match in their click switches. The values fall
 * in bands: 2000–2019 for numbered buttons, 6000 and 6124 for shop items, and 10001 upward for
 * named actions.
 */
package com.misalix.gdx.ui;

/**
 * Button tags compared against ComponentActor.getTag() in click handlers, so every value a UI handles must
 * be distinct from the others it switches on.
 */
public class BT {
    public static final int MENU = 10001;
    public static final int NEXT = 10002;
    public static final int RETRY = 10003;
    public static final int SHOP = 10004;
    public static final int CLOSE = 10005;
    public static final int RESUME = 10006;
    public static final int QUIT = 10007;
    public static final int MUSIC = 10008;
    public static final int SOUND = 10009;
    /**
     * VIDEO and PLAY have six-digit values, which share the range used by the tags further down
     * (100012 onward), so check a new tag against both groups for clashes.
     */
    public static final int VIDEO = 100010;
    public static final int PLAY = 100011;

    /**
     * Twenty consecutive generic tags, 2000 to 2019, for dialogs that number their buttons instead
     * of naming them; CollectUI uses UI_BTN_0 for its GET button.
     */
    public static final int UI_BTN_0 = 2000;
    public static final int UI_BTN_1 = 2001;
    public static final int UI_BTN_2 = 2002;
    public static final int UI_BTN_3 = 2003;
    public static final int UI_BTN_4 = 2004;
    public static final int UI_BTN_5 = 2005;
    public static final int UI_BTN_6 = 2006;
    public static final int UI_BTN_7 = 2007;
    public static final int UI_BTN_8 = 2008;
    public static final int UI_BTN_9 = 2009;
    public static final int UI_BTN_10 = 2010;
    public static final int UI_BTN_11 = 2011;
    public static final int UI_BTN_12 = 2012;
    public static final int UI_BTN_13 = 2013;
    public static final int UI_BTN_14 = 2014;
    public static final int UI_BTN_15 = 2015;
    public static final int UI_BTN_16 = 2016;
    public static final int UI_BTN_17 = 2017;
    public static final int UI_BTN_18 = 2018;
    public static final int UI_BTN_19 = 2019;

    public static final int SHOP_TAB_0 = 100050;
    /**
     * SHOP_TAB_GOLD has the same value as SHOP_TAB_0, so a switch may name only one of them as a
     * case label, because Java rejects duplicate case constants.
     */
    public static final int SHOP_TAB_GOLD = SHOP_TAB_0;
    public static final int SHOP_TAB_PROP = 100051;

    public static final int SHOP_BUY_GOODS_0 = 6124;
    public static final int SHOP_PROP_BTN_0 = 6000;

    public static final int SHOP_BUY_PROP_1 = 100053;
    public static final int SHOP_BUY_PROP_2 = 100054;

    public static final int PREPARE_BLOOD = 100012;
    public static final int PREPARE_SCORE = 100013;
    public static final int GAME_PAUSE = 100015;

    public static final int MORE = 100016;
    public static final int SEVEN_DAY = 100017;
    public static final int SETTING = 100018;
    public static final int LIMIT_SALE = 100019;
    public static final int ADD_HEALTH = 100020;
    public static final int ADD_GOLD = 100021;
    public static final int REVIVE_GOLD = 100030;
    public static final int REVIVE_VIDEO = 100031;

    // 激励视频
    public static final int LV_AD_VIDEO = 100060;
}
