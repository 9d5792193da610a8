/*
 * Builds and runs the main menu. init lays out the background, a looping Spine animation, the play
 * and more-games buttons, and a row of setting, daily and shop icons. When a limited sale is
 * active it also adds a sale banner with a live countdown. The screen is the Clicker for its own
 * buttons: it dispatches on each actor's tag to the level screen, shop, settings, daily bonus or
 * sale dialogs, then plays a click sound. render polls the back key, and when nothing else
 * consumes it the inner ExitLayer dialog opens, re-laying itself out whenever a full-screen ad
 * starts or stops showing.
 */
package com.misalix.entry;

import android.misalix.face.DoodleGame;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.InputUtils;
import com.misalix.common.LayoutUtils;
import com.misalix.common.Utils;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.BMLable;
import com.misalix.components.BMWrapLabel;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.Image2;
import com.misalix.components.LightComponent;
import com.misalix.components.NinePatchComponent;
import com.misalix.components.NinePatchObject;
import com.misalix.components.ParticleComponent;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.gdx.ui.BT;
import com.misalix.gdx.ui.CollectUI;
import com.misalix.gdx.ui.DailyBonusUI;
import com.misalix.gdx.ui.LevelScreen;
import com.misalix.gdx.ui.LimitSaleUI;
import com.misalix.gdx.ui.SettingUI;
import com.misalix.gdx.ui.ShopLayer;
import com.misalix.gdx.ui.TutorialUI;
import com.misalix.gdx.ui.UIEffect;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

public class MainMenuScreen extends BaseScreen implements Clicker {

	/**
	 * ExitLayer positions while a full-screen ad shows: title y at index 0, button row y at index
	 * 1. yy holds the same pair for when no ad shows.
	 */
	private static final short[] ad_yy = {695, 95};
	private static final short[] yy = {450, 350};

	/**
	 * more and seven are kept as fields so their red dot, the second image slot, can be cleared
	 * later by onClickMore, open_daily and removeDailyRedPoint.
	 */
	LightComponent more;
	LightComponent seven;
	Settings settings;

	/**
	 * main.atlas is loaded in init, read again by tryAddSale (which runs at the end of init) and
	 * unloaded in dispose.
	 */
	TextureAtlas ta;

	/**
	 * The main-screen counter is incremented here, and onEnter compares it with 2. init must run
	 * before tryAddTutorial and tryRequestCamera so the tutorial and camera dialog are added on
	 * top of the menu actors.
	 */
	public MainMenuScreen(BaseGame pGame) {
		super(pGame);
		PlatformDC.get().incMainCount();
		init();
		PlatformDC dc = PlatformDC.get();
		dc.getPlayer().playBGM(0);
		PlatformUtils.showFeatureView();
		tryAddTutorial();
		tryRequestCamera(stage.getRoot());		
	}

	@Override
	public void onEnter() {
		super.onEnter();
		PlatformDC dc = PlatformDC.get();		
		// The daily bonus auto-opens only on first open, after the "tut1" tutorial is no longer
		// pending, and only when this is the second main menu created; a count of 1 or 3 does
		// nothing.
		if (dc.isFirstOpen()) if (!settings.hasTutorial("tut1")) if (dc.getMainCount() == 2) open_daily0();
	}

	@Override
	public void click(Actor actor) {
		// Each button wired to this Clicker is a ComponentActor given a BT tag by
		// LayoutUtils.makeBtnS.
		int tag = ((ComponentActor) actor).getTag();
		switch(tag) {
		case BT.MORE:
			on_more_games();
			break;
		case BT.PLAY:
			on_play();
			break;
		case BT.SHOP:
			on_shop();
			break;
		case BT.SEVEN_DAY:
			open_daily();
			break;
		case BT.SETTING:
			// 开启设置界面
			stage.addActor(new SettingUI().setup());
			break;
		case BT.LIMIT_SALE:
			open_limit_sale();
			break;

		}
		// The click sound plays for every tag, including tags with no case.
		MS.play(8);
	}

