/*
 * Builds and runs the end-of-level dialog, choosing a win or a fail layout from the "win" entry of
 * the bundle given to setup. The win layout counts score and gold up from zero and plays one star
 * animation per earned star. When the bundle's "clv" matches the played level it also credits that
 * level's bonus items to settings, and it may queue a rate dialog. Both layouts then schedule
 * either a sale dialog or an ad interrupt as delayed stage actions, and back_count counts the
 * pending ones so that back is ignored until they have run. Buttons dispatch by tag in click to
 * screen switches, and a reward video started here is settled when a message arrives on the hub
 * channel subscribed in onEnter.
 */
package com.misalix.gdx.ui;

import android.misalix.face.DoodleGame;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.SkeletonData;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.DataSource;
import com.misalix.common.Hub;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MessageChannels;
import com.misalix.common.Utils;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.BMLable;
import com.misalix.components.ComponentActor;
import com.misalix.components.DigitCounterAction;
import com.misalix.components.Image;
import com.misalix.components.LightComponent;
import com.misalix.components.MImage;
import com.misalix.components.NinePatchComponent;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.gdx.LevelCameraScreen;
import com.misalix.gdx.Switcher;
import com.misalix.gdx.mice.LevelData;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

public class GameOverUI extends UIEffect implements Hub.Listener<MessageChannels.Message> {

	/**
	 * Builds the whole dialog from the bundle and returns this, so construction and setup can be
	 * chained.
	 */
	public GameOverUI setup(Bundle bundle) {
		init(bundle);
		return this;
	}

	private void init(Bundle bundle) {
		this.bundle = bundle;
		this.settings = PlatformDC.get().getSettings();
		// init_common runs first because both layouts use the atlas, font, background and title
		// actor it creates; win also selects which sale setting feeds show_sale.
		boolean win = isWin();
		init_common();
		if (win) {
			show_sale = settings.qSaleWhenSuccess();
			init_win(bundle);
			MS.play(25);
		} else {
			show_sale = settings.qSaleWhenFail();
			init_fail(bundle);
			MS.play(16);
			PlatformUtils.flurry(FlurryMessage.level("lose", getLV()));
		}
		PlatformDC.get().getAdPolicy().addIntVideo(false);
		PlatformDC.get().getPlayer().stopMusic();
		PlatformUtils.showFeatureView();
	}

	@Override
	protected void onEnter() {
		super.onEnter();
		BaseScreen screen = Utils.getBaseGame().getBaseScreen();
		// Subscribing here rather than in setup means receiveMessage only hears channel 62 once
		// the dialog is on a screen.
		screen.getHub().subscribe(this, 62);
		DoodleGame.KeepScreenOn(false);
	}

	TextureAtlas ta;
	Bundle bundle;
	BitmapFont fnt;
	ScalableAnchorActor background;
	ComponentActor pannel;
	ComponentActor[] stars;
	ComponentActor titleBg;
	BMLable score_label;

	BMLable gold_label; // for win
	Image video; // for win
	long score_num, gold_num; // for win

	ScalableAnchorActor mask;
	SpineData star_spine_data;
	SkeletonData skeletonData;
	Settings settings;
	boolean show_sale;

