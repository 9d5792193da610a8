package com.misalix.platform;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectSet;

/**
 * The player's saved state. Changes are kept in memory and written to the Preferences by flush(),
 * which may also run on the Android UI thread.
 */
public class Settings {
	/** Prop ids 0..4 are boosters, 6 is coins (level bonus names). */
	private static final String[] PROP_NAMES = {"xblood", "xscore", "xkill", "shield", "ice", null, "coin"};

	private static final int MAX_HP = 5;
	private static final long HP_TIME = 30 * 60 * 1000L;   // one life comes back every 30 minutes
	private static final long DAY = 24 * 3600 * 1000L;
	private static final int LIMITED_VIDEOS = 3;           // free lives by video per day
	private static final int SALE_LEVEL = 3;               // the limited sale starts after the tutorial levels
	private static final long SALE_TIME = DAY;
	private static final long SALE_GAP = 2 * DAY;          // pause between two sale windows

	private final Preferences prefs;

	private long gold;
	/**
	 * Only boosters 0..4 are stored; coins live in gold.
	 */
	private final int[] props = new int[5];
	private int hp;
	private long hp_time;                                  // when the life being regenerated started
	private int clv;
	private final IntArray stars = new IntArray();
	private final ObjectSet<String> tutorials_done = new ObjectSet<String>();
	private boolean music, sound, notify, rate, click_more, ad_free;
	private int bonus_day;
	private long bonus_time;
	private long video_day;
	private int video_count;
	private long sale_start;
	private boolean sale_bought, show_sale;

	Settings(Preferences p) {
		prefs = p;
		// a new player starts with full lives and a few coins and boosters
		gold = p.getLong("gold", 1000);
		for (int i = 0; i < props.length; i++)
			props[i] = p.getInteger("prop" + i, 2);
		hp = p.getInteger("hp", MAX_HP);
		hp_time = p.getLong("hp_time");
		clv = p.getInteger("clv");
		// Stored comma-terminated, e.g. "3,1,"; the empty piece of an empty string is skipped. A
		// non-number throws.
		for (String s : p.getString("stars").split(","))
			if (s.length() > 0)
				stars.add(Integer.parseInt(s));
		for (String s : p.getString("tutorials").split(","))
			if (s.length() > 0)
				tutorials_done.add(s);
		music = p.getBoolean("music", true);
		sound = p.getBoolean("sound", true);
		notify = p.getBoolean("notify", true);
		rate = p.getBoolean("rate");
		click_more = p.getBoolean("click_more");
		ad_free = p.getBoolean("ad_free");
		bonus_day = p.getInteger("bonus_day");
		// -1 means never claimed.
		bonus_time = p.getLong("bonus_time", -1);
		video_day = p.getLong("video_day");
		video_count = p.getInteger("video_count");
		sale_start = p.getLong("sale_start");
		sale_bought = p.getBoolean("sale_bought");
		show_sale = p.getBoolean("show_sale");
	}

	/**
	 * Synchronized with tryUpdateStar and setTutorialDone, since this iterates stars and
	 * tutorials_done.
	 */
	public synchronized void flush() {
		Preferences p = prefs;
		p.putLong("gold", gold);
		for (int i = 0; i < props.length; i++)
			p.putInteger("prop" + i, props[i]);
		p.putInteger("hp", hp);
		p.putLong("hp_time", hp_time);
		p.putInteger("clv", clv);
		// Every entry gets a trailing comma: stars 3 and 1 become "3,1,".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stars.size; i++)
			sb.append(stars.get(i)).append(',');
		p.putString("stars", sb.toString());
		sb.setLength(0);
		for (String s : tutorials_done)
			sb.append(s).append(',');
		p.putString("tutorials", sb.toString());
		p.putBoolean("music", music);
		p.putBoolean("sound", sound);
		p.putBoolean("notify", notify);
		p.putBoolean("rate", rate);
		p.putBoolean("click_more", click_more);
		p.putBoolean("ad_free", ad_free);
		p.putInteger("bonus_day", bonus_day);
		p.putLong("bonus_time", bonus_time);
		p.putLong("video_day", video_day);
		p.putInteger("video_count", video_count);
		p.putLong("sale_start", sale_start);
		p.putBoolean("sale_bought", sale_bought);
		p.putBoolean("show_sale", show_sale);
		p.flush();
	}

	/** Saves before the game may be left (activity pause, level won, sale bought). */
	public void pauseFlush() {
		flush();
	}

	/**
	 * -1 for an unknown name; a null name throws NullPointerException.
	 */
	public static int prop_name_to_id(String name) {
		for (int i = 0; i < PROP_NAMES.length; i++)
			if (name.equals(PROP_NAMES[i]))
				return i;
		return -1;
	}

	public static String prop_id_to_name(int id) {
		// An id outside 0..6 throws.
		return PROP_NAMES[id];
	}

	// lives

	public int getHealth() {
		return hp;
	}

	/**
	 * Gives back the lives regenerated since the timer started.
	 * @return ms until the next life, or -1 when lives are full
	 */
	public long updateHP() {
		if (hp >= MAX_HP)
			return -1;
		long now = System.currentTimeMillis();
		// Whole regen periods passed: with hp 2 and the timer started 70 min ago, n = 2.
		long n = (now - hp_time) / HP_TIME;
		if (n > 0) {
			// Capped at MAX_HP however long the game was away.
			hp = (int) Math.min(MAX_HP, hp + n);
			// Advanced by whole periods rather than set to now, so the partial 10 min of the
			// example carries over and 20 min are returned.
			hp_time += n * HP_TIME;
			if (hp >= MAX_HP)
				return -1;
		}
		return hp_time + HP_TIME - now;
	}