	void init() {
		settings = PlatformDC.get().getSettings();
		final Group g;

		// bg
		clearColor.set(251 / 255f, 214 / 255f, 143 / 255f, 255 / 255f);
		ScalableAnchorActor bg = new ScalableAnchorActor(Utils.load_get("mainBg.atlas").findRegion("bg"));

		ta = Utils.load_get("main.atlas");

		g = stage.getRoot();
		LayoutUtils.add(g, bg, 240, 400);

		// animation
		SpineData spineData = PlatformDC.get().getSpineData("mainAni");
		// Uses the shared polygon sprite batch. The skeleton data is requested with true, whereas
		// the loading screen passes false.
		SkeletonComponent skeletonComponent = new SkeletonComponent().setBatch(PlatformDC.get().getPolygonSpriteBatch()).setNameMapper(spineData).setSkeletonData(PlatformDC.get().getSkeletonData(spineData, true));
		// The first tryAttachActor call sets up the actor before the animation is set; it is
		// called again below to get the actor that is laid out at (225, 555).
		skeletonComponent.tryAttachActor();//初始化图片
		skeletonComponent.setAnimation(0, "animation", true);//动画和循环

		ComponentActor animation_actor = skeletonComponent.tryAttachActor();
		LayoutUtils.add(g, animation_actor, 225, 555);

		// the play button
		LightComponent play = new LightComponent().addImageData(ta.findRegion("play"));
		// Nine-patch board with insets 13, 13, 16, 18 behind the play label; the button is then
		// fixed at 290x80.
		play.setup(ta.findRegion("red_board2"), 13, 13, 16, 18);
		play.tryAttachActor().setSize(290, 80);

		// the 'More Games' button
		more = new LightComponent().addImageData(ta.findRegion("moregames"));
		// The red dot stays on More Games until settings record a click. It fills the second image
		// slot, which onClickMore blanks.
		if (!settings.hasClickMore()) {
			more.addImageData(ta.findRegion("redpoint"), 135, 30);
		}
		more.setup(ta.findRegion("value_board2"), 13, 13, 16, 18);
		more.tryAttachActor().setSize(290, 80);

		// add button listeners
		LayoutUtils.makeBtnS(play, BT.PLAY, this);
		LayoutUtils.makeBtnS(more, BT.MORE, this);

		// layout the pair of button
		LayoutUtils.addColCenter(g, 240, 420, 100, more.tryAttachActor(), play.tryAttachActor());

		//底下的图标按钮
		NinePatchObject np = new NinePatchObject().setup(ta.findRegion("g"), 18, 18, 18, 18);

		// add buttons
		NinePatchComponent setting = new LightComponent().addImageData(ta.findRegion("setting")).setup(np);
		NinePatchComponent shop = new LightComponent().addImageData(ta.findRegion("store")).setup(np);
		//每日登陆
		seven = new LightComponent().addImageData(ta.findRegion("7days"));
		// seven reuses the same nine-patch object np as setting and shop.
		seven.setup(np);
		PlatformDC dc = PlatformDC.get();
		// The red dot needs all three conditions: server time obtained, daily button not yet
		// clicked (the shared PlatformDC flag), and today's bonus unclaimed. It is drawn at offset
		// 40, 40.
		if (dc.getStartServerTime() > 0) // 已获取服务器时间
			if (!dc.hasClickDaily)  // 尚未点击过每日奖励
                // 今天尚未领取
				if (!DailyBonusUI.isClaimedToday())
					seven.addImageData(ta.findRegion("redpoint"), 40, 40);

		setting.tryAttachActor().setSize(97, 94);
		shop.tryAttachActor().setSize(97, 94);
		seven.tryAttachActor().setSize(97, 94);

		LayoutUtils.makeBtnS(setting, BT.SETTING, this);
		LayoutUtils.makeBtnS(seven, BT.SEVEN_DAY, this);
		LayoutUtils.makeBtnS(shop, BT.SHOP, this);

		//按钮布局
		LayoutUtils.addRowCenter(g, 240, 127, 271,
				setting.tryAttachActor(),
				seven.tryAttachActor(),
				shop.tryAttachActor()
				);

		// tryAddSale depends on ta and settings, both assigned earlier in init.
		tryAddSale();
	}

