/*
 * Runs one level of a game in which mice rise from holes laid out from level data and are hit when
 * a recognition result matches their face flags. The constructor loads the level, builds the
 * holes, the HP ring and the hint box, and defers onEnter to the first act call; onEnter
 * subscribes to hub channels and starts either a tutorial or the ready-go countdown. While
 * running, act checks for a win or loss, counts down the freeze prop, and asks the generator
 * whether to spawn into a free hole. Props (kill all, freeze, shield) arrive as hub messages and
 * either spend stored stock or open the shop. A loss leads to the revive layer; a win chains
 * delayed actions through the win banner, HP-to-score, the optional score multiplier and the final
 * gold award and GameOverUI. free_slots and mices together record which holes are occupied, so
 * every spawn takes a slot and every removal path must return it.
 */
package com.misalix.gdx.mice;

import android.util.Log;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.Config;
import com.misalix.common.Hub;
import com.misalix.common.MessageChannels;
import com.misalix.common.Utils;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.ClipRenderWrapper;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.ParticleComponent;
import com.misalix.components.RenderComponent;
import com.misalix.components.RenderWrapperComponent;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.components.XpatchObject;
import com.misalix.gdx.CameraLogicImpl;
import com.misalix.gdx.LevelCameraScreen;
import com.misalix.gdx.Result;
import com.misalix.gdx.TFOD;
import com.misalix.gdx.ui.EmojiMap;
import com.misalix.gdx.ui.GameOverUI;
import com.misalix.gdx.ui.MiceUILayer;
import com.misalix.gdx.ui.PauseUI;
import com.misalix.gdx.ui.ReviveLayer;
import com.misalix.gdx.ui.ShopLayer;
import com.misalix.gdx.ui.TutorialLayer;
import com.misalix.gdx.ui.UiFactory;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiceGroup extends Group implements Hub.Listener<MessageChannels.Message> {
	final short[] tutorial_lv = { 0, 1, 2 };

	Bundle bundle;
	/**
	 * Current progress level read from settings; show_game_over_layer__ compares it with glv() to
	 * report a first win or a repeat win.
	 */
	int clv;
	/** 地鼠在活动的群组 */
	private Group mice_layer = new Group();

	/** 最上面的盖子群组 */
	private Group upper_layer = new Group();
	private GameData gameData = new GameData();
	GameState state = new GameState();
	Map<String, Integer> goals = new HashMap<String, Integer>();

	HeadImage headImage;
	CounterRenderer hpRenderer;
	/**
	 * Second ring that shows protect HP above the maximum; it stays null unless the bundle carries
	 * the blood prop.
	 */
	CounterRenderer hpRenderer_aux;
	HintBox hintBox;
	SkeletonComponent hintBox_ani;
	Hub<MessageChannels.Message> hub;
	LevelData levelData;
	List<EnemyData> enemyDataList;
	/**
	 * Round-robin position in enemyDataList, advanced by getNextEnemyData.
	 */
	int enemy_order_index;
	/**
	 * Four ice variants; addIce picks one at random each time a mouse is frozen.
	 */
	TextureRegion[] ice_regions;
	/** 冰冻剩余时间 */
	float ice_age;

	/**
	 * One ice actor per hole, at the same index as the hole; it is attached to upper_layer only
	 * while ice is showing, which tryCleanIce detects through its parent.
	 */
	Array<ComponentActor> ice_list;
	/**
	 * Hole indices with no mouse in them; allocSlot takes from here and freeSlot returns to it.
	 */
	private Array<Integer> free_slots;
	/**
	 * Flattened coordinate pairs: hole i uses x at 2i and y at 2i+1, so the hole count is half the
	 * array length.
	 */
	private int[] hole_layout;
	/**
	 * Width of the hole texture, set by addHole; addMice uses it to size each mouse's clip
	 * rectangle.
	 */
	private float hole_width;

	/**
	 * Queue of mice that could not be frozen yet (not killable when the freeze began, or spawned
	 * during it); check_ice_age freezes them once they become killable.
	 */
	Array<MiceBehavior> ice_age_mices;
	TextureAtlas ta;
	/**
	 * True for 15 seconds after the shield prop is used; while it is set, on_player_hurt only
	 * plays a sound and takes no HP.
	 */
	boolean has_shield;
	private ReviveLayer reviveLayer;

	/**
	 * Maps each face flag value to its hint picture; filled by init_hint_face.
	 */
	final IntMap<TextureRegion> hint_faces;
	private MiceGenerator gen;

	private List<ComponentActor> holes;
	/**
	 * Returns 0 to n-1 because Math.random is below 1; for n = 3, a draw of 0.99 gives (int) 2.97
	 * = 2.
	 */
	private static int random_n(int n) {
		return (int) (Math.random()*n);
	}

	private ComponentActor getHole(int hole_index) {
		return holes.get(hole_index);
	}

	private ComponentActor getIce(int hole_index) {
		return ice_list.get(hole_index);
	}

	/**
	 * Spawn policy built from the level's ex_ keys; init installs it as gen.
	 */
	class DefaultGenerator implements  MiceGenerator {
		int min, max;
		float interval;
		float elapsed;

		@Override
		public boolean updateMice(float delta) {
			boolean r = false;
			final int n = getMiceNumber();
			if (n < max) {
				if (n < min) r = true;
				else {
					elapsed += delta;
					if (elapsed >= interval) {
						elapsed -= interval;
						r = true;
					}
				}

			}
			return r;
		}

		/**
		 * ex_interval is in milliseconds and is converted to seconds, so the default 3000 gives 3
		 * s; min and max default to 1 and 2.
		 */
		void setup(LevelData levelData) {
			elapsed = 0;
			interval = levelData.get("ex_interval", 3000)/1000f;
			min = levelData.get("ex_num_min", 1);
			max = levelData.get("ex_num_max", 2);
		}
	}


	/**
	 * bundle must be stored before init, because glv() reads the level number from it. onEnter
	 * runs from a one-shot action on the first act call, by which point the group has been added
	 * to a stage; ready_go depends on this because it adds actors to getStage().
	 */
	public MiceGroup(Bundle bundle) {
		this.ice_list = new Array<ComponentActor>();
		this.ice_age_mices = new Array<MiceBehavior>();
		this.hint_faces = new IntMap<TextureRegion>();
		this.holes = new ArrayList<ComponentActor>();
		
		this.bundle = bundle;
		LevelData levelData = PlatformDC.get().getLevelData(glv());
		this.init(levelData);
		this.clv = PlatformDC.get().getSettings().getClv();
		mice_layer.setTransform(false);
		upper_layer.setTransform(false);
		state.state(GameState.STATE_READY);
		MS.bgm(1);
		
		addAction(new Action() {
			@Override
			public boolean act(float delta) {
				MiceGroup.this.onEnter();
				return true;
			}
		});
	}
	
	/**
	 * Protect HP is cleared before initHP so that no extra blood carries into the level; HP
	 * defaults to 100, and each level target name/value pair becomes a progress goal.
	 */
	private void initGameData(LevelData levelData) {
		String hole_layout_name = levelData.get("hole_layout", "");
		this.hole_layout = PlatformDC.get().getHoleLayout(hole_layout_name).rawXY();
		
		gameData.setProtectHP(0);
		gameData.initHP(levelData.get("hp", 100));
		this.build_enemy_list();
		
		final int n = levelData.target_names.length;
		for (int i = 0; i < n; i++) {
			String name = levelData.target_name(i);
			int val = levelData.target_value(i);
			gameData.initTarget(name, val);
		}
	}

	MiceUILayer uiLayer;
	public void setUILayer(MiceUILayer layer) {
		this.uiLayer = layer;
	}

	public MiceUILayer getUiLayer() {
		return uiLayer;
	}

	
	/**
	 * Resolves each enemy name through PlatformDC and fails with the offending name as soon as one
	 * is missing, instead of failing later at spawn time.
	 */
	void build_enemy_list() {
		final String[] names = levelData.enemies;
		enemyDataList = new ArrayList<EnemyData>();
		PlatformDC dc = PlatformDC.get();
		final int n = names.length;
		for (int i = 0; i < n; i++) {
			EnemyData data = dc.getEnemyData(names[i]);
			if (data == null) throw new NullPointerException("null data with name="+ names[i]);
			enemyDataList.add(dc.getEnemyData(names[i]));
		}
		
		enemy_order_index = 0;
	}
	
	/**
	 * Subscribes to the same channel set that receiveMessage handles, then starts the level.
	 */
	public void onEnter() {
		BaseScreen screen = Utils.getBaseGame().getBaseScreen();
		hub = screen.getHub();
		hub.subscribe(this, 31, 32, 33, 2, 1, 50, 51, 11, 62, 110, 111);
		begin_game();
	}

	/**
	 * Only levels 0, 1 and 2 can show a tutorial, keyed tut1 to tut3; every other level returns
	 * false.
	 */
	private boolean has_tutorial(int glv) {
		Settings settings = PlatformDC.get().getSettings();
		boolean r = false;
		switch (glv) {
			case 0: r = settings.hasTutorial("tut1"); break;
			case 1: r = settings.hasTutorial("tut2"); break;
			case 2: r = settings.hasTutorial("tut3"); break;
		}
		return r;
	}

	/**
	 * Without a pending tutorial the countdown starts at once; otherwise the tutorial layer holds
	 * the TUTORIAL state until endTutorial starts the same countdown.
	 */
	void begin_game() {
		final int glv = glv();
		final boolean has = has_tutorial(glv);
		if (!has) {
			state.state(GameState.STATE_READY);
			ready_go();
		} else {
			state.state(GameState.STATE_TUTORIAL);
			tutorialLayer = TutorialLayer.addTutorial(glv, this);
		}
	}

	public void endTutorial() {
		state.state(GameState.STATE_READY);
		ready_go();
	}

	/**
	 * Plays the named countdown animation at screen centre (240, 400). Only its complete callback
	 * sets RUNNING and unpauses the UI, so play stays blocked until the animation ends. It serves
	 * both "readygo" at the start and "321" on resume and revive. The returned track time of track
	 * 0 is used by callers as a delay.
	 */
	private float ready_go(String ani_name) {
		final SpineData spineData = PlatformDC.get().getSpineData("readygo");
		final SkeletonComponent skeletonComponent = new SkeletonComponent();
		skeletonComponent.setNameMapper(spineData)
				.setBatch(PlatformDC.get().getPolygonSpriteBatch())
				.setSkeletonData(PlatformDC.get().getSkeletonData(spineData, false));
		final ComponentActor ca = skeletonComponent.tryAttachActor();
		getStage().addActor(ca);
		ca.setPosition(240, 400);
		skeletonComponent.setAnimation(0, ani_name, false);
		skeletonComponent.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete (AnimationState.TrackEntry entry) {
				state.state(GameState.STATE_RUNNING);
				uiLayer.setPaused(false);
				ca.remove();
			}
		});

		return skeletonComponent.getCurrent(0).getTrackTime();
	}

	/**
	 * After the returned delay, adds the extra-blood ring at the position of the main HP ring's
	 * actor.
	 */
	private void ready_go() {
		final float delay = ready_go("readygo");
		MS.play(18);
		addAction(Actions.delay(delay, new Action() {
			@Override
			public boolean act(float delta) {
				tryAddExtraBlood(hpRenderer.getActor());
				return true;
			}
		}));
	}

	/**
	 * For example, 12 layout values give 6 holes.
	 */
	public int n_holes() { return this.hole_layout.length/2; }

	/**
	 * The order of steps matters: initGameData fills hole_layout before n_holes is used, and ta is
	 * loaded before the hole and hint-box builders look up regions. mice_layer and upper_layer are
	 * added last, so mice draw above the HUD actors added earlier and the hole covers draw above
	 * the mice.
	 */
	private void init(LevelData levelData) {
		this.levelData = levelData;
		this.initGameData(levelData);
		
		this.free_slots = new Array<Integer>(n_holes());
		// An unordered array lets removeIndex swap the last element into the gap, which is fine
		// because allocSlot chooses at random anyway.
		free_slots.ordered = false;
		for (int i = 0, n = n_holes(); i < n; i++)
			free_slots.add(i);
		
		ta = Utils.load_get("mice.atlas");
		DefaultGenerator g = new DefaultGenerator();
		g.setup(levelData);
		gen = g;

		final String[] names = {"big", "fen", "huang", "hui"};
		ice_regions = new TextureRegion[names.length];
		for (int i = 0; i < ice_regions.length; i++) {
			ice_regions[i] = ta.findRegion("ice_" + names[i]);
		}

		ice_spine_data = PlatformDC.get().getSpineData("ice_effect");
		ice_skeleton_data = PlatformDC.get().getSkeletonData(ice_spine_data, false);

		init_ui();
		layoutHoles();
		addHintBox();
		addCycle();

		addActor(mice_layer);
		addActor(upper_layer);
	}

	void init_ui() {

	}

	SkeletonData ice_skeleton_data;
	SpineData ice_spine_data;
	/**
	 * EmojiMap.face_flags and EmojiMap.emoji_names are read as parallel arrays: the flag at index
	 * i gets the region named "hint_" plus the name at index i.
	 */
	void init_hint_face() {
		final int[] face_flags = EmojiMap.face_flags;
		hint_faces.clear();
		for (int i = 0; i < face_flags.length; i++) {
			hint_faces.put(face_flags[i], ta.findRegion("hint_" + EmojiMap.emoji_names[i]));
		}
	}

	/**
	 * Only a running game can pause. _pause then broadcasts on channel 50, which this group also
	 * receives; that second call finds the state already PAUSED and does nothing.
	 */
	private void onPause() {
		if (state.is(GameState.STATE_RUNNING)) {
			state.state(GameState.STATE_PAUSED);
			uiLayer.setPaused(true);
			_pause();
		}
	}

	private void _pause() {
		PauseUI pauseUI = new PauseUI();
		Bundle bundle = new Bundle();
		bundle.put("glv", glv());
		pauseUI.setup(bundle);
		getStage().addActor(pauseUI);
		hub.sendMessage(null, 50);
	}

	/**
	 * The countdown's complete callback is what returns the state to RUNNING.
	 */
	private void onResume() {
		if (state.is(GameState.STATE_PAUSED)) {
			go321();
		}
	}

	/**
	 * Revives only when the ad that finished is the revive ad and a revive layer is pending;
	 * clearing the reference makes a second completion message do nothing.
	 */
	private void onUnityAdsFinished() {
		String s = PlatformDC.get().currentAD();
		if (s != null && s.equals("revive_ad") && reviveLayer != null) {
			reviveLayer.invoke_revive();
			reviveLayer = null;
		}
	}

	/**
	 * Places a 150x32 brown patch from a single-pixel region at the hole position in upper_layer,
	 * then a HoleRender for the hole itself. The XpatchObject is created on the first call and
	 * shared by every later hole, and each hole starts at percent 0.
	 */
	private void addHole(int hole_index, TextureRegion mask1) {
		float x = calX(hole_index);
		float y = calY(hole_index);
		
		ScalableAnchorActor icon = new ScalableAnchorActor(mask1);
		icon.getColor().set(0x77 / 255f, 0x59 / 255f, 0x4e / 255f, 0xff / 255f);
		icon.setPosition(x, y);
		icon.setSize(150, 32);
		upper_layer.addActor(icon);
		
		TextureRegion region = ta.findRegion("hole_new_2");
		if (xobj == null) {
			xobj = new XpatchObject().init(region, 5, 5);
			xobj.setAnchor(0, 0);
		}
		HoleRender hr = new HoleRender();
		hr.setRegion(ta.findRegion("hole_new_1")).setXpatch(xobj, region.getRegionWidth()).setPercent(0.0f);
		ComponentActor hole = hr.tryAttachActor();
		hole.setPosition(x, y);
		upper_layer.addActor(hole);
		hole_width = region.getRegionWidth();

		holes.add(hole);
	}

	/**
	 * Passed to the shop as onExit: it notifies channel 18 and runs the 3-2-1 countdown before
	 * play resumes.
	 */
	Runnable from_shop = new Runnable() {
		@Override
		public void run() {
			hub.sendMessage(null, 18);
			go321();
		}
	};

	private XpatchObject xobj;
	
	/**
	 * Shared y coordinate of the HP ring and the hint box; hp2score and the missile origin use the
	 * same 656.
	 */
	final float head_y =  656;
	private Array<MiceBehavior> mices = new Array<MiceBehavior>();

	/**
	 * The 1x1 subregion at (1, 1) of mask3 is stretched into the solid patches. An ice actor is
	 * made for every hole 42 units above it but is not attached until addIce.
	 */
	void layoutHoles() {
		final TextureRegion mask = ta.findRegion("mask3");
		final TextureRegion mask1 = new TextureRegion(mask, 1, 1, 1, 1);
		for (int i = 0, n = n_holes(); i < n; i++) {
			addHole(i, mask1);
			ComponentActor ice = new ComponentActor();
			ice.setPosition(calX(i), calY(i) + 42);
			ice_list.add(ice);
		}
	}
	
	/**
	 * A percent above 1 means protect HP is present: the main ring is full (start 0) and the aux
	 * ring shows the excess, so 1.25 gives an aux start of 360 * 0.75 = 270. At 0.4 or below 1,
	 * the main start is 360 * 0.6 = 216 and the aux ring is set to 360.
	 */
	void updateHpUI(float percent) {
		if (percent > 1f) {
			hpRenderer.setStart(0);
			hpRenderer_aux.setStart(360f * (2 - percent));
		} else {
			hpRenderer.setStart(360f * (1 - percent));
			if (hpRenderer_aux != null)
				hpRenderer_aux.setStart(360);
		}
	}
	
	/**
	 * Builds the head ring image at (241, head_y), the hint-box skeleton used by animateMatchFace
	 * (kept but not yet added), and the red HP ring, whose radius is half the blood region's width
	 * and which starts at 0 degrees.
	 */
	void addCycle() {
		TextureAtlas ta = Utils.load_get("mice.atlas");
		HeadImage headImage = new HeadImage();
		headImage.setRegion(ta.findRegion("head_ring_1"));
		headImage.setLightRegion(ta.findRegion("head_ring_3"));
		ComponentActor a = headImage.tryAttachActor();
		a.setPosition(241, head_y);
		this.headImage = headImage;
		
		Image image = new Image().setRegion(ta.findRegion("head_ring_1"));
		a = image.tryAttachActor();
		a.setPosition(241, head_y);
		addActor(a);

		SpineData spineData = PlatformDC.get().getSpineData("xiao");
		SkeletonComponent skeletonComponent = new SkeletonComponent();
		skeletonComponent.setNameMapper(spineData)
		.setSkeletonData(PlatformDC.get().getSkeletonData(spineData, false))
		.setBatch(PlatformDC.get().getPolygonSpriteBatch());
		ComponentActor spine_ca = skeletonComponent.tryAttachActor();
		spine_ca.setPosition(433, head_y);
		hintBox_ani = skeletonComponent;

		ComponentActor actor = new ComponentActor();
		CounterRenderer renderer = new SmoothCycleRenderer();
		renderer.setRegion(ta.findRegion("blood"));
		
		actor.addComponent(renderer);
		actor.setPosition(a.getX(), head_y);
		actor.setColor(Color.RED);
		renderer.init(0.0f, 360.0f, renderer.region.getRegionWidth() / 2f);
		
		addActor(actor);
		hpRenderer = renderer;
	}
	
	/**
	 * With the blood prop, protect HP is 60% of max (max 100 gives 60) and a cyan aux ring is
	 * placed over the main ring with the same radius, with its start set from 360 * (2 - HP
	 * percent).
	 */
	void tryAddExtraBlood(ComponentActor actor) {
		if (bundle.get("prop_blood", 0) != 0) {
			GameData gd = getGameData();
			int n = (int) (gd.getMaxHP() * 0.6);
			gd.setProtectHP(n);
			hpRenderer_aux = new SmoothCycleRenderer();
			hpRenderer_aux.setRegion(ta.findRegion("blood"));
			ComponentActor ca = hpRenderer_aux.tryAttachActor();
			ca.setPosition(actor.getX(), actor.getY());
			ca.setColor(0, 1f, 1f, 1f);
			float start = 360.0f * (2 - gd.getHpPercent());
			hpRenderer_aux.init(360f, 360.0f, hpRenderer.getRadius());
			hpRenderer_aux.setStart(start);
			addActor(ca);
			MS.play(0);
		}
	}

	/**
	 * init_hint_face must run first so that hint_faces is filled before any face update.
	 */
	void addHintBox() {
		init_hint_face();
		HintBox hintBox = new HintBox();
		hintBox.setRegion(ta.findRegion("hintBox"));
		hintBox.setLightRegion(ta.findRegion("shibieqi_light_1")
				, ta.findRegion("shibieqi_light2"));
		ComponentActor ca = hintBox.tryAttachActor();
		ca.setPosition(433, head_y);
		addActor(ca);
		this.hintBox = hintBox;
	}
	
	/** 添加一只老鼠 */
	void addMice(int hole_index, EnemyData data) {
		// The mouse starts 60 units below its hole. The clip rectangle begins 2 units below the
		// hole's y and spans twice the hole width from x - hole_width, so the body is hidden until
		// it rises above the hole. The face direction is set before initAnimation because the
		// animation is built from the behavior's state.
		float x = calX(hole_index);
		float y = calY(hole_index);
		ComponentActor mice_actor = new ComponentActor();
		ComponentActor hole = getHole(hole_index);
		mice_actor.setPosition(x, y - 60);
		// add mice data
		MiceBehavior behavior = new MiceBehavior();
		behavior.setup(this.levelData, data);
		behavior.setHoleRender((HoleRender) hole.getRenderComponent());
		behavior.group = this;
		behavior.setHoleIndex(hole_index);
		behavior.hole_y = hole.getY();
		mice_actor.addComponent(behavior);
		
		// add mice renderer
		Utils.load_get("mice.atlas");
		RenderWrapperComponent w = new RenderWrapperComponent();
		final ClipRenderWrapper cw = new ClipRenderWrapper();
		cw.setRectangle(x - hole_width, y -2, hole_width*2, 400);
		w.setWrapper(cw);

		SpineData spineData = PlatformDC.get().getSpineData(data.spine_key);
		SkeletonData skeletonData = PlatformDC.get().getSkeletonData(spineData, false);
		SkeletonComponent skeletonComponent = new SkeletonComponent();
		skeletonComponent
		.setSkeletonData(skeletonData)
		.setNameMapper(spineData)
		.setBatch(PlatformDC.get().getPolygonSpriteBatch());
		w.setRenderComponent(skeletonComponent);
		
		mice_actor.addComponent(w);

		behavior.update_face_direction();
		behavior.initAnimation(skeletonComponent);
		
		mice_layer.addActor(mice_actor);
		addMiceRecord(behavior);
	}
	
	/**
	 * Throws on a duplicate by identity. A mouse spawned during a freeze is queued so that
	 * check_ice_age can freeze it later.
	 */
	void addMiceRecord(MiceBehavior mice) {
		if (mices.contains(mice, true)) throw new IllegalArgumentException("mice already exists");
		mices.add(mice);
		if (isIceAge()) {
			ice_age_mices.add(mice);
		}
	}
	
	void removeMiceRecord(MiceBehavior mice) {
		mices.removeValue(mice, true);
	}
	
	/**
	 * Returns the mouse's hole to free_slots and drops it from mices.
	 */
	void on_remove_mice(MiceBehavior mice) {
		int index = mice.getHoleIndex();
		freeSlot(index);
		removeMiceRecord(mice);
	}
	
	/** 分配一个洞 */
	private int allocSlot() {
		int r = -1;
		if (free_slots.size != 0) {
			int free_index = random_n(free_slots.size);
			int hole_index = free_slots.get(free_index);
			free_slots.removeIndex(free_index);
			r = hole_index;
		}
		return r;
	}
	
	/**
	 * The duplicate check runs before the range check; both throw, so a hole can never enter the
	 * pool twice.
	 */
	private void freeSlot(int index) {
		if (free_slots.contains(index, true))  throw new IllegalStateException("index slot exists already");
		if (index < 0 || index >= n_holes()) throw new IndexOutOfBoundsException("bad index");
		free_slots.add(index);
	}

	
	
	/**
	 * Counts actors in mice_layer, not entries in mices, so a killed mouse still fading out counts
	 * until its actor is removed.
	 */
	int getMiceNumber() {
		return mice_layer.getChildren().size;
	}
	
	/**
	 * When no hole is free nothing spawns, and the enemy order does not advance.
	 */
	void addMice() {
		int index = allocSlot();
		if (index != -1) {
			EnemyData data = getNextEnemyData();
			addMice(index, data);
		}
	}
	
	int glv() { return bundle.get("glv", 0); }
	
	// ------------------------------------------------------ 游戏结束 ----------------------------------
	int revive_i = 0;
	/**
	 * Runs 1.1 s after start_game_over. Any state other than FAILING or WINNING returns early, so
	 * a repeated call after the transition does nothing.
	 */
	void show_game_over_layer() {
		// 4: losing -> 5 shows the revive layer, 6: winning -> 7 shows the win sequence
		switch (state.state()) {
			case GameState.STATE_FAILING:
				state.state(GameState.STATE_FAILED);
				break;
			case GameState.STATE_WINNING:
				state.state(GameState.STATE_WON);
				break;
		default:
			return;
		}
		
		if (state.is(GameState.STATE_FAILED)) {
			Bundle bundle = this.prepare_fail_bundle(new Bundle());
			bundle.put("glv", glv());
			bundle.put("win", 0);
			bundle.put("revive_i", revive_i++);
			ReviveLayer ui = new ReviveLayer().setup(bundle);
			getStage().addActor(ui);
			MS.play(19);
			reviveLayer = ui;
		} else {
			on_win_stage0();
			float t = show_you_win();
			addAction(Actions.delay(t, new Action(){
				@Override
				public boolean act(float delta) {
					show_hp_score();
					return true;
				}
			}));
		}
	}

	/**
	 * Disables stage input during the win sequence until show_game_over_layer__ enables it again,
	 * and pauses settings flushing.
	 */
	private void on_win_stage0() {
		PlatformDC dc = PlatformDC.get();
		Settings settings = dc.getSettings();
		settings.tryUpdateLv(glv());
		inc_life();
		disable_mice_activity();
		getStage().getRoot().setTouchable(Touchable.disabled);
		settings.pauseFlush();
	}

	void disable_mice_activity() {
		for (int i = mices.size-1; i >= 0; i--) {
			MiceBehavior m = mices.get(i);
			m.disableActivity();
		}
	}

	/**
	 * Dims the screen and plays the win banner; both fade out over 0.2 s after a 1.7 s delay, and
	 * the fixed return value of 2 s covers that plus a margin.
	 */
	float show_you_win() {
		TextureAtlas ta = this.ta;
		final TextureRegion mask1 = ta.findRegion("mask3");
		TextureRegion mask2 = new TextureRegion(mask1, 1, 1, 1, 1);
		ScalableAnchorActor mask = new ScalableAnchorActor(mask2);
		mask.setSize(480, 800);
		mask.setColor(Config.maskColor);
		mask.setAnchor(0, 0);
		getStage().addActor(mask);

		// win
		SpineData spineData = PlatformDC.get().getSpineData("win");
		SkeletonComponent skeletonComponent = new SkeletonComponent();
		skeletonComponent.setNameMapper(spineData)
				.setSkeletonData(PlatformDC.get().getSkeletonData(spineData, false))
				.setBatch(PlatformDC.get().getPolygonSpriteBatch());
		ComponentActor ca = skeletonComponent.tryAttachActor();

		skeletonComponent.setAnimation(0, "up", false);
		skeletonComponent.addAnimation(0, "idle", true, 0);
		ca.setPosition(240, 400);
		getStage().addActor(ca);

		final Action alpha = Actions.alpha(0, 0.2f);
		final Action seq = Actions.sequence(Actions.delay(1.7f), alpha, Actions.removeActor());
		ca.addAction(seq);

		mask.addAction(Actions.sequence(Actions.delay(1.7f), Actions.alpha(0, 0.2f), Actions.removeActor()));

		MS.play(26);

		return 2;
	}

	// hp to score

	void show_hp_score() {
		float t = hp2score();
		Log.d(getClass().getSimpleName(), "show_game_over_layer: t="+ t);
		addAction(Actions.delay(t, new Action(){
			@Override
			public boolean act(float delta) {
				show_x_score();
				return true;
			}
			
		}));
	}

	void inc_life() {
		PlatformDC dc = PlatformDC.get();
		Settings settings = dc.getSettings();
		settings.incHealth();
	}

	/**
	 * Writes n_targets and, for each target i, target_name_i (icon name) and target_val_i
	 * (progress still left) for the revive layer.
	 */
	Bundle prepare_fail_bundle(Bundle bundle) {
		final int n = levelData.n_targets();
		bundle.put("n_targets", levelData.n_targets());

		for (int i = 0; i < n; i++) {
			String name = levelData.target_name(i);
			String icon_name = UiFactory.target_to_icon(name);
			bundle.put("target_name_"+ i, icon_name);

			bundle.put("target_val_" + i, gameData.getProgressLeft(name));
		}
		return bundle;
	}

	/**
	 * Integer division then a flat 100; a score of 2550 gives 25 + 100 = 125 gold.
	 */
	int calc_score_to_gold_bonus(long score) {
		return (int)(score/100) + 100;
	}

	/**
	 * Enables input again, adds the gold bonus to the saved total, and on a win shows GameOverUI
	 * with stars, score and gold, saves the star count and logs analytics; finally it stops the
	 * level screen's camera logic.
	 */
	void show_game_over_layer__() {
		getStage().getRoot().setTouchable(Touchable.enabled);

		PlatformDC dc = PlatformDC.get();
		Settings settings = dc.getSettings();
		final int gold_bonus = calc_score_to_gold_bonus(score);
		final long tot = settings.getGoldNumber() + gold_bonus;
		settings.putGoldNumber(tot);

		final int glv = glv();
		Bundle bundle = new Bundle();
		bundle.put("glv", glv);
		bundle.put("clv", clv);
		if (state.is(GameState.STATE_WON)) {
			int n_star = uiLayer.getCurrentStar();
			GameOverUI ui = new GameOverUI();
			bundle.put("win", 1);
			bundle.put("n_star", n_star);
			bundle.putObject("score", score);
			bundle.put("gold", gold_bonus);
			ui.setup(bundle);
			ui.scale_in(ui);
			getStage().addActor(ui);
			ui.scale_in(ui);

			settings.tryUpdateStar(glv, n_star);

			PlatformUtils.flurry(FlurryMessage.level("star"+ n_star, glv));

			if (glv == clv)
				PlatformUtils.flurry(FlurryMessage.level("first_win", glv));
			else
				PlatformUtils.flurry(FlurryMessage.level("win", glv));
		}

		// stop the camera logic of the level screen
		BaseScreen screen = Utils.getBaseGame().getBaseScreen();
		if (screen instanceof LevelCameraScreen) {
			CameraLogicImpl cameraLogic = (CameraLogicImpl) ((LevelCameraScreen) screen).getCameraLogic();
			cameraLogic.setRunning(false);
		}
	}

	long old_score;
	long score = 0;
	/**
	 * Without the score-multiplier prop, the final layer follows after 1.1 s. With it, the score
	 * becomes 1.3 times larger (1000 becomes 1300); the icon shrinks from scale 8 while flying to
	 * (437, 595) in 0.2 s, the score update fires 0.35 s later, and the final delay of 1.15 +
	 * update time + 0.2 waits for the counter.
	 */
	void show_x_score2_checkout() {
		boolean has_x_score = false;
		if (bundle.get("prop_xscore", 0) != 0) {
			has_x_score = true;
		}

		if (!has_x_score) {
			addAction(Actions.delay(1.1F, new Action() {
				@Override
				public boolean act(float delta) {
					show_game_over_layer__();
					return true;
				}
			}));
			return;
		}
		old_score = score;
		score = (int) (score * 1.3);

		ScalableAnchorActor icon = new ScalableAnchorActor(ta.findRegion("xscore_icon"));
		icon.setScale(8f);
		icon.setPosition(240, 400);

		Interpolation inp = Interpolation.sineOut;
		float time = 0.2f;
		Action a1 = Actions.scaleTo(1, 1, time, inp);
		Action a2 = Actions.moveTo(437, 595, time);
		Action a3 = Actions.parallel(a1, a2);
		Action a4 = new Action() {
			@Override
			public boolean act(float delta) {
				sendUpdateScore(old_score, score);
				return true;
			}
		};

		Action a5 = Actions.sequence(a3, Actions.delay(time + 0.15f), a4);

		addActor(icon);
		icon.addAction(a5);

		final float done_time = 1.15f + MiceUILayer.cal_score_update_time(score - old_score) + time;

		Action a6 = Actions.delay(done_time, new Action() {
			@Override
			public boolean act(float delta) {
				show_game_over_layer__();
				return true;
			}
		});

		addAction(a6);
	}

	/**
	 * Scheduled on the stage so that it fires t + 0.2 s after the HP score update begins.
	 */
	void show_x_score() {
		float t = show_x_score_();

		Action action = Actions.delay(t + .2f, new Action() {
			@Override
			public boolean act(float delta) {
				show_x_score2_checkout();
				return true;
			}
		});

		getStage().addAction(action);
		MS.play(2);
	}

	/**
	 * Shows the increase stored by hp2score and returns how long the counter animation takes for
	 * that difference.
	 */
	float show_x_score_() {
		sendUpdateScore(old_score, score);

		return MiceUILayer.cal_score_update_time(score - old_score);
	}


	/**
	 * A particle travels around the ring (centre 240, 656, radius 134.5) while the remaining HP
	 * drains at constant speed: deg = 360 * p over min(2.5p, 2) s. For p = 0.5 that is 180 degrees
	 * in 1.25 s at 144 degrees/s. Above 360 the aux ring drains first, and the action ends once d_
	 * drops below 0. At d_ = 0 the angle is -270, which is the top of the ring. The score gains
	 * 1000 * p (500 here), and the return value is 0.5 + drain time + 0.4.
	 */
	float hp2score() {
		float p = gameData.getHpPercent();

		TextureRegion[] regions = new TextureRegion[4];
		TextureAtlas ta = Utils.load_get("mice.atlas");
		for (int i = 0; i < regions.length; i++)
			regions[i] = ta.findRegion("light_" + (i+1));

		float deg = 360 * p;

		ParticleComponent pc = new ParticleComponent().setEmitTime(0.01f).setLife(0.25f, 0.4f)
				.setOffset(10, 10).setSpeed(15, 20).setRegions(regions);
		final ComponentActor ca = pc.tryAttachActor();

		float time = Math.min(2.5f*p, 2f);
		final float sp = deg/time;
		Action a1 = new Action(){
			private float d_ = deg;
			@Override
			public boolean act(float delta) {
				d_ -= sp * delta;

				if (d_ >= 360) {
					if (hpRenderer_aux != null) hpRenderer_aux.setStart(720 - d_);
				} else {
					if (hpRenderer_aux != null) hpRenderer_aux.setStart(360);
					hpRenderer.setStart(360 - d_);
				}
				float angle = d_ - 270;
				float x = 240 + MathUtils.cosDeg(angle) * 134.5f;
				float y = 656 + MathUtils.sinDeg(angle) * 134.5f;

				ca.setPosition(x, y);
				return  d_ < 0;
			} 
		};
		
		DelayAction da = Actions.delay(0.5f);
		MoveToAction move = Actions.moveTo(430, 522, 0.4f);
		Action rm = Actions.removeActor();
		Action play_sfx = new Action() {
			@Override
			public boolean act(float delta) {
				MS.play(14);
				return true;
			}
		};
		Action seq = Actions.sequence(a1, da, play_sfx, move, rm);

		ca.addAction(seq);
		getStage().addActor(ca);

		float T = da.getDuration() + time + move.getDuration();

		old_score = score;
		score = (long) (score + 1000 * p);

		return T;
	}

	/**
	 * Spawns only while running, and only when the generator says so.
	 */
	void updateMice(float delta) {
		if (state.is(GameState.STATE_RUNNING) && gen != null && gen.updateMice(delta)) addMice();
	}

	/**
	 * Checks only the head of the queue, so at most one waiting mouse is frozen per frame; act
	 * ensures the queue is not empty before calling.
	 */
	void check_ice_age() {
		MiceBehavior m = ice_age_mices.get(0);
		if (m.killable()) {
			addIce(findIceByMice(m), m);
			ice_age_mices.removeIndex(0);
		}
	}

	ComponentActor findIceByMice(MiceBehavior behavior) {
		final int hole_index = behavior.getHoleIndex();
		return ice_list.get(hole_index);
	}

	/**
	 * INIT, PAUSED and TUTORIAL stop everything, including child actions and spawning. Win/loss
	 * checks and the freeze countdown run only in RUNNING, so ice_age holds its value in other
	 * active states. When the countdown reaches 0, on_ice_end fires once.
	 */
	@Override
	public void act(float delta) {
		final int st = state.state();
		if (!state.is(GameState.STATE_INIT, GameState.STATE_PAUSED, GameState.STATE_TUTORIAL)) {
			if (st == GameState.STATE_RUNNING) checkGameOver_();
			if (state.is(GameState.STATE_RUNNING) && ice_age > 0) {
				ice_age -= delta;
				if (ice_age <= 0)
					on_ice_end();
				else {
					if (ice_age_mices.size > 0) check_ice_age();
				}
			}
			super.act(delta);
			updateMice(delta);
		}
	}
	
	/**
	 * A win is checked first, so finishing the last target and dying in the same frame counts as a
	 * win.
	 */
	void checkGameOver_() {
		if (gameData.isAllTargetDone()) {
			state.state(GameState.STATE_WINNING);
			start_game_over();
		}
		else if (!gameData.isAlive()) {
			state.state(GameState.STATE_FAILING);
			start_game_over();
		}
	}

	/**
	 * Same as the win branch of checkGameOver_, without the death check.
	 */
	void checkSucess() {
		if (gameData.isAllTargetDone()) {
			state.state(GameState.STATE_WINNING);
			start_game_over();
		}
	}

	public GameData getGameData() { return gameData; }
	
	
	/**
	 * Cycles through the list: with three enemies the order is 0, 1, 2, 0, 1 and so on.
	 */
	EnemyData getNextEnemyData() {
		EnemyData data = enemyDataList.get(enemy_order_index);
		enemy_order_index = (enemy_order_index + 1) % enemyDataList.size();
		return data;
	}
	
	float calX(int hole_index) {
		// Shifting left by one doubles the index, giving the x slot of the pair.
		return hole_layout[hole_index << 1];
	}
	
	float calY(int hole_index) {
		return hole_layout[(hole_index << 1) + 1];
	}

	/**
	 * Scans from the end so that removals during the scan do not skip entries. Each killable,
	 * unlocked mouse with exactly these flags gets a missile, score and progress, with one score
	 * update each. A refused hit_mice ends the whole scan for this result.
	 */
	void matchFaceByFlags(final int flags) {
		Array<MiceBehavior> array = mices;
		final MessageChannels.Message message = PlatformDC.get().getMessage();
		for (int i = array.size-1; i >= 0; i--) {
			MiceBehavior m = array.get(i);
			if (m.getFaceFlags() == flags) {
				boolean killable = m.killable() && m.unlocked();
				if (!killable) continue;

				boolean ok = m.hit_mice();
				if (!ok) return;

				ComponentActor ca = m.getActor();
				sendMissileWhenMatch(m);
				on_kill_mice(ca, m, 3.0f);
				old_score = score;
				score += m.getScore();
				sendUpdateScore(old_score, score);

				tryUpdateProgress(m, hub, message);
			}
		}
	}

	private void on_kill_mice(ComponentActor mice, MiceBehavior behavior, float delay) {

	}

	/**
	 * Returns false for channels it does not handle, so the hub can tell whether the message was
	 * consumed.
	 */
	@Override
	public boolean receiveMessage(int channel, MessageChannels.Message m) {
		switch (channel){
		case 31:
			on_kill_all2();
			break;
		case 32:
			on_ice_start();
			break;
		case 33:
			on_shield();
			break;
		case 1:
			on_player_die(m);
			break;
		case 2:
			on_player_hurt(m);
			break;
		case 11:
			updateHpUI(m.f);
			break;
		case 50:
			onPause();
			break;
		case 51:
			onResume();
			break;
		case 62:
			onUnityAdsFinished();
			break;
		case 110:
		case 111:
			revive_game();
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * m.i2 is the number of hits left on the message and is decremented after being read, so only
	 * a positive value hurts: i2 = 1 applies once, then 0 is ignored. m.i is the damage. The new
	 * HP percent is written into m and re-sent on channel 11 to redraw the ring, and death is
	 * announced on channel 1.
	 */
	void on_player_hurt(MessageChannels.Message m) {
		if (state.is(GameState.STATE_RUNNING) && gameData.isAlive()) {
			final int life = m.i2--;
			if (life > 0) {
				if (has_shield)
					MS.play(10);
				else {
					MS.play(15);
					final int n = m.i;
					final GameData gameData = getGameData();
					gameData.addHP(-n);
					m.f = gameData.getHpPercent();
					hub.sendMessage(m, 11);
					if (!gameData.isAlive())
						hub.sendMessage(null, 1);
				}
			}
		}
	}
	
	private void on_player_die(MessageChannels.Message m) {
		System.out.println("player die, state = "+ state.state());
		// The RUNNING guard means a second death message cannot start the game-over sequence
		// twice.
		if (state.is(GameState.STATE_RUNNING)) {
			state.state(GameState.STATE_FAILING);
			start_game_over();
		}
	}



	/**
	 * The delayed action is attached to the stage root, so it still fires when this group's own
	 * act is gated by state.
	 */
	private void start_game_over() {
		getStage().getRoot().addAction(Actions.delay(1.1f, Actions.addAction(new Action(){
			@Override
			public boolean act(float delta) {
				show_game_over_layer();
				return true;
			}
		})));
	}

	TutorialLayer tutorialLayer;

	private void handleTutorials(Result result) {
		Log.d(getClass().getSimpleName(), "handleTutorials: ");
		if (tutorialLayer != null) {
			tutorialLayer.handleResult(result);
		}
	}

	/**
	 * During a tutorial, every result goes to the tutorial layer. While running, each face flag
	 * that TFOD matches kills mice with those flags; the hint emoji update is skipped only when
	 * the same flag value matched just before in the scan.
	 */
	public void handleResult(Result result) {
		if (state.is(GameState.STATE_TUTORIAL))
			handleTutorials(result);
		else if (state.is(GameState.STATE_RUNNING)
				&& result.hasFace()) {
			final int[] face_flags = EmojiMap.face_flags;
			int last = -1;
			for (int i = 0; i < face_flags.length; i++) {
				final int flags = face_flags[i];
				if (TFOD.match(result, flags)) {
					matchFaceByFlags(flags);

					if (last != flags) {
						update_face_emoji(flags);
					}
					last = flags;
				}
			}
		}
	}

	public TextureRegion getFaceRegion(int flag) {
		return hint_faces.get(flag);
	}

	/**
	 * The hint animation plays only when the displayed region actually changes.
	 */
	public void update_face_emoji(int flags) {
		TextureRegion region = hint_faces.get(flags);
		TextureRegion old = hintBox.getFace();
		hintBox.setFace(region);
		if (region != old) animateMatchFace();
	}

	void animateMatchFace() {
		// scene2d's addActor detaches an actor from its parent first, so re-adding moves the hint
		// animation to the top of the draw order.
		addActor(hintBox_ani.getActor());
		hintBox_ani.setAnimation(0, "animation", false);
	}

	/**
	 * The missile starts at the hint box position (433, 656) with a laser image; Missile.setup
	 * receives this group and the target behavior.
	 */
	void sendMissileWhenMatch(MiceBehavior behavior) {
		Missile missile = new Missile();
		missile.setup(this, behavior);
		ComponentActor ca = new ComponentActor();
		Image image = new Image().setRegion(ta.findRegion("jiguang3"));
		ca.addComponent(image);
		ca.addComponent(missile);
		ca.setPosition(433, 656);
		addActor(ca);
		MS.play(3);
	}

	/**
	 * Uses the shared pooled message: l is the old score, l2 the new one, sent on channel 13.
	 */
	void sendUpdateScore(long old_score, long score) {
		final MessageChannels.Message message = PlatformDC.get().getMessage();
		message.l = old_score;
		message.l2 = score;
		hub.sendMessage(message, 13);
	}

	/**
	 * HP is restored on the stage root after the delay returned by go321; the countdown's own
	 * complete callback is what sets RUNNING.
	 */
	void revive_game() {
		float delay = go321();
		Group g = getStage().getRoot();
		g.addAction(Actions.delay(delay, new Action(){
			@Override
			public boolean act(float delta) {
				_revive_game();
				return true;
			}
		}));
		PlatformUtils.flurry(FlurryMessage.level("revive", glv()));
	}


	/**
	 * Restores 40% of max HP (max 100 gives 40) and sets the ring to 0.4 directly.
	 */
	void _revive_game() {
		final int max_hp = gameData.getMaxHP();
		gameData.setHP((int)(max_hp*0.4));
		updateHpUI(0.4f);
		state.state(GameState.STATE_REVIVING);
		MS.play(0);
	}

	/**
	 * Besides the countdown animation, schedules three tick sounds at i * 5/6 + 0.16 s, that is
	 * 0.16, about 0.99 and about 1.83 s; it returns the animation's track time plus 0.3 s.
	 */
	float go321() {
		float t = ready_go("321");
		Actor a = getStage().getRoot();
		for (int i = 0; i < 3; i++) {
			float d = i*5/6f + 0.16f;
			a.addAction(Actions.delay(d, new Action(){
				@Override
				public boolean act(float delta) {
					MS.play(9);
					return true;
				}
			}));

		}
		return t + 0.3f;
	}

	// ---------------- 时空裂缝 ------------------------
	float timeScale = 1;
	/**
	 * Stores the new scale and pushes it to every live mouse actor.
	 */
	void on_update_time_scale(float timeScale2) {
		this.timeScale = timeScale2;

		_updateAllTimeScale();

	}
	
	/**
	 * Immediate kill-all: fires missiles at every killable, unlocked mouse that accepts the hit,
	 * then sends one score update only if the score changed.
	 */
	void on_kill_all() {
		if (tryUseProp(2)) {
			hub.sendMessage(null, 15);
			final MessageChannels.Message message = PlatformDC.get().getMessage();
			final long old_score = score;
			for (int i = mices.size-1; i >= 0; i--) {
				MiceBehavior m = mices.get(i);
				boolean killable = m.killable() && m.unlocked();
				if (!killable) continue;

				boolean ok = m.hit_mice();
				if (!ok) continue;
				sendMissileWhenMatch(m);
				score += m.getScore();
				tryUpdateProgress(m, hub, message);
			}
			if (old_score < score) {
				sendUpdateScore(old_score, score);
			}
		}
	}

	/**
	 * Animated kill-all, used for channel 31: spends prop 2, then shows a dimming mask and the
	 * allKill animation in upper_layer.
	 */
	void on_kill_all2() {
		if (tryUseProp(2)) {
			hub.sendMessage(null, 15);
			PlatformDC dc = PlatformDC.get();
			SpineData data = dc.getSpineData("allKill");
			SkeletonData skeletonData = dc.getSkeletonData(data, false);
			SkeletonComponent component = new SkeletonComponent()
					.setSkeletonData(skeletonData)
					.setNameMapper(data)
					.setBatch(dc.getPolygonSpriteBatch());
			final ComponentActor ca = component.tryAttachActor();
			TextureRegion region = ta.findRegion("mask3");
			final ScalableAnchorActor mask = new ScalableAnchorActor(new TextureRegion(region, 1, 1, 1, 1));
			mask.setSize(480, 800);
			mask.setAnchor(0, 0);
			mask.setColor(Config.maskColor);
			upper_layer.addActor(mask);
			upper_layer.addActor(ca);
			ca.setPosition(0, 0);
			component.setAnimation(0 , "animation", false);
			// Scoring happens 0.8 s later, after the animation, and only for mice still killable
			// and unlocked at that moment.
			addAction(Actions.delay(0.8f, new Action() {
				@Override
				public boolean act(float delta) {
					ca.destroy();
					ca.remove();
					mask.remove();
					on_kill_all_result();
					return true;
				}
			}));

			MS.play(6);
		}
	}

	/**
	 * Unlike matchFaceByFlags, no hit_mice check or missile is used; onCompleteMissile commits the
	 * hit directly on each killable, unlocked mouse. One score update is sent at the end if
	 * anything scored.
	 */
	void on_kill_all_result() {
		final MessageChannels.Message message = PlatformDC.get().getMessage();
		final long old_score = score;
		for (int i = mices.size-1; i >= 0; i--) {
			MiceBehavior m = mices.get(i);
			boolean killable = m.killable() && m.unlocked();
			if (!killable) continue;

			score += m.getScore();
			tryUpdateProgress(m, hub, message);
			onCompleteMissile(m.getActor(), m);
		}
		if (old_score < score) {
			sendUpdateScore(old_score, score);
		}
	}

	/**
	 * The shield lasts 15 s. The effect removes itself through Disappear, and the timer action
	 * returns false until elapsed passes 15, then clears has_shield, plays the end sound and
	 * finishes.
	 */
	void on_shield() {
		if (tryUseProp(3)) {
			PlatformDC dc = PlatformDC.get();
			SpineData data = dc.getSpineData("zhaozi");
			SkeletonComponent component = new SkeletonComponent();
			component.setSkeletonData(dc.getSkeletonData(data, false))
					.setNameMapper(data)
					.setBatch(dc.getPolygonSpriteBatch());
			final ComponentActor ca = component.tryAttachActor();
			ca.addComponent(new Disappear().setDuration(15));
			component.setAnimation(0, "animation", true);
			ca.setPosition(240, 656);
			addActor(ca);

			addAction(new Action() {
				float elapsed=0;
				@Override
				public boolean act(float delta) {
					elapsed += delta;
					has_shield = elapsed <= 15;
					if (!has_shield) {
						MS.play(23);
					}


					return has_shield ? false : true;
				}

			});

			hub.sendMessage(null, 17);
			MS.play(4);
		}
	}

	/**
	 * Fades the ice in from alpha 0.4 to 1 over 0.3 s. A time scale of 0 stops the mouse actor's
	 * animation, and the ice sits in upper_layer, above the mice.
	 */
	private void addIce(ComponentActor ice, MiceBehavior m) {
		final TextureRegion region = ice_regions[MathUtils.random(0, ice_regions.length - 1)];
		Image image = new Image().setRegion(region);
		ice.setRenderComponent(image);
		ice.clearActions();
		ice.getColor().a = 0.4f;
		ice.addAction(Actions.alpha(1, 0.3f));
		ComponentActor a = m.getActor();
		if (a != null) a.setTimeScale(0);
		upper_layer.addActor(ice);
		MS.play(12);
	}

	/**
	 * Pauses play and opens the shop on the tab entry for this prop; leaving the shop runs
	 * from_shop.
	 */
	void enter_shop(int prop_id) {
		state.state(GameState.STATE_PAUSED);
		Bundle bundle = new Bundle();
		bundle.put("featureview", 0);
		bundle.put("tab", "prop");
		bundle.put("index", ShopLayer.prop_id_2_index(prop_id));
		bundle.putObject("onExit", from_shop);
		ShopLayer shopLayer = new ShopLayer().setup(bundle);
		getStage().addActor(shopLayer);
	}

	/**
	 * Works only while running. With no stock it opens the shop and returns false; otherwise it
	 * decrements the stock and flushes settings at once.
	 */
	boolean tryUseProp(int prop_id) {
		boolean ok = false;
		if (state.is(GameState.STATE_RUNNING)) {
			PlatformDC dc = PlatformDC.get();
			Settings settings = dc.getSettings();
			final int n = settings.getPropNumber(prop_id);
			if (n < 1) {
				enter_shop(prop_id);
			} else {
				settings.putPropNumber(prop_id, n-1);
				settings.flush();
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Stops every mouse actor with time scale 0. Killable mice are frozen in ice right away; the
	 * others get scale 1 back so they keep moving, and they wait in ice_age_mices. The freeze
	 * lasts 15 s.
	 */
	void on_ice_start() {
		if (tryUseProp(4)) {
			timeScale = 0;
			ice_age_mices.clear();
			_updateAllTimeScale();
			final int n = mices.size;
			for (int i = 0; i < n; i++) {
				MiceBehavior m = mices.get(i);
				if (m.killable()) {
					addIce(findIceByMice(m), m);
				} else {
					ComponentActor a = m.getActor();
					if (a != null) {
						a.setTimeScale(1);
						ice_age_mices.add(m);
					}
				}
			}

			ice_age = 15;

			hub.sendMessage(null, 16);
			MS.play(5);
		}

	}

	/**
	 * Every hole is passed to tryCleanIce, which does nothing where no ice is attached; then
	 * normal speed is restored and the waiting queue is emptied.
	 */
	void on_ice_end() {
		for (int i = 0; i < ice_list.size; i++) tryCleanIce(i);

		timeScale = 1;
		_updateAllTimeScale();
		ice_age_mices.clear();
	}

	void _updateAllTimeScale() {
		final int n = mices.size;
		for (int i = 0; i < n; i++) {
			MiceBehavior m = mices.get(i);
			ComponentActor a = m.getActor();
			if (a != null) a.setTimeScale(timeScale);
		}
	}

	boolean isIceAge() { return ice_age > 0; }

	/**
	 * Acts only when the hole's ice is attached: it swaps the image for the shatter animation and
	 * removes the actor after the track time plus 1.2 s. It returns that delay, or 0 when there
	 * was no ice.
	 */
	float tryCleanIce(int hole_index) {
		ComponentActor ca = getIce(hole_index);
		float delay = 0;
		if (ca.getParent() != null) {
			SkeletonComponent sk = new SkeletonComponent()
					.setSkeletonData(ice_skeleton_data)
					.setNameMapper(ice_spine_data)
					.setBatch(PlatformDC.get().getPolygonSpriteBatch());
			ca.setRenderComponent(sk);
			AnimationState.TrackEntry te  = sk.setAnimation(0, "animation", false);
			delay = te.getTrackTime() + 1.2f;
			ca.addAction(Actions.delay(delay, Actions.removeActor()));

			MS.play(24);
		}
		return delay;
	}

	/**
	 * hit_name is read before commitHit, so the animation matches the hit just taken. A kill fades
	 * the actor after 0.4 s and only then frees the hole, while clean_mice drops the record at
	 * once. A survivor switches emoji at normal speed and, after the hit animation plus the
	 * ice-clean delay plus 0.2 s, check_end_switch_emoji may freeze it again.
	 */
	public void onCompleteMissile(final ComponentActor ca, final MiceBehavior behavior) {
		if (ca == null) return;
		final String hit_name = behavior.hit_name();
		behavior.commitHit();
		final boolean kill = !behavior.isAlive();
		final RenderComponent rc = ca.getRenderComponent();
		final float delay = tryCleanIce(behavior.getHoleIndex());

		if (rc instanceof RenderWrapperComponent) {
			final SkeletonComponent skeletonComponent = (SkeletonComponent) ((RenderWrapperComponent)rc).getRenderComponent();
			AnimationState.TrackEntry te = skeletonComponent.setAnimation(0, hit_name, false);
			skeletonComponent.getSkeleton().setToSetupPose();
			if (kill) {
				ca.addAction(Actions.sequence(Actions.delay(0.4f), Actions.alpha(0, 0.1f)
					, new Action() {
						@Override
						public boolean act(float v) {
							freeSlot(behavior.getHoleIndex());
							ca.destroy();
							ca.remove();
							return true;
						}
					}));
				clean_mice(behavior);
			} else {
				behavior.begin_switch_emoji(skeletonComponent, te.getAnimation().getDuration());
				ca.setTimeScale(1);

				addAction(Actions.delay(te.getTrackTime() + delay + 0.2f, new Action(){
					@Override
					public boolean act(float delta) {
						check_end_switch_emoji(ca, behavior);
						return true;
					}
				}));
			}
		}
	}

	void check_end_switch_emoji(ComponentActor ca, MiceBehavior behavior) {
		// Re-freezes the mouse if the freeze prop is still active when its emoji switch ends.
		if (state.is(GameState.STATE_RUNNING) && isIceAge()) {
			final ComponentActor ice = getIce(behavior.getHoleIndex());
			addIce(ice, behavior);
		}
		behavior.end_switch_emoji();
	}

	/**
	 * Removes the mouse from mices but leaves its hole out of free_slots; the kill path frees the
	 * hole once the fade finishes. The hole render is reset and time scale 1 is restored in case
	 * the mouse was frozen.
	 */
	void clean_mice(MiceBehavior m) {
		final ComponentActor ca = m.getActor();
		mices.removeValue(m, true);
		m.remove();
		final ComponentActor hole = getHole(m.getHoleIndex());
		((HoleRender)hole.getRenderComponent()).setPercent(0.0f); // reset hole
		ca.setTimeScale(1);
	}
	
	/**
	 * Reuses the caller's pooled message. A progress event is sent on channel 14 for the killed
	 * emoji's target and for the "any" target, but only when addProgress or addAny returns 0 or
	 * more; the result is kept in i2.
	 */
	void tryUpdateProgress(MiceBehavior behavior, Hub<MessageChannels.Message> hub, final MessageChannels.Message message) {
		String name = behavior.getLastKilledEmoji();
		final int val = 1;
	
		message.i2 = gameData.addProgress(name, val);
		if (message.i2 >= 0) {
			message.s = name;
			message.i = val;
			hub.sendMessage(message, 14);
		}

		message.i2 = gameData.addAny(val);
		if (message.i2 >= 0) {
			message.s = "any";
			message.i = val;
			hub.sendMessage(message, 14);
		}
	}

	/**
	 * The group polls this each running frame and spawns one mouse whenever it returns true.
	 */
	public interface MiceGenerator {
		/** called every frame update */
		boolean updateMice(float delta);
	}
}