	/** Spends a life to start a level; false when none is left. */
	public boolean useHP() {
		updateHP();
		if (hp <= 0)
			return false;
		// The timer starts only when leaving full lives; below that the running timer is kept.
		if (hp == MAX_HP)
			hp_time = System.currentTimeMillis();
		hp--;
		return true;
	}

	public void incHealth() {
		if (hp < MAX_HP)
			hp++;
	}

	public void fillHP() {
		hp = MAX_HP;
	}

	// gold and props

	public long getGoldNumber() {
		return gold;
	}

	public void putGoldNumber(long n) {
		gold = n;
	}

	public void addCoins(int n) {
		gold += n;
	}

	public boolean tryUseGold(int price) {
		// Gold stays unchanged when it is short.
		if (gold < price)
			return false;
		gold -= price;
		return true;
	}

	public int getPropNumber(int id) {
		// Ids 0..4 only; others throw.
		return props[id];
	}

	public void putPropNumber(int id, int n) {
		props[id] = n;
	}

	public void decProp(int id) {
		// Never goes below 0.
		if (props[id] > 0)
			props[id]--;
	}

	// progress

	/** The highest unlocked level, 0-based; n_level() once every level is cleared. */
	public int getClv() {
		return clv;
	}

	public void tryUpdateLv(int glv) {
		// Only clearing the highest unlocked level unlocks the next; replays of earlier levels
		// change nothing.
		if (glv == clv)
			clv = glv + 1;
	}

	public int getStar(int glv) {
		// 0 for a level never played.
		return glv < stars.size ? stars.get(glv) : 0;
	}

	public synchronized void tryUpdateStar(int glv, int n) {
		// Pads with zeros so that index glv exists.
		while (stars.size <= glv)
			stars.add(0);
		// Only a better result is kept.
		if (n > stars.get(glv))
			stars.set(glv, n);
	}

	/** True while the named tutorial is still to be done. */
	public boolean hasTutorial(String name) {
		return !tutorials_done.contains(name);
	}

	public synchronized void setTutorialDone(String name) {
		tutorials_done.add(name);
	}

	// toggles and flags

	public boolean isMusicOn() {
		return music;
	}

	public boolean isSoundOn() {
		return sound;
	}

	public boolean isNotificationOn() {
		return notify;
	}

	public boolean toggleMusic() {
		return music = !music;
	}

	public boolean toggleSound() {
		return sound = !sound;
	}

	public boolean toggleNotification() {
		return notify = !notify;
	}

	public boolean hasRate() {
		return rate;
	}

	public void setRate() {
		rate = true;
	}

	public boolean hasClickMore() {
		return click_more;
	}

	public void onClickMore() {
		click_more = true;
	}

	public boolean isAdFree() {
		return ad_free;
	}

	public void adFree() {
		ad_free = true;
	}

	// daily bonus, on the server clock (local-time ms)

	public int getBonusDay() {
		return bonus_day;
	}

	/** Time of the last claim, -1 if never claimed. */
	public long getDailyBonusTime() {
		return bonus_time;
	}

	public void claimDailyBonus() {
		bonus_day++;
		bonus_time = PlatformDC.get().getCurrentServerTime();
	}

	// free life by video: LIMITED_VIDEOS a day

	private long today() {
		// Day number on the server clock, so the day changes at local midnight.
		return PlatformDC.get().getCurrentServerTime() / DAY;
	}

	public boolean isLimitedVideoAvailable() {
		// A new day counts as available; the count itself is reset only when consumed.
		return video_day != today() || video_count < LIMITED_VIDEOS;
	}

	public void consumeLimitedVideo() {
		long day = today();
		// The first video of a new day restarts the count before counting itself.
		if (video_day != day) {
			video_day = day;
			video_count = 0;
		}
		video_count++;
	}

	// limited sale: a SALE_TIME window, opened again SALE_GAP after the last one ended, until bought

	/** @return ms left in the sale, negative when no sale is on */
	public long updateLS() {
		// Once bought, no sale ever again.
		if (sale_bought)
			return -1;
		long now = System.currentTimeMillis();
		// Uses the device clock, not the server clock. sale_start starts at 0, so the first window
		// opens as soon as clv reaches SALE_LEVEL; a window opened on day 0 ends on day 1 and the
		// next opens on day 3.
		if (clv >= SALE_LEVEL && now >= sale_start + SALE_TIME + SALE_GAP) {
			sale_start = now;
			show_sale = true;    // a new sale pops up at the next game over
		}
		// Negative in the gap between windows.
		return sale_start + SALE_TIME - now;
	}

	public void setBuyLimitSaleOK() {
		sale_bought = true;
	}

	/**
	 * The sale popup alternates: after it was shown in the shop (true) the next game over shows it,
	 * after a game over showed it (false) the next shop entry does.
	 */
	public void setShowSale(boolean shown_in_shop) {
		show_sale = shown_in_shop;
	}

	public boolean qSaleWhenShop() {
		return updateLS() >= 0 && !show_sale;
	}

	public boolean qSaleWhenSuccess() {
		// Success and failure use the same condition.
		return updateLS() >= 0 && show_sale;
	}

	public boolean qSaleWhenFail() {
		return updateLS() >= 0 && show_sale;
	}
}