	//camera
	void tryRequestCamera(Group g) { if (DoodleGame.get().isSupportTF()) if (!DoodleGame.get().checkCameraPermission()) tryRequestCamera_(g); }
	/**
	 * Reached from tryRequestCamera only when DoodleGame reports TF support and camera permission
	 * is not yet granted. The whole dialog lives in group gg, which scales from 0.01 to 1 over 0.4
	 * s about (240, 400), so it pops in as one.
	 */
	void tryRequestCamera_(Group g) {
		final Group gg = new Group();
		g.addActor(gg);
		gg.setOrigin(240, 400);
		gg.setScale(0.01f);
		gg.addAction(Actions.scaleTo(1, 1, 0.4f));

		TextureAtlas ta = Utils.load_get("camera.atlas");

		NinePatchComponent npc = new NinePatchComponent().setup(ta.findRegion("board9"), 26, 26, 33, 36);
		ComponentActor ca = npc.tryAttachActor();
		ca.setSize(440, 330);
		LayoutUtils.add(gg, ca, 240, 400);

		Image title_bg = new Image().setRegion(ta.findRegion("camera_title"));
		LayoutUtils.add(gg, title_bg.tryAttachActor(), 240, 555);

		Image message = new Image().setRegion(ta.findRegion("grant_message"));
		LayoutUtils.add(gg, message.tryAttachActor(), 240, 435);

		NinePatchComponent OK = new LightComponent().addImageData(ta.findRegion("OK")).setup(ta.findRegion("g"), 18, 18, 18, 18);
		OK.tryAttachActor().setSize(183, 76);
		// OK asks DoodleGame to use the camera with a callback whose startCamera does nothing,
		// then removes the dialog and unloads camera.atlas; dispose also unloads that atlas.
		LayoutUtils.makeBtnS(OK, BT.UI_BTN_0, new Clicker() {
			@Override
			public void click(Actor actor) {
				DoodleGame.get().useCamera(new CameraRequest() {
					@Override
					public void startCamera() {
					}
				});
				gg.remove();

				Utils.unload("camera.atlas");
			}
		});
		LayoutUtils.add(gg, OK.tryAttachActor(), 240, 310);

		BMLable title = new BMLable();
		BitmapFont font = Utils.load_get_fnt("font/font2.fnt");
		// The label sits at the same point as the camera_title image (240, 555), so it draws over
		// that background, scaled to 0.8.
		title.setFont(font).setText("CAMERA PERMISSION");
		title.tryAttachActor().setScale(0.8f);
		LayoutUtils.add(gg, title.tryAttachActor(), 240, 555);
	}

	void tryAddTutorial() {
		// hasTutorial true means "tut1" is still pending; the loading screen treats false as
		// completed.
		if (PlatformDC.get().getSettings().hasTutorial("tut1")) {
			TutorialUI tutorialUI = new TutorialUI().buildMain();
			stage.addActor(tutorialUI);
		}
	}