	void init_common() {
		ta = Utils.load_get("ui.atlas");
		// background
		TextureRegion mask3 = ta.findRegion("mask3");
		// A single texel at (1,1) of mask3, stretched to 480x800, gives a flat fill that init_win
		// or init_fail then tints.
		TextureRegion w1 = new TextureRegion(mask3, 1, 1, 1, 1);
		background = new ScalableAnchorActor(w1);
		background.setSize(480, 800);
		background.setAnchor(0, 0);
		addActor(background);
		// keep the background slightly larger than the screen whatever the parent's scale
		background.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				// act returns false, so the action never completes and the scale is recomputed
				// every frame: a parent scale of 0.5 gives a local scale of 2.2, which is 1.1 on
				// screen.
				Group gp = background.getParent();
				if (gp != null) {
					float sx = gp.getScaleX();
					float sy = gp.getScaleY();
					background.setScale(1.1f / sx, 1.1f / sy);
				}
				return false;
			}
		});
		fnt = Utils.load_get_fnt("font/font2.fnt");
		titleBg = UiFactory.createTitleBg(ta.findRegion("title_bg_mini"), 248);
	}

	/**
	 * Any value other than 1, including a missing key (default 0), is treated as a fail.
	 */
	boolean isWin() {
		int win = bundle.get("win", 0);
		return win == 1;
	}

	/**
	 * Number of scheduled popups (sale or ad, rate dialog, bonus collection) that have not run
	 * yet; each increment is paired with a decrement inside the matching action, and onBack only
	 * acts at zero.
	 */
	int back_count = 0;

	void tryShowAdOrSale(float delay) {
		// Incremented now and decremented when the action fires, so back stays blocked for the
		// whole 0.1s plus delay wait.
		back_count++;
		addAction(Actions.delay(0.1f + delay, new Action() {
			@Override
			public boolean act(float delta) {
				tryShowAdOrSale_();
				back_count--;
				return true;
			}
		}));
	}

	/**
	 * show_sale was read in init from the win or fail setting; after one sale dialog the setting
	 * is cleared, otherwise an ad interrupt is requested instead.
	 */
	void tryShowAdOrSale_() {
		if (show_sale) {
			LimitSaleUI saleUI = new LimitSaleUI().setup();
			getStage().addActor(saleUI);
			saleUI.scale_in(0.3f);
			settings.setShowSale(false);
		} else {
			PlatformDC.get().getAdPolicy().addInterrupt(true);
		}
	}

	/**
	 * The cast requires the current screen to be a LevelCameraScreen when the action fires, or it
	 * throws ClassCastException.
	 */
	void tryCloseCamera(float delay) {
		addAction(Actions.delay(0.1f + delay, new Action() {
			@Override
			public boolean act(float delta) {
				LevelCameraScreen screen = (LevelCameraScreen) Utils
						.getBaseGame().getBaseScreen();
				screen.destroyCameraSurfaceView();
				return true;
			}
		}));
	}

	private void _show_ad() {
		PlatformUtils.showFullAd();
	}

	/**
	 * Draws info_bg as a nine-patch, so it can take any w and h while keeping its borders
	 * unstretched.
	 */
	ComponentActor makeInfoBg(float w, float h) {
		ComponentActor actor = new ComponentActor();
		NinePatchComponent np = new NinePatchComponent()
				.setup(ta.findRegion("info_bg"), 18, 18, 26, 10);
		actor.setRenderComponent(np);
		actor.setSize(w, h);
		return actor;
	}

	ComponentActor makeImage(TextureRegion region) {
		ComponentActor ca = new ComponentActor();
		Image image = new Image();
		image.setRegion(region);
		// Touch is disabled so these decorative images never take clicks.
		ca.setTouchable(Touchable.disabled);
		ca.setRenderComponent(image);
		return ca;
	}

	/**
	 * Button with the named icon over the "g" frame; the tag passed to makeBtnS is what click
	 * switches on. makeBtnR differs only in frame region and border widths.
	 */
	ComponentActor makeBtnG(String name, int tag) {
		LightComponent lc = new LightComponent()
				.addImageData(ta.findRegion(name));
		lc.setup(ta.findRegion("g"), 18, 18, 18, 18);
		LayoutUtils.makeBtnS(lc, tag, this);
		lc.tryAttachActor().setSize(97, 91);
		return lc.tryAttachActor();
	}

	ComponentActor makeBtnR(String name, int tag) {
		LightComponent lc = new LightComponent()
				.addImageData(ta.findRegion(name));
		lc.setup(ta.findRegion("r"), 13, 13, 16, 17);
		LayoutUtils.makeBtnS(lc, tag, this);
		lc.tryAttachActor().setSize(97, 91);
		return lc.tryAttachActor();
	}

	/**
	 * All three start as star_0; earned stars are shown by spine animations placed over them, not
	 * by changing these regions.
	 */
	ComponentActor[] buildStars() {
		ComponentActor[] cas = new ComponentActor[3];
		for (int i = 0; i < 3; i++) {
			ComponentActor ca = new ComponentActor();
			Image image = new Image().setRegion(ta
					.findRegion("star_0"));
			ca.setRenderComponent(image);
			cas[i] = ca;
		}
		return cas;
	}

	/**
	 * Positions use the same 480x800 space as the background, so x 240 is its horizontal middle.
	 */
	void init_win(Bundle bundle) {
		background.getColor().set(0xfb / 255f, 0xd6 / 255f, 0x8f / 255f, 0xff / 255f);
		pannel = new ComponentActor();
		NinePatchComponent np = new NinePatchComponent()
				.setup(ta.findRegion("boardJ"), 30, 30, 55, 56);
		pannel.setRenderComponent(np);
		pannel.setSize(403, 484);
		this.video = LayoutUtils.makeBtnS(new Image(), BT.VIDEO, this);
		updateVideoStatus();
		ComponentActor video = this.video.tryAttachActor();
		ComponentActor info1 = makeInfoBg(333, 62);
		ComponentActor info2 = makeInfoBg(333, 62);
		ComponentActor score = makeImage(ta.findRegion("SCORE"));
		ComponentActor gold = makeImage(ta.findRegion("goldIcon"));
		// A missing n_star defaults to 2.
		int n_star = bundle.get("n_star", 2);
		stars = buildStars();
		ComponentActor menu = makeBtnG("btn_menu", BT.MENU);
		ComponentActor next = makeBtnR("btn_next", BT.NEXT);
		ComponentActor retry = makeBtnG("btn_retry", BT.RETRY);
		addActor(background);
		add(pannel, 240, 500);
		add(titleBg, 240, 740);
		addRowCenter(240, 120, 630, stars);
		addCol(240, 450, 80, info2, info1);
		// Uses info2's y after it has been placed, so the gold and score icons line up with the
		// info rows.
		addCol(155, info2.getY(), 80, gold, score);
		add(video, 240, 350);
		addRowCenter(240, 130, 175, menu, retry, next);
		// labels
		BMLable level = new BMLable();
		level.setText("LEVEL " + (getLV() + 1));
		level.setFont(fnt);
		ComponentActor lv = new ComponentActor();
		lv.setRenderComponent(level);
		add(lv, titleBg.getX(), titleBg.getY());
		float x = 310, scale = 1.1f;
		ComponentActor score_value = new ComponentActor();
		BMLable s = new BMLable();
		score_num = bundle.getObject("score", Long.class);
		s.setText("0");
		s.setFont(fnt);
		score_value.setRenderComponent(s);
		add(score_value, x, info1.getY());
		score_label = s;
		ComponentActor gold_value = new ComponentActor();
		BMLable g = new BMLable();
		g.setFont(fnt);
		gold_num = bundle.get("gold", 0);
		g.setText("+ 0");
		gold_value.setRenderComponent(g);
		add(gold_value, x, info2.getY());
		gold_label = g;
		score_value.setScale(scale);
		gold_value.setScale(scale);
		// Counts from 0 to score_num over 1s; at percent 1 it writes score_num itself, so the
		// final text is exact whatever value the last step interpolated.
		score_value.addAction(new DigitCounterAction().setDuration(1f)
				.setRange(0, score_num).setUpdater(new DigitCounterAction.Updater() {
					@Override
					public void update(float percent, long val) {
						if (percent == 1f) {
							score_label.setText("" + score_num);
						} else {
							score_label.setText("" + val);
						}
					}
				}));
		gold_value.addAction(new DigitCounterAction().setDuration(0.5f)
				.setRange(0, gold_num).setUpdater(new DigitCounterAction.Updater() {
					@Override
					public void update(float percent, long val) {
						if (percent == 1f) {
							gold_label.setText("+ " + gold_num);
						} else {
							gold_label.setText("+ " + val);
						}
					}
				}));
		// stars
		float show = play_star_animation(n_star);
		// add_level_bonus credits the items at once and increments back_count;
		// checkout_level_bonus shows them later and decrements it.
		if (add_level_bonus()) {
			addAction(Actions.delay(0.2f + show, new Action() {
				@Override
				public boolean act(float delta) {
					checkout_level_bonus();
					return true;
				}
			}));
		}
		tryAddRate(show);
		tryShowAdOrSale(show);
	}

	float play_star_animation(int n) {
		// With n below 1 nothing is loaded or scheduled, so star_spine_data stays null, but
		// show_star_animation_ is never called.
		if (n < 1)
			return 0;
		star_spine_data = PlatformDC.get().getSpineData("awesomeStar");
		skeletonData = PlatformDC.get().getSkeletonData(star_spine_data, false);
		for (int i = 0; i < n; i++) {
			final int ii = i;
			// Star i starts at 0.3 + 0.4i seconds, so three stars start at 0.3, 0.7 and 1.1.
			float delay = 0.3f + i * 0.4f;
			addAction(Actions.delay(delay, new Action() {
				@Override
				public boolean act(float delta) {
					show_star_animation_(ii);
					return true;
				}
			}));
		}
		float show = n * 0.6f;
		return show;
	}

	/**
	 * Relies on the spine data loaded in play_star_animation; idx must be below 3, the length of
	 * stars.
	 */
	void show_star_animation_(int idx) {
		SkeletonComponent skeletonComponent = new SkeletonComponent();
		skeletonComponent.setBatch(PlatformDC.get().getPolygonSpriteBatch())
				.setNameMapper(star_spine_data).setSkeletonData(skeletonData);
		ComponentActor ca = skeletonComponent.tryAttachActor();
		ComponentActor star = stars[idx];
		float x = star.getX() - 1.3f;
		float y = star.getY() + 2.5f;
		skeletonComponent.setAnimation(0, "animation", false);
		add(ca, x, y);
		MS.play(22);
	}

	/**
	 * Only on level index 0, when supported and not rated yet; setRate marks it so it is shown
	 * once.
	 */
	void tryAddRate(float delay) {
		if (DoodleGame.get().isSupportTF()) {
			delay += 0.2f;
			final Settings settings = PlatformDC.get().getSettings();
			if (getLV() == 0 && !settings.hasRate()) {
				back_count++;
				// Touch on the whole stage root is disabled immediately and re-enabled when RateUI
				// is added, so nothing can be tapped during the wait.
				addAction(new Action() {
					@Override
					public boolean act(float delta) {
						GameOverUI.this.getStage().getRoot()
								.setTouchable(Touchable.disabled);
						return true;
					}
				});
				addAction(Actions.delay(delay, new Action() {
					@Override
					public boolean act(float delta) {
						RateUI ui = new RateUI().setup();
						GameOverUI.this.getStage().addActor(ui);
						GameOverUI.this.getStage().getRoot()
								.setTouchable(Touchable.enabled);
						settings.setRate();
						back_count--;
						return true;
					}
				}));
			}
		}
	}

	/**
	 * Missing clv defaults to -1, so the bonus is credited only when the bundle names the played
	 * level explicitly.
	 */
	private boolean add_level_bonus() {
		int glv = getLV();
		int clv = bundle.get("clv", -1);
		if (glv != clv) {
			return false;
		}
		LevelData levelData = PlatformDC.get().getLevelData(glv);
		int n = levelData.n_bonus();
		if (n < 1) {
			return false;
		}
		for (int i = 0; i < n; i++) {
			String name = levelData.bonus_name(i);
			int val = levelData.bonus_num(i);
			int id = Settings.prop_name_to_id(name);
			// An unknown name throws before flush, so items credited earlier in this loop are left
			// unflushed.
			if (id < 0) {
				throw new IllegalArgumentException("illegal bonus name="+name);
			} else {
				// Prop id 6 is credited through addCoins rather than as a prop count.
				if(id == 6)
					settings.addCoins(val);
				else
					settings.putPropNumber(id, settings.getPropNumber(id) + val);
			}
		}
		settings.flush();
		back_count++;
		return true;
	}

	/**
	 * Repeats add_level_bonus's checks so the dialog shows exactly what was credited; the keys are
	 * written into the shared bundle, which CollectUI then reads, e.g. a bonus named x at index 0
	 * becomes icon_0 = "icon_x".
	 */
	void checkout_level_bonus() {
		int glv = getLV();
		int clv = bundle.get("clv", -1);
		if (glv != clv) {
			return;
		}
		LevelData levelData = PlatformDC.get().getLevelData(glv);
		int n = levelData.n_bonus();
		if (n < 1) {
			return;
		}
		CollectUI collectUI = new CollectUI();
		bundle.put("mask", 1);
		bundle.put("title", "BONUS");
		bundle.put("num", n);
		for (int i = 0; i < n; i++) {
			String name = levelData.bonus_name(i);
			int val = levelData.bonus_num(i);
			bundle.put("icon_" + i, "icon_" + name);
			bundle.put("val_" + i, val);
		}
		collectUI.setup(bundle);
		getStage().addActor(collectUI);
		MS.play(20);
		back_count--;
	}

	int getLV() {
		// glv is zero-based: glv 0 is shown as "LEVEL 1", and a missing key defaults to 1.
		int glv = bundle.get("glv", 1);
		return glv;
	}

	/**
	 * The new actor is reached later through the label's getActor, as init_fail does.
	 */
	BMLable makeLabel(BitmapFont fnt, String text) {
		ComponentActor actor = new ComponentActor();
		BMLable lable = new BMLable();
		lable.setText(text);
		lable.setFont(fnt);
		actor.setRenderComponent(lable);
		return lable;
	}

	/**
	 * The number of targets comes from n_targets (default 1), and each target i needs
	 * target_name_i and target_val_i.
	 */
	void init_fail(DataSource bundle) {
		background.getColor().set(0x60 / 255f, 0x63 / 255f, 0x98 / 255f, 0xff / 255f);
		pannel = new ComponentActor();
		NinePatchComponent np = new NinePatchComponent();
		np.setup(ta.findRegion("board_gray"), 30, 30, 60, 60);
		pannel.setRenderComponent(np);
		pannel.setSize(403, 426);
		ComponentActor padLeft = makeImage(ta.findRegion("hole_f2"));
		ComponentActor padRight = makeImage(ta.findRegion("hole_f2"));
		((Image) padRight.getRenderComponent()).setFlipX(true);
		ComponentActor padBottom = makeImage(ta.findRegion("hole_f1"));
		ComponentActor[] targets = new ComponentActor[bundle.get("n_targets", 1)];
		for (int i = 0; i < targets.length; i++) {
			ComponentActor a = new ComponentActor();
			MImage image = new MImage();
			image.setRegion(ta.findRegion("targets"));
			image.addImageData(ta.findRegion(bundle
					.get("target_name_" + i, "")));
			// A value of 0 marks a finished target: it gets the done badge and no count; otherwise
			// a number background is drawn at offset (40, -40), where the count below is placed.
			if (bundle.get("target_val_" + i, -1) == 0) {
				image.addImageData(ta.findRegion("target_done"), 40, -40);
			} else {
				image.addImageData(ta.findRegion("target_num_bg"), 40, -40);
			}
			a.setRenderComponent(image);
			targets[i] = a;
		}
		ComponentActor menu = makeBtnG("btn_menu", BT.MENU);
		ComponentActor retry = makeBtnG("btn_retry", BT.RETRY);
		addActor(background);
		add(pannel, 240, 500);
		add(padLeft, 57.5f, 508);
		// 480 minus the left pad's x puts the right pad at the mirrored x about the middle line.
		add(padRight, 480 - padLeft.getX(), 380);
		add(padBottom, 141, 302.5f);
		add(titleBg, 240, 705);
		addRowCenter(240, 120, 438, targets);
		addRowCenter(240, 150, 175, menu, retry);
		BMLable level = makeLabel(fnt, "LEVEL " + (bundle.get("glv", 123) + 1));
		BMLable message = makeLabel(fnt, "LEVEL FAILED");
		ComponentActor message_actor = message.getActor();
		message_actor.setScale(1.8f);
		message_actor.getColor().set(0x30 / 255f, 0x43 / 255f, 0x41 / 255f, 0xff / 255f);
		add(level.getActor(), titleBg.getX(), titleBg.getY());
		add(message.getActor(), 240, 590);
		// remaining count next to each unfinished target
		for (int i = 0; i < targets.length; i++) {
			int val = bundle.get("target_val_" + i, -1);
			// A missing value (default -1) throws; 0 means done and gets no number.
			if (val < 0) {
				throw new IllegalArgumentException(
						"target_val_<num> must be set");
			} else if (val == 0) {
				continue;
			}
			BMLable num = new BMLable();
			num.setText("" + val);
			num.setFont(fnt);
			add(num.tryAttachActor(), targets[i].getX() + 40, targets[i].getY() + -40);
		}
		tryShowAdOrSale(0.1f);
	}

	boolean isVideoAvailable() {
		boolean video_ok = PlatformDC.get().isVideoReady();
		// When a video is ready, the ad policy's answer to addIntVideo(true) decides availability;
		// otherwise false is reported to the policy.
		if (video_ok) {
			video_ok = PlatformDC.get().getAdPolicy().addIntVideo(true);
		} else {
			PlatformDC.get().getAdPolicy().addIntVideo(false);
		}
		return video_ok;
	}

	/**
	 * Switches the region between btn_video_1 and btn_video_0, and disables touch when no video is
	 * available so the button cannot be tapped.
	 */
	void updateVideoStatus() {
		boolean video_ok = isVideoAvailable();
		String name;
		if (video_ok) {
			name = "btn_video_1";
		} else {
			name = "btn_video_0";
		}
		video.setRegion(ta.findRegion(name));
		ComponentActor video = this.video.tryAttachActor();
		video.setTouchable(video_ok ? Touchable.enabled
				: Touchable.disabled);
	}

	/**
	 * Runs when the hub message arrives; only if the current ad is "reward_ad", which
	 * invoke_video_reward set, are gold_num more coins added and the label animated to the doubled
	 * value, e.g. 50 becomes 100 with 50 coins added.
	 */
	private void checkout_video_reward() {
		updateVideoStatus();
		String str = PlatformDC.get().currentAD();
		if (str != null && str.equals("reward_ad")) {
			reward_video_ad();
			settings.addCoins((int) gold_num);
			settings.flush();
			PlatformUtils.flurry(FlurryMessage.ad("ad_video", "reward_ad"));
		}
	}

	private void reward_video_ad() {
		// On a fail gold_label is never created, so nothing animates, and gold_num is 0, so no
		// coins are added.
		if (isWin() && gold_label != null) {
			gold_label
					.getActor()
					.addAction(
							new DigitCounterAction().setDuration(0.6f)
									.setRange(gold_num, gold_num * 2)
									.setUpdater(new DigitCounterAction.Updater() {
										@Override
										public void update(float percent,
												long val) {
											if (percent == 1f) {
												gold_label.setText("+ "
														+ gold_num * 2);
											} else {
												gold_label.setText("+ " + val);
											}
										}
									}));
		}
	}

	private void invoke_video_reward() {
		// Tags the pending ad so checkout_video_reward can tell a reward video from other ads when
		// the result comes back.
		PlatformDC.get().setCurrentVideoAD("reward_ad");
		PlatformUtils.call0(63);
	}

	@Override
	public boolean receiveMessage(int channel, MessageChannels.Message message) {
		boolean ok = true;
		switch (channel) {
		case 62:
			checkout_video_reward();
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}

	/**
	 * Switcher defers the real screen change to onSwitch. Next opens level glv+1 with the flag
	 * set, menu opens glv+1 without it, and retry reopens glv with it.
	 */
	void onNext() {
		new Switcher() {
			@Override
			public void onSwitch() {
				onNext_();
			}
		}.exe();
	}

	void onNext_() {
		BaseGame game = Utils.getBaseGame();
		LevelScreen screen = new LevelScreen(game).setup(getLV() + 1, true);
		game.setScreen(screen);
	}

	void onMenu() {
		new Switcher() {
			@Override
			public void onSwitch() {
				onMenu_();
			}
		}.exe();
	}

	void onMenu_() {
		BaseGame game = Utils.getBaseGame();
		LevelScreen screen = new LevelScreen(game).setup(getLV() + 1);
		game.setScreen(screen);
	}

	void onRetry() {
		new Switcher() {
			@Override
			public void onSwitch() {
				onRetry_();
			}
		}.exe();
	}

	void onRetry_() {
		BaseGame game = Utils.getBaseGame();
		LevelScreen screen = new LevelScreen(game).setup(getLV(), true);
		game.setScreen(screen);
	}

	void onClose() {
		onMenu();
	}

	void onShop() {
	}

	@Override
	public void click(Actor actor) {
		switch (((ComponentActor) actor).getTag()) {
		case BT.MENU:
			onMenu();
			break; // menu
		case BT.NEXT:
			onNext();
			break; // next
		case BT.RETRY:
			onRetry();
			break; // retry
		case BT.SHOP:
			onShop();
			break; // shop
		case BT.CLOSE:
			onClose();
			break; // close

		case BT.VIDEO:
			invoke_video_reward();
			break; // video
		default:
			break;
		}
		// The sound plays after every click, including unknown tags.
		MS.play(8);
	}

	@Override
	public void onBack(BaseScreen bs) {
		if (back_count == 0) {
			onClose();
		}
	}
}
