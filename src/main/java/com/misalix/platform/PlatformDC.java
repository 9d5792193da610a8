package com.misalix.platform;

import android.misalix.face.MainActivity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.ObjectMap;
import com.doodlemobile.gamecenter.cache.DGlobalPrefences;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.misalix.common.MessageChannels;
import com.misalix.common.Utils;
import com.misalix.components.SpineData;
import com.misalix.entry.SoundPlayer;
import com.misalix.gdx.mice.EnemyData;
import com.misalix.gdx.mice.HoleLayoutData;
import com.misalix.gdx.mice.LevelData;
import com.misalix.xutils.Helper;
import com.unity3d.ads.UnityAds;

import java.util.List;

/**
 * Platform data centre: the game's shared state and data. init() runs in the activity's onCreate,
 * init2() on the GL thread once Gdx is up.
 */
public class PlatformDC {
	/**
	 * null until init() has run.
	 */
	private static PlatformDC instance;

	public static PlatformDC get() {
		return instance;
	}

	/**
	 * The activity is the Platform that PlatformUtils calls.
	 */
	public static void init(MainActivity activity) {
		instance = new PlatformDC(activity);
	}

	final Platform platform;
	/**
	 * volatile because init2 sets these on the GL thread, while other threads (flush on the UI
	 * thread) read them.
	 */
	private volatile Settings settings;
	private volatile SoundPlayer player;
	private PolygonSpriteBatch batch;
	private List<LevelData> levels;
	private final ObjectMap<String, EnemyData> enemies = new ObjectMap<String, EnemyData>();
	private final ObjectMap<String, HoleLayoutData> holes = new ObjectMap<String, HoleLayoutData>();
	private final ObjectMap<String, SkeletonData> skeletons = new ObjectMap<String, SkeletonData>();
	private final AdPolicy adPolicy = new AdPolicy();
	private boolean first_open;
	private int main_count;
	private String current_ad;
	private long start_server_time, start_clock;

	/** Set once the daily button was clicked in this session. */
	public boolean hasClickDaily;
	/** True while the camera is being stopped on its own thread. */
	public volatile boolean camera_releasing;

	private PlatformDC(Platform platform) {
		this.platform = platform;
	}

	/**
	 * Order matters: the sound player is built from the settings.
	 */
	public void init2() {
		Preferences prefs = Gdx.app.getPreferences("settings");
		// flush always writes "gold", so its absence means nothing was ever saved.
		first_open = !prefs.contains("gold");
		Settings s = new Settings(prefs);
		settings = s;
		player = new SoundPlayer(s);
		batch = new PolygonSpriteBatch();

		// Each row is initialised once at load.
		levels = Helper.loadCSV(LevelData.class, "data/levels.csv");
		for (LevelData d : levels)
			d.init();
		for (EnemyData d : Helper.loadCSV(EnemyData.class, "data/enemies.csv"))
			enemies.put(d.key(), d.init());
		for (HoleLayoutData d : Helper.loadCSV(HoleLayoutData.class, "data/holes.csv"))
			holes.put(d.name(), d.check());
	}

	public Settings getSettings() {
		return settings;
	}

	public SoundPlayer getPlayer() {
		return player;
	}

	public PolygonSpriteBatch getPolygonSpriteBatch() {
		return batch;
	}

	/** The font "font/&lt;tag&gt;.fnt". */
	public BitmapFont tryGetBMF(String tag) {
		return Utils.load_get_fnt("font/" + tag + ".fnt");
	}

	public BitmapFont tryGetBMF() {
		return tryGetBMF("font2");
	}

	// data tables

	public int n_level() {
		return levels.size();
	}

	/**
	 * glv is 0-based; an index outside the table throws.
	 */
	public LevelData getLevelData(int glv) {
		return levels.get(glv);
	}

	public HoleLayoutData getHoleLayout(String name) {
		// null for an unknown name.
		return holes.get(name);
	}

	/** null for an unknown enemy. */
	public EnemyData getEnemyData(String name) {
		return enemies.get(name);
	}

	// spine

	public SpineData getSpineData(String key) {
		return new SpineData(key);
	}

	/** Loaded once per skeleton and kept, whatever keep says. */
	public SkeletonData getSkeletonData(SpineData data, boolean keep) {
		// Cached by json path alone, so a second SpineData with the same json but another atlas
		// gets the first one's data.
		SkeletonData sd = skeletons.get(data.json);
		if (sd == null) {
			sd = new SkeletonJson(Utils.load_get(data.atlas)).readSkeletonData(Gdx.files.internal(data.json));
			skeletons.put(data.json, sd);
		}
		return sd;
	}

	/** A fresh hub message; also called from the UI thread. */
	public MessageChannels.Message getMessage() {
		return new MessageChannels.Message();
	}

	// server time, in local-time ms (server seconds plus time zone offset, times 1000)

	public synchronized void setStartServerTime(long ms) {
		// Sets start_server_time and start_clock together under the lock, so a reader never pairs
		// a new server time with an old clock.
		start_server_time = ms;
		// Later reads advance on the monotonic clock, so changing the device clock does not move
		// the server time.
		start_clock = System.nanoTime();
	}

	/** 0 while the server has not answered. */
	public synchronized long getStartServerTime() {
		// getCurrentServerTime treats any value above 0 as a server answer.
		return start_server_time;
	}

	/** The server clock now; this device's clock until the server answers. */
	public synchronized long getCurrentServerTime() {
		if (start_server_time > 0)
			return start_server_time + (System.nanoTime() - start_clock) / 1000000L;
		// The zone offset keeps this fallback in local-time ms like the server branch.
		return System.currentTimeMillis() + DGlobalPrefences.GetTimeZoneOffsetSecond() * 1000L;
	}

	// session counters

	public void incMainCount() {
		main_count++;
	}

	/** Main menus built in this session. */
	public int getMainCount() {
		return main_count;
	}

	/** True on the first launch (nothing saved yet). */
	public boolean isFirstOpen() {
		return first_open;
	}

	// ads

	public AdPolicy getAdPolicy() {
		return adPolicy;
	}

	public boolean isVideoReady() {
		return UnityAds.isSupported() && UnityAds.isReady();
	}

	/** The reward of the video about to be shown, read back when it completes. */
	public void setCurrentVideoAD(String name) {
		current_ad = name;
		// Starts the VIDEO_GAP wait that addIntVideo checks.
		adPolicy.video_time = System.currentTimeMillis();
	}

	public String currentAD() {
		return current_ad;
	}

	/**
	 * Paces the ads: a full-screen ad every INTERRUPT_STEP breaks, and the video offer at game over
	 * not again within VIDEO_GAP of a watched video (so a reward is not taken twice).
	 */
	public class AdPolicy {
		private static final int INTERRUPT_STEP = 3;
		private static final long VIDEO_GAP = 60 * 1000L;
		private int interrupts;
		private long video_time;

		/** @return whether to offer the video */
		public boolean addIntVideo(boolean ready) {
			// video_time starts at 0, so before any video only ready decides.
			return ready && System.currentTimeMillis() - video_time >= VIDEO_GAP;
		}

		/** A break in play (pause, game over); show says whether a full-screen ad may come now. */
		public void addInterrupt(boolean show) {
			// Counts every break, even when show is false; with a step of 3, breaks 3, 6, 9… may
			// show an ad.
			if (++interrupts % INTERRUPT_STEP == 0 && show)
				PlatformUtils.showFullAd();
		}
	}
}