	void tryAddSale() {
		// updateLS gives the remaining sale time in milliseconds (update_time divides it by 1000),
		// and a negative value means no sale. Zero still shows the banner.
		if (settings.updateLS() >= 0) { // 有限时礼包
			Group g = stage.getRoot();
			Image sale = new Image2().setRegion(ta.findRegion("sale_large"));
			LayoutUtils.makeBtnS(sale, BT.LIMIT_SALE, this);

			Actor a = sale.tryAttachActor();
			// The names SALE and SALE_TIME let on_sale_timeout find and remove both actors.
			a.setName("SALE");
			LayoutUtils.add(g, sale.tryAttachActor(), 240, 172);

			BitmapFont font = Utils.load_get_fnt("font/font2.fnt");
			BMLable lable = new BMLable();
			// The label receives the sale_time_left builder itself, which update_time clears and
			// refills in place.
			lable.setFont(font).setText(sale_time_left);
			ComponentActor text = lable.tryAttachActor();
			text.setName("SALE_TIME");
			// Per-frame action on the root that refreshes the countdown. Returning true once the
			// sale has expired ends the action.
			g.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					boolean isTimeOut = update_time();
					return isTimeOut;
				}
			});
			// The countdown sits 55 units below the banner's y.
			LayoutUtils.add(g, text, 240, a.getY() - 55);
		}
	}

	/**
	 * Countdown text buffer shared by the sale label and update_time.
	 */
	final StringBuilder sale_time_left = new StringBuilder();

	/** 跳转到关卡界面 */
	void on_play() {
		// Opens the level screen set up for the current level stored in settings.
		int clv = settings.getClv();
		game.setScreen(new LevelScreen(game).setup(clv));
	}

	/**
	 * Particle emitter orbiting (240, 650) at radius 130. The angle starts at 45° and falls 180°
	 * per second. After 315° of travel (1.75 s) it waits 1 s, moves to (420, 300) and removes
	 * itself.
	 */
	void test_add_blood() {
		TextureAtlas ta = Utils.load_get("mice.atlas");

		TextureRegion[] regions = new TextureRegion[4];
		// Regions light_1 to light_4 fill indices 0 to 3.
		for (int i = 1; i <= 4; i++) regions[i - 1] = ta.findRegion("light_" + i);

		ParticleComponent pc = new ParticleComponent();
		pc.setOffset(10, 10).setLife(0.1f, 0.25f).setRegions(regions).setEmitTime(0.008f).setSpeed(30, 3);
		final ComponentActor ca = pc.tryAttachActor();
		ca.setPosition(240, 650);
		stage.addActor(ca);

		stage.getRoot().addAction(new Action() {
			float deg = 45.0f;

			@Override
			public boolean act(float delta) {
				deg -= 180.0f * delta;
				float x = 240 + MathUtils.cosDeg(deg) * 130;
				float y = 650 + MathUtils.sinDeg(deg) * 130;
				ca.setPosition(x, y);

				// The action ends on the same frame it queues the fly-away sequence, so the
				// sequence is queued once.
				boolean b = deg < -270.0f;
				if (b) {
					ca.addAction(
							Actions.sequence(Actions.delay(1.0f), Actions.moveTo(420, 300, 1.0f), Actions.removeActor())
							);
				}

				return b;
			}
		});
	}

	/**
	 * The icon starts at 6x scale at (240, 400). Over 0.2 s with sine-out easing it shrinks to 1x
	 * while moving to (430, 580), and it is removed 3 s later.
	 */
	void test_2() {
		TextureAtlas ta = Utils.load_get("mice.atlas");
		ScalableAnchorActor icon = new ScalableAnchorActor(ta.findRegion("xscore_icon"));
		icon.setScale(6.0f);
		icon.setPosition(240, 400);

		Interpolation inp = Interpolation.sineOut;
		float time = 0.2f;
		Action scale = Actions.scaleTo(1.0f, 1.0f, time, inp);
		Action move = Actions.moveTo(430, 580, time, inp);
		Action mixed = Actions.parallel(scale, move);

		Action ea = Actions.sequence(mixed, Actions.delay(3.0f, Actions.removeActor()));
		stage.addActor(icon);
		icon.addAction(ea);
	}

	void test_3() {
		// Three entries, matching num, each given as icon_i and val_i keys.
		Bundle bundle = new Bundle();
		bundle.put("mask", 1);
		bundle.put("num", 3);
		bundle.put("icon_0", "golden");
		bundle.put("icon_1", "score_icon_s");
		bundle.put("icon_2", "blood_icon_s");

		bundle.put("val_0", 13);
		bundle.put("val_1", 4);
		bundle.put("val_2", 10);

		bundle.put("title", "Collect yourself");

		CollectUI ui = new CollectUI().setup(bundle);
		stage.addActor(ui);
	}

	void test_label() {
		TextureAtlas ta = Utils.load_get("ui.atlas");

		// A 1x1 pixel from mask3, stretched to 200x400 and tinted red at 0.6 alpha. Centered at
		// 240 it spans x 140 to 340, which matches the label's left anchor at 140 and its wrap
		// length of 200.
		TextureRegion region = new TextureRegion(ta.findRegion("mask3"), 1, 1, 1, 1);
		ScalableAnchorActor a = new ScalableAnchorActor(region);
		a.setSize(200, 400);
		a.setColor(1, 0, 0, 0.6f);

		BMWrapLabel label = new BMWrapLabel();
		BitmapFont font = Utils.load_get_fnt("font/font2.fnt");
		label.setFont(font).setText("HOW ARE YOU? I AM FINE. WELL DONE, BOY. ARE YOU OK.HI\n,LABEL, text, font, wrap length, no battery");
		label.setAnchor(0.0f, 0.5f);
		label.setWrapLength(200);

		Group g = getStage().getRoot();
		LayoutUtils.add(g, a, 240, 400);
		LayoutUtils.add(g, label.tryAttachActor(), 140, 400);
	}


	/** 刷新限时礼包剩余时间
	 * @return true = 已结束； false = 尚未结束
	 */
	boolean update_time() {
		// A negative time ends the sale: it is shown as 0 and the banner actors are removed. For
		// example, 3,725,000 ms becomes 3725 s passed to appendHMS.
		long time_left = settings.updateLS();
		boolean time_out = time_left < 0;
		if (time_out) { time_left = 0; on_sale_timeout(); }
		sale_time_left.setLength(0);
		Utils.appendHMS(sale_time_left, time_left / 1000); // time in sec

		return time_out;
	}

	void on_sale_timeout() {
		Group g = getStage().getRoot();
		Actor a = null;
		// Each lookup is null-checked, so running this again after removal does nothing.
		a = g.findActor("SALE");   if (a != null) a.remove();
		a = g.findActor("SALE_TIME"); if (a != null) a.remove();
	}

	/**
	 * Shows the daily bonus without setting the click flag or clearing the red dot; onEnter uses
	 * it for the automatic open.
	 */
	public void open_daily0() {
		DailyBonusUI ui = new DailyBonusUI().setup();
		stage.addActor(ui);
	}

	// 点击日常奖励
	public void open_daily() {
		open_daily0();

		PlatformDC dc = PlatformDC.get();
		// Sets the shared clicked flag, which init checks before adding the red dot, then blanks
		// the red dot if a second image slot exists.
		dc.hasClickDaily = true;
		if (seven.n_slaves() > 1) seven.get(1).setRegion(null);
	}

	public void removeDailyRedPoint() {
		if (seven.n_slaves() > 1) seven.get(1).setRegion(null);
	}

	// 点击限时礼包
	private void open_limit_sale() {
		LimitSaleUI ui = new LimitSaleUI().setup();
		stage.addActor(ui);
	}

	/** 打开商店页面 */
	void on_shop() {
		// The shop is opened with an empty bundle.
		Bundle bundle = new Bundle();

		ShopLayer ui = new ShopLayer().setup(bundle);
		stage.addActor(ui);
	}

	// 点击更多游戏
	void on_more_games() {
		// Calls the platform through call0 with code 8 and logs a more_games/ok event, then clears
		// the red dot.
		PlatformUtils.call0(8);
		FlurryMessage fm = FlurryMessage.misc("more_games", "ok");
		PlatformUtils.flurry(fm);
		onClickMore();
	}

	void onClickMore() {
		// Persists the click so later menus skip the red dot, and blanks the current one.
		settings.onClickMore();
		if (more.n_slaves() > 1) more.get(1).setRegion(null);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// The back key is checked every frame after drawing.
		if (InputUtils.isBackKeyOK()) handleBack();
	}

	/**
	 * Back priority: first close a showing full-screen ad; otherwise pass the event to the top
	 * backOp handler with a click sound; otherwise open the exit dialog.
	 */
	void handleBack() {
		boolean showing = PlatformUtils.isShowingFullAd();
		if (showing) {
			PlatformUtils.closeFullAd();
		} else if (backOp.size > 0) {
			backOp.peek().onBack(this);
			MS.play(8);
		} else {
			onBack();
			Log.d(this.getClass().getSimpleName(), "handleBack: end of backOp");
		}
	}

	void onBack() {
		// exit dialog
		ExitLayer exitLayer = new ExitLayer().setup();
		stage.addActor(exitLayer);
	}

	@Override
	public void dispose() {
		super.dispose();
		// These unloads match the atlases loaded by init and tryRequestCamera_.
		Utils.unload("mainBg.atlas");
		Utils.unload("main.atlas");
		Utils.unload("camera.atlas");
	}

	/**
	 * Exit dialog over a mask with Yes (quit), More (more games) and No (close). While it is open
	 * it requests a full-screen exit ad and hides the feature view; exiting restores the feature
	 * view and removes the layer.
	 */
	class ExitLayer extends UIEffect {
		private static final int POLL_COUNT = 5;
		private String atlas;
		ScalableAnchorActor mask, title;
		LightComponent yes, more, no;
		int pollCounter;

		ExitLayer() {
			atlas = "main.atlas";
			// pollCounter throttles the ad-state checks done in act.
			pollCounter = POLL_COUNT;
		}

		TextureAtlas init() {
			return Utils.load_get(atlas);
		}

		@Override
		public void onBack(BaseScreen screen) {
			hide();
		}

		ExitLayer setup() {
			TextureAtlas ta = init();
			mask = makeMask(ta, "mask3");
			title = makeSprite(ta, "exTitle");
			yes = new LightComponent().addImageData(ta.findRegion("exYES"));
			more = new LightComponent().addImageData(ta.findRegion("exMORE"));
			no = new LightComponent().addImageData(ta.findRegion("exNO"));

			yes.setup(ta.findRegion("r"), 13, 13, 16, 18);
			more.setup(ta.findRegion("p"), 13, 13, 16, 18);
			no.setup(ta.findRegion("g"), 13, 13, 16, 18);
			LayoutUtils.makeBtnS(yes, BT.UI_BTN_0, this);
			LayoutUtils.makeBtnS(more, BT.UI_BTN_1, this);
			LayoutUtils.makeBtnS(no, BT.UI_BTN_2, this);
			yes.tryAttachActor().setSize(148, 96);
			more.tryAttachActor().setSize(148, 96);
			no.tryAttachActor().setSize(148, 96);

			add(mask, 240, 400);
			// The initial layout uses the no-ad positions from yy.
			add(title, 240, yy[0]);
			// Three buttons in a row centered at x 240 with 160 spacing.
			addRowCenter(240, 160, yy[1], yes.getActor(), more.getActor(), no.getActor());

			PlatformUtils.showFullExitAd();	// 展示全屏广告
			PlatformUtils.closeFeatureView();
			return this;
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// Post-decrement makes the counter read 5, 4, …, 0, -1, and the check fires when the
			// old value is -1, so the ad state is polled every seventh frame.
			if (pollCounter-- < 0) {
				pollCounter = POLL_COUNT;
				boolean show = isShowAd();
				// Relayout happens only on change. showing starts false, which matches the yy
				// layout applied in setup.
				if (show != showing) {
					layout(show);
					showing = show;
				}
			}
		}

		boolean showing;
		/**
		 * With an ad the title goes to y 695 and the buttons to 95; without one they go to 450 and
		 * 350.
		 */
		private void layout(boolean ad) {
			short[] ss;
			if (ad) ss = ad_yy; else ss = yy;

			title.setY(ss[0]);

			short y0 = ss[1];
			yes.tryAttachActor().setY(y0);
			more.tryAttachActor().setY(y0);
			no.tryAttachActor().setY(y0);
		}

		@Override
		protected void onExit() {
			super.onExit();
			PlatformUtils.showFeatureView();
			remove();
		}

		private void hide() {
			// Both No and back close the full-screen ad before exiting.
			PlatformUtils.closeFullAd();
			onExit();
		}

		@Override
		public void click(Actor actor) {
			int tag = ((ComponentActor) actor).getTag();
			switch(tag) {
			case BT.UI_BTN_0:
				// Yes quits the application.
				Gdx.app.exit();
				break;
			case BT.UI_BTN_1:
				on_more_games();
				break;
			case BT.UI_BTN_2:
				hide();
				break;
			}
		}

	}

	/**
	 * Static helper used by ExitLayer's polling in act.
	 */
	private static boolean isShowAd() {
		return PlatformUtils.isShowingFullAd();
	}
}
