/*
 * Builds the level-selection screen: level blocks in pages of 4 rows by 3 columns, page dots with
 * arrow buttons, a top panel with the coin count, a rewarded-video button, shop and settings
 * buttons, and an optional sale timer. setup loads the atlas, settings and level counts, then init
 * builds every page and the screen chrome, and locate attaches the page holding the chosen level
 * to the sliding group gg. Pages are 480 wide and laid side by side; gg is shifted left by the
 * page index times 480, and only the shown page, plus the target page during a slide, is a child
 * of gg. Buttons and blocks report through click() by tag, and hub messages on channels 62, 61 and
 * 101 refresh the video button or animate the coin counter.
 */
package com.misalix.gdx.ui;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;
import com.misalix.common.Bundle;
import com.misalix.common.Hub;
import com.misalix.common.InputUtils;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MessageChannels;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.components.BMLable;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.DigitCounterAction;
import com.misalix.components.Image;
import com.misalix.components.Image2;
import com.misalix.components.MImage;
import com.misalix.components.TexStringRender;
import com.misalix.components.TextureString;
import com.misalix.entry.MainMenuScreen;
import com.misalix.gdx.mice.LevelData;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LevelScreen extends BaseScreen implements Clicker, Hub.Listener<MessageChannels.Message>{
	TextureAtlas ta;
	Settings settings;
	BitmapFont fnt;

	BMLable gold_num;
	Image video;
	List<ComponentActor> level_items = new ArrayList<ComponentActor>();
	
	int current_lv;
	int n_lv;
	/**
	 * Changed only when a slide finishes, so during a slide it still names the page being left.
	 */
	int current_page_index; // start with 0
	
	final int R = 4;
	final int C = 3;
	final int lv_per_block = R * C;
	
	TextureString digit_map_unlocked;
	TextureString digit_map_current;
	TextureRegion star0, star1, bonus;// bonus for/as gift
	Page[] pages;
	Image[] page_holes;
	
	TextureRegion hole_dark, hole_light;
	
	/**
	 * The sliding container for pages; its x is minus 480 times the shown page index.
	 */
	final Group gg = new Group();

	public LevelScreen(BaseGame game) {
		super(game);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		Hub<MessageChannels.Message> hub = getHub();
		hub.subscribe(this, 62, 61, 101);
		PlatformUtils.showFeatureView();
		MS.bgm(0);
	}

	@Override
	public boolean receiveMessage(int channel, MessageChannels.Message msg) {
		switch(channel){
		case 62:
			checkVideoFinished();
			break;
		case 61:
			updateVideoAdStatus();
			break;
		case 101:
			update_coins(msg.l, msg.l2);
			break;
		default:
			return false;
		}
		return true;
	}
	/**
	 * Duration is min(0.9, |from - to| / 10) with long division, so a change under 10 coins jumps
	 * at once (500 to 503 gives 0 s) and any larger change takes 0.9 s. When the count reaches
	 * `to` but the stored total has since changed, another animation is chained from `to` to the
	 * new total, so coins added mid-animation still show.
	 */
	private void update_coins(final long from, final long to) {
		DigitCounterAction action = new DigitCounterAction()
		.setUpdater(new DigitCounterAction.Updater() {
			@Override
			public void update(float percent, long val) {
				gold_num.setText(String.format(Locale.US, "%,d", val));
				if (val == to && to != settings.getGoldNumber()) {// already updated
					update_coins(to, settings.getGoldNumber());// and continue
				}
			}
		}).setRange(from, to).setDuration(Math.min(0.9f, Math.abs(from - to)/10));

		stage.addAction(action);
	}
	
	private void checkVideoFinished() {
		updateVideoAdStatus();// if there is more ads
		
		// The recorded ad name picks the reward: level_ad (set by click_video) adds 100 coins with
		// the counter animation, and health_ad adds one health. Settings are flushed for any
		// non-null name.
		String ad = PlatformDC.get().currentAD();
		Log.d("UnityAds", "checkVideoFinished: ad= " + ad);
		if (ad != null) {
			if (ad.equals("level_ad")) {// get coins
				long from = settings.getGoldNumber();
				settings.addCoins(100);
				long to = settings.getGoldNumber();
				
				update_coins(from, to);
				FlurryMessage msg = FlurryMessage.ad("ad_video", "ad_coin");
				PlatformUtils.flurry(msg);
				
			} else if (ad.equals("health_ad")) {// +heart
				settings.incHealth();
				FlurryMessage msg = FlurryMessage.ad("ad_video", "ad_heart");
				PlatformUtils.flurry(msg);
			}
			
			settings.flush();
		}
	}

	@Override
	public void click(Actor actor) {
		MS.play(8);
		int tag = ((ComponentActor) actor).getTag();
		// Level blocks carry their level index as tag (set in addAvailable__), so tags 0 to n_lv-1
		// open that level's start dialog; other tags are matched against the BT button constants.
		if (tag >= 0 && tag < n_lv) {
			click_lv(tag);
			return ;
		}

		switch(tag) {
		case BT.UI_BTN_0:
		case BT.UI_BTN_1:
			on_scroll_page(tag == BT.UI_BTN_0);
			break;
		case BT.CLOSE:// back
			on_back();
			break;
		case BT.SETTING:// new setting ui
			stage.addActor(new SettingUI().setup());
			break;
		case BT.ADD_HEALTH:
			add_hp();
			break;
		case BT.ADD_GOLD:
		case BT.SHOP:
			on_open_shop(tag == BT.ADD_GOLD);
			break;
		case BT.LIMIT_SALE:
			on_limit_sale();
			break;
		case BT.LV_AD_VIDEO:// video, rewarded video
			click_video();
			break;
		}
	}
	void click_lv(int lv){
		Bundle bundle = new Bundle();
		bundle.put("glv", lv);
		StartUI ui = new StartUI().setup(bundle);
		stage.addActor(ui);
		ui.scale_in(0.3f);
	}
	void on_open_shop(boolean tab_gold) {
		Bundle bundle = new Bundle();
		bundle.put("tab", tab_gold ? "gold" : "prop");
		stage.addActor(new ShopLayer().setup(bundle));
	}
	void add_hp() {
		MoreHealthUI ui = new MoreHealthUI().setup();
		getStage().addActor(ui);
	}
	void on_limit_sale() {
		LimitSaleUI ui = new LimitSaleUI().setup();
		getStage().addActor(ui);
	}
	void on_scroll_page(boolean toLeft) {
		if (toLeft && current_page_index == 0 ||
			!toLeft && current_page_index >= pages.length -1)
			return;
		
		move_to_page_by_index(toLeft ? current_page_index - 1 : current_page_index + 1);
	}
	void click_video() {
		PlatformDC.get().setCurrentVideoAD("level_ad");
		// The reward name is recorded even when the button is disabled; the platform call runs
		// only while the button is enabled, which tracks isVideoReady.
		if (video.getActor().getTouchable() == Touchable.enabled) {
			PlatformUtils.call0(63);
		}
	}
	void on_back() {
		game.setScreen(new MainMenuScreen(game));
	}
	
	/**
	 * An out-of-range hint falls back to the current level, clamped to the last level once all are
	 * passed; e.g. with n_lv 30 and current_lv 30, a hint of -1 gives 29.
	 */
	int default_lv_to_show(int hint_lv) {
		if (hint_lv < 0 || hint_lv >= n_lv) 
			return (current_lv < n_lv ? current_lv : n_lv -1);

		return hint_lv;
	}
	
	public LevelScreen setup(int locate_lv, boolean autoOpen) {
		setup(locate_lv);
		// Auto-open waits 0.6 s for the page to settle. Input on the whole root stays disabled
		// until the start dialog has been added, so no touch can act in between.
		if (autoOpen && locate_lv >= 0 && locate_lv < n_lv) {
			final Group g = stage.getRoot();
			g.setTouchable(Touchable.disabled);
			g.addAction(Actions.delay(0.6f, new Action() {// waiting page scrolling
				
				@Override
				public boolean act(float delta) {
					click_lv(locate_lv);
					g.setTouchable(Touchable.enabled);
					return true;
				}
			}));
		}
		return this;
	}
	/**
	 * Settings, atlas, font, level counts, digit styles and star regions are all loaded before
	 * init, which reads every one of them.
	 */
	public LevelScreen setup(int locate_lv) {
		settings = PlatformDC.get().getSettings();
		ta = Utils.load_get("ui.atlas");
		fnt = Utils.load_get_fnt("font/font2.fnt");
		
		current_lv = settings.getClv();
		n_lv = PlatformDC.get().n_level();
		digit_map_unlocked = new TextureString().addDigits(ta, "y");
		digit_map_current = new TextureString().addDigits(ta, "b");
		
		star0 = ta.findRegion("star_dark");
		star1 = ta.findRegion("star_light");
		bonus = ta.findRegion("gift");
		
		init(default_lv_to_show(locate_lv));
		addSlideAction();
		return this;
	}
	
	/**
	 * Adds a 480 by 500 touch area over the grid, added after the blocks so it receives touches
	 * first. It turns a tap on a block into a click and a horizontal drag of 80 or more into a
	 * page change.
	 */
	private void addSlideAction() {
		ComponentActor a = new ComponentActor() ;
		a.setColor(0.8f, 0.0f, 0.0f, 0.6f);
		a.setSize(480, 500);
		a.setTouchable(Touchable.enabled);// last, so no on any other Actor in CENTER
		LayoutUtils.add(stage.getRoot(), a, 0, 150);
		
		a.addListener(new InputListener(){
			ComponentActor lv_item;
			float prevX;
			float x1, y1;
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				prevX = x1 = event.getStageX();
				y1 = event.getStageY();
				
				// check which block to scale.
				int xx = -1, yy = -1;
				// Finds the column whose position lies within 56 of the touch x and the row within
				// 52 of the touch y; e.g. x 245 is 5 from xAt(1) = 240, giving column 1, and y 470
				// is 14 from yAt(1) = 456, giving row 1.
				for (int i = 0; i < C; ++ i) {
					float cx = xAt(i);
					if (Math.abs(x1 - cx) < 56) {
						xx = i;
						break;
					}
				}
				for (int i = 0; i < R; ++ i) {
					if (Math.abs(event.getStageY() - yAt(i)) < 52) {
						yy = i;
						break;
					}
				}
				if (xx >= 0 && yy >= 0) {
					// Page offset plus slot; e.g. page 1, row 1, column 1 gives 12 + 3 + 1 = 16.
					// Locked blocks are not in level_items, so an index at or beyond its size
					// scales nothing.
					int index = current_page_index * lv_per_block + yy * C + xx;
					if (index < level_items.size()) {
						lv_item = level_items.get(index);
						lv_item.setScale(1.05f);
					}
				}
				
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				float dx = event.getStageX() - x1;
				float dy = event.getStageY() - y1;
				
				if (lv_item != null) {
					ComponentActor e = lv_item; lv_item = null;
					e.setScale(1);
					
					// Counts as a click only if the finger lifts within the same 56 by 52 box
					// around the pressed block; otherwise it falls through to the swipe test.
					if (Math.abs(event.getStageX() - e.getX()) < 56
					 && Math.abs(event.getStageY() - e.getY()) < 52) 
					{
						LevelScreen.this.click(e);
						return;
					}
				}
				
				if (Math.abs(dx) < 80) {
					return;
				}
				
				// A leftward drag goes to the next page; an index past either end is ignored by
				// move_to_page_by_index.
				int i = dx < 0 ? current_page_index + 1 : current_page_index - 1;
				LevelScreen.this.move_to_page_by_index(i);
			}
		});
	}
	
	void tryAddTutorial(){
		TutorialUI tutorialUI = new TutorialUI().buildSelect0();
		stage.addActor(tutorialUI);
	}
	
	void init(int locate_lv0) {
		clearColor.set(0x6d / 255f, 0x43 / 255f, 0x3e / 255f, 0xff / 255f);

		init_normal();

		// Ceiling division: 25 levels give (25 + 11) / 12 = 3 pages. Array slots are filled on
		// demand by toPage.
		int n_page= (n_lv + lv_per_block -1) / lv_per_block;
		pages = new Page[n_page];// LAZY init
		build_pages();// level item, should be in pages.
		
		build_holes();
		add_top();
		
		locate(locate_lv0);
	}
	
	void init_normal() {
		NinePatchActor bg = new NinePatchActor(new MyNinePatch(ta.findRegion("bg_board2"), 0, 0, 53, 256));
		bg.setSize(480, 570);
		bg.getMyNinePatch().setAnchor(0, 0);
		LayoutUtils.add(stage.getRoot(), bg, 0, 90);
	}

	int n_page() {
		return (n_lv + lv_per_block -1) / lv_per_block;
	}

	void build_holes() {
		// Needs at least one page, because the arrows are placed from aa[0] and aa[n_page-1]. The
		// arrows sit 50 units outside the first and last dots and send the UI_BTN_0 and UI_BTN_1
		// tags to click().
		int n_page= n_page();
		page_holes = new Image[n_page];
		
		Actor[] aa = new Actor[n_page];
		hole_dark = ta.findRegion("hole_dark");
		hole_light = ta.findRegion("hole_light");
		
		for (int i = 0; i < n_page; ++ i) {
			page_holes[i] = new Image()
					.setRegion(hole_dark);
			aa[i] = page_holes[i].tryAttachActor();
			aa[i].setTouchable(Touchable.disabled);
		}
		Group g = stage.getRoot();
		LayoutUtils.addRowCenter(g, 240, 35, 120, aa);
		
		TextureRegion arrow = ta.findRegion("arrow");
		Image left = new Image().setRegion(arrow);
		Image right = new Image().setRegion(arrow);
		left.setFlipX(true);
		
		LayoutUtils.makeBtn(left, BT.UI_BTN_0, this);
		LayoutUtils.makeBtn(right, BT.UI_BTN_1, this);
		float dx = 50f;
		LayoutUtils.add(g, left.tryAttachActor(), aa[0].getX() - dx, aa[0].getY());
		LayoutUtils.add(g, right.tryAttachActor(), aa[n_page-1].getX() + dx, aa[n_page-1].getY());
	}
	
	void add_top() {
		Group g = stage.getRoot();
		Map<String, Object> map = UiFactory.createTopPannel(true, g, this);
		((Actor)map.get("top_pannel")).setY(659);
		gold_num = (BMLable)map.get("gold_num");
		
		// Reflects ad readiness only at build time; later hub messages keep it current through
		// updateVideoAdStatus.
		boolean ok = isVideoAdAvailable();
		String name;
		if(ok){
			name = "video100_light";
		} else {
			name = "video100_dark";
		}
		video = new Image().setRegion(ta.findRegion(name));
		LayoutUtils.makeBtnS(video, BT.LV_AD_VIDEO, this);
		video.tryAttachActor().setTouchable(ok ? Touchable.enabled : Touchable.disabled);
		
		Image2 store = new Image2().setSlaveRegion(ta.findRegion("tiny_store"));
		Image2 setting = new Image2().setSlaveRegion(ta.findRegion("tiny_setting"));
		TextureRegion board_bg = ta.findRegion("green_little_button");
		
		LayoutUtils.makeBtnS(store.setRegion(board_bg), BT.SHOP, this);
		LayoutUtils.makeBtnS(setting.setRegion(board_bg), BT.SETTING, this);
		
		LayoutUtils.add(g, video.tryAttachActor(), 74, 710);
		LayoutUtils.addRow(g, 362, 73, 710, new Actor[]{store.tryAttachActor(), setting.tryAttachActor()});
		
		tryAddSale();
	}
	void updateVideoAdStatus() {
		boolean ok = PlatformDC.get().isVideoReady();
		String name;
		if(ok){
			name = "video100_light";
		} else {
			name = "video100_dark";
		}
		
		video.setRegion(ta.findRegion(name));
		video.getActor().setTouchable(ok ? Touchable.enabled : Touchable.disabled);
	}
	/**
	 * a: sale.png
	 * b: transparent text-label
	 */
	void tryAddSale() {
		// A non-negative remaining time from updateLS means the sale is running. The label's
		// action rewrites the shared builder every frame until update_time reports a timeout,
		// which also removes both named actors.
		long left = settings.updateLS();
		if (left >= 0) {// can show sale
			final Image2 sale = new Image2();
			sale.setRegion(ta.findRegion("sale_tiny"));
			LayoutUtils.makeBtnS(sale, BT.LIMIT_SALE, this);
			
			final StringBuilder sb = new StringBuilder();
			BMLable lable = new BMLable();
			lable.setFont(fnt).setText(sb);
			ComponentActor a = lable.tryAttachActor();
			a.setScale(0.7f);
			
			a.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					return update_time(sb);
				}
			});
			update_time(sb);
			
			ComponentActor icon = sale.tryAttachActor();
			Group g = stage.getRoot();
			LayoutUtils.add(g, icon, 234, 710);
			LayoutUtils.add(g, a, icon.getX(), icon.getY() - 40);
			icon.setName("SALE");
			a.setName("SALE_TIME");
		}
	}
	void on_sale_timeout(){
		Group g = getStage().getRoot();
		Actor a = g.findActor("SALE");
		if(a != null) a.remove();
		a = g.findActor("SALE_TIME");
		if (a != null) a.remove();
	}
	// when timeout, return true
	boolean update_time(StringBuilder sb){
		long left = settings.updateLS();
		boolean timeout = false;
		if(left < 0) {
			timeout = true;
		}
		
		if(timeout){
			left = 0;
			on_sale_timeout();
		}
		
		sb.setLength(0);
		Utils.appendHMS(sb, left/1000);// ms to sec
		return timeout;
	}
	boolean isVideoAdAvailable() {
		return PlatformDC.get().isVideoReady();
	}
	
	/** add all level item (.i.e block), per page layout.
	 *  those level item in two groups:
	 *    pages   : per page hold a max of 12 level-item;
	 *    level_items : all level item for level_choosing, sequential.
	 */
	void build_pages() {
		TextureRegion bg_current = ta.findRegion("level_ready");
		TextureRegion bg_unlocked = ta.findRegion("level_done");
		TextureRegion bg_locked = ta.findRegion("level_locked");
		int i = 0, n;

		// Levels below current_lv are passed and use the unlocked digit style, level current_lv is
		// the playable one, and the rest are locked blocks. Only the first two kinds go into
		// level_items, so its index equals the level index; e.g. n_lv 30 and current_lv 5 give
		// levels 0 to 4 unlocked, 5 current and 6 to 29 locked, with six items.
		n = Math.min(current_lv, n_lv);
		for (; i < n; ++ i) {
			int page_index = i / lv_per_block;
			Page page = toPage(page_index);
			
			int lv = i;
			int r = toRow(i % lv_per_block);
			int c = toCol(i % lv_per_block);
			
			MImage item = addUnlocked(page, bg_unlocked, lv, r, c);
			level_items.add(item.tryAttachActor());
		}
		
		if (current_lv < n_lv) {// current lv not reached n_lv
			int page_index = i / lv_per_block;
			Page page = toPage(page_index);
			// i is advanced here so the locked loop starts after the current level.
			int lv = i++;
			int r = toRow(lv % lv_per_block);
			int c = toCol(lv % lv_per_block);
			
			MImage image = addCurrent(page, bg_current, lv, r, c);
			level_items.add(image.tryAttachActor());
		}
		
		n = n_lv;
		for (; i < n; ++ i) {
			int page_index = i / lv_per_block;
			Page page = toPage(page_index);
			int lv = i;
			int r = toRow(lv % lv_per_block);
			int c = toCol(lv % lv_per_block);
			
			addLocked(page, bg_locked, r, c);
		}
		
		// gg holds no page yet; locate adds the first one.
		stage.addActor(gg);
	}

	MImage addUnlocked(Page page, TextureRegion bg_bg, int clv, int r, int c) {
		return addAvailable__(digit_map_unlocked, page, bg_bg, clv, r, c);
	}
	
	MImage addCurrent(Page page, TextureRegion bg_bg, int clv, int r, int c) {
		return addAvailable__(digit_map_current, page, bg_bg, clv, r, c);
	}
	
	/** put level and number-star to the image
	 *  and this can guide user to the lv
	 */
	MImage addAvailable__(TextureString ts, Page page, TextureRegion bg_bg, int clv, int r, int c) {
		MImage mImage = new MImage();
		
		short dx = 28;
		short dy = -20;
		int n_star = settings.getStar(clv);
		int i = 0, dxx = -dx;
		
		for(; i < n_star; ++i){
			mImage.addImageData(star1, dxx, dy);
			dxx += dx;
		}
		for(; i < 3; ++i){
			mImage.addImageData(star0, dxx, dy);
			dxx += dx;
		}
		LevelData levelData = PlatformDC.get().getLevelData(clv);
		if(levelData.n_bonus() > 0) {
			mImage.addImageData(bonus, 52, 48);
		}
		mImage.tryAttachActor().setTag(clv);// for ActorClicker
		
		TexStringRender lv_num = new TexStringRender();
		lv_num.setup(ts, "" + (clv + 1));
		ComponentActor a = lv_num.tryAttachActor();
		a.setTouchable(Touchable.disabled);
		
		ComponentActor m = mImage.tryAttachActor();
		layoutBlock(page, m, r, c);
		// The number shows clv + 1, so level 0 reads 1, and it is drawn 20 above the block without
		// taking touches.
		LayoutUtils.add(page, a, m.getX(), m.getY() + 20);
		
		mImage.setRegion(bg_bg);
		return mImage;
	}
	
	int lv_to_page_index(int lv) {
		return lv / lv_per_block;
	}
	/**
	 * Attaches only this page to gg and shifts gg so that a page placed at page_index * 480 lands
	 * at x 0.
	 */
	void locate(int lv) {
		int page_index = lv_to_page_index(lv);
		current_page_index = page_index;
		
		Page page = toPage(page_index);
		gg.addActor(page);
		gg.setX(- page_index * 480f);
		
		page_holes[page_index].setRegion(hole_light);
	}
	
	/**
	 * Adds the target page and slides gg over 0.12 s per page crossed, with root input disabled
	 * throughout. When the slide ends, the old page is removed and current_page_index is updated.
	 * The page dots swap halfway through the slide.
	 */
	void move_to_page_by_index(final int page_index) {
		if (page_index < 0 || page_index >= pages.length)
			return;
		
		Page page = toPage(page_index);
		final int old_index = current_page_index;
		final Page cur_page = toPage(old_index);
		float dx = (page_index - old_index);
		float time = Math.abs(dx) * 0.12f;
		float x = - page_index * 480f;
		final Group root = stage.getRoot();
		
		root.setTouchable(Touchable.disabled);
		Action move = Actions.moveTo(x, 0, time); 
		Action rm = new Action() {// remove cur page
			
			@Override
			public boolean act(float delta) {
				current_page_index = page_index;
				cur_page.remove();
				root.setTouchable(Touchable.enabled);
				return true;
			}
		};
		Action switch_holes = Actions.delay(time/2, new Action() {
			
			@Override
			public boolean act(float delta) {
				page_holes[old_index].setRegion(hole_dark);
				page_holes[page_index].setRegion(hole_light);
				
				return true;
			}
		});
		Action seq = Actions.sequence(move, rm);
		
		gg.addActor(page);
		gg.addAction(seq);
		gg.addAction(switch_holes);
	}
	
	/**
	 * Locked blocks take no touches and have no tag, so they can never open a level.
	 */
	Image2 addLocked(Page page, TextureRegion bg_locked, int r, int c){
		Image2 image = new Image2();
		image.setRegion(bg_locked);
		layoutBlock(page, image.tryAttachActor(), r, c);
		image.getActor().setTouchable(Touchable.disabled);
		return image;
	}
	
	void layoutBlock(Group g, Actor actor, int r, int c) {
		float x = xAt(c);
		float y = yAt(r);
		LayoutUtils.add(g, actor, x, y);
	}
	// BLK_W * C < 480
	private static final int BLK_W = 140;
	private static final int BLK_H = 124;
	private static final int START_X = 96+4;
	private static final int TOP_Y = 580;
	/**
	 * Column positions are 100, 240 and 380; rows 0 to 3 sit at y 580, 456, 332 and 208, so row 0
	 * is the top row.
	 */
	float xAt(int c) {  return START_X + BLK_W * c; }
	float yAt(int r) {  return TOP_Y- BLK_H * r; }
	
	@Override
	public void render(float delta) {
		super.render(delta);
		if (InputUtils.isBackKeyOK()) {
			handleBack();
		}
	}
	/**
	 * Back first closes a full-screen ad, otherwise the newest backOp entry handles it, and with
	 * none it returns to the main menu.
	 */
	void handleBack() {
		boolean show = PlatformUtils.isShowingFullAd();
		if (show) PlatformUtils.closeFullAd();
		else if (backOp.size > 0) {
			backOp.peek().onBack(this);
			MS.play(8);
		} else {
			on_back();
		}
	}
	
	/**
	 * Counts decimal digits: 0 to 9 give 1 and 120 gives 3.
	 */
	private static int num_digits(int i) {
		int n = 1;
		while (i >= 10) {
			i /= 10;
			n ++;
		}
		return n;
	}
	
	private int toRow(int slot) {
		return slot / C;
	}

	private int toCol(int slot) {
		return slot % C;		
	}
	
	/**
	 * Creates a page on first request and places page i at x = i * 480, so gg's offset of -i * 480
	 * brings it to the origin.
	 */
	private Page toPage(int i) {
		if (pages[i] == null) {
			pages[i] = new Page();
			pages[i].setX(i * 480f);
		}
		return pages[i];
	}

	static class Page extends Group {}

}
