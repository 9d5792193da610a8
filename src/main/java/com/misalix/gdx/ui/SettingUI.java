/*
 * Builds an options dialog over a dimming mask, with music, sound and notification toggles, a
 * credits button and a close button. setup() runs init(), which loads the atlas and font, builds
 * the panel and buttons, registers each button with a tag and this as its click handler, then
 * paints each toggle from stored settings and lays everything out. click() dispatches by tag to a
 * toggle, the credits screen or close. Each toggle flips the stored setting and repaints its
 * button from the returned state, using the atlas and the two backgrounds built in init(). So
 * setup() must run before any update or click.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.misalix.common.BaseScreen;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.components.BMLable;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.LightComponent;
import com.misalix.components.NinePatchObject;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.Settings;

public class SettingUI extends UIEffect {
	Settings settings;

	LightComponent music;
	LightComponent sound;
	LightComponent notify;
	LightComponent credits;

	Image close;

	NinePatchObject bg_on;
	NinePatchObject bg_off;

	TextureAtlas ta;

	public SettingUI() {
	}

	/**
	 * Must be called before the dialog is used, since every field stays null until init() runs;
	 * returns this so creation and setup chain.
	 */
	public SettingUI setup() {
		init();
		return this;
	}

	@Override
	public void onBack(BaseScreen bs) {
		on_close();
	}

	private void init() {
		settings = PlatformDC.get().getSettings();
		ta = Utils.load_get("ui.atlas");

		BitmapFont fnt = Utils.load_get_fnt("font/font2.fnt");

		TextureRegion maskR = ta.findRegion("mask3");
		Actor mask = makeMask(new TextureRegion(maskR, 1, 1, 1, 1));

		NinePatchActor panelActor = new NinePatchActor(
				new MyNinePatch(ta.findRegion("boardJ"), 30, 30, 64, 54));
		panelActor.setSize(403, 361);

		Actor pannel = panelActor;
		pannel.setTouchable(Touchable.disabled);

		bg_on = new NinePatchObject().setup(ta.findRegion("g"), 18, 18, 18, 18);
		bg_off = new NinePatchObject().setup(ta.findRegion("gd"), 16, 16, 17,
				17);

		// Toggle buttons start with one empty image slot; the updateX methods fill slot 0 with the
		// on or off art, so they only work after this.
		music = new LightComponent().addImageData(null, 0, 0);
		sound = new LightComponent().addImageData(null, 0, 0);
		notify = new LightComponent().addImageData(null, 0, 0);
		credits = new LightComponent().addImageData(ta
				.findRegion("text_CREDITS"));

		credits.setup(ta.findRegion("purple"), 15, 15, 16, 16);

		close = new Image().setRegion(ta.findRegion("x"));

		ComponentActor title = UiFactory.createTitleBg(
				ta.findRegion("title_bg_mini"), 282);

		BMLable title_info = UiFactory.createTitleInfo(fnt, "OPTIONS");

		// These tags must match the MSG_* constants that click() switches on.
		LayoutUtils.makeBtnS(music, MSG_MUSIC, this);
		LayoutUtils.makeBtnS(sound, MSG_SOUND, this);
		LayoutUtils.makeBtnS(notify, MSG_TOGGLE_NOTIFY, this);
		LayoutUtils.makeBtnS(credits, MSG_OPEN_CREDITS, this);
		LayoutUtils.makeBtn(close, MSG_CLOSE, this);

		// Initial button looks mirror the persisted settings, so the dialog opens in sync with
		// what was saved.
		updateMusic(settings.isMusicOn());
		updateSound(settings.isSoundOn());
		updateNotify(settings.isNotificationOn());

		LayoutUtils.add(this, mask, 240, 400);
		LayoutUtils.add(this, pannel, 240, 400);
		LayoutUtils.add(this, title, 240, 580);

		LayoutUtils.addCol(this, 240, 290, 90, credits.tryAttachActor(),
				notify.tryAttachActor());
		LayoutUtils.addRowCenter(this, 240, 142, 480, new Actor[] {
				music.tryAttachActor(), sound.tryAttachActor() });

		LayoutUtils.add(this, close.tryAttachActor(), 440, 560);

		music.getActor().setSize(97, 91);
		sound.getActor().setSize(97, 91);
		notify.getActor().setSize(195, 76);
		credits.getActor().setSize(195, 76);

		// The title text is centred on the title background's y, read after that background was
		// placed at 580.
		LayoutUtils.add(this, title_info.tryAttachActor(), 240, title.getY());
	}

	/**
	 * On selects the ON art with the bg_on patch, off selects the OFF art with bg_off; both parts
	 * are swapped on every call.
	 */
	void updateMusic(boolean on) {
		if (on) {
			music.get(0).setRegion(ta.findRegion("music_ON"));
			music.setup(bg_on);
		} else {
			music.get(0).setRegion(ta.findRegion("music_OFF"));
			music.setup(bg_off);
		}
	}

	void updateSound(boolean on) {
		if (on) {
			sound.get(0).setRegion(ta.findRegion("song_ON"));
			sound.setup(bg_on);
		} else {
			sound.get(0).setRegion(ta.findRegion("song_Off"));
			sound.setup(bg_off);
		}
	}

	void updateNotify(boolean on) {
		if (on) {
			notify.get(0).setRegion(ta.findRegion("NOTIFY_on"));
			notify.setup(bg_on);
		} else {
			notify.get(0).setRegion(ta.findRegion("NOTIFY_off"));
			notify.setup(bg_off);
		}
	}

	private void on_close() {
		// Closing is deferred to a one-shot action (act returns true, so it runs once), so removal
		// happens during the stage's act step rather than inside the click callback.
		addAction(new Action() {

			@Override
			public boolean act(float delta) {
				onExit();
				remove();
				return true;
			}
		});

	}

	@Override
	protected void onExit() {
		super.onExit();
		remove();
	}

	/**
	 * Tag values only need to be distinct from each other, since click() matches them exactly.
	 */
	private final static int MSG_CLOSE = 10005;

	private final static int MSG_MUSIC = 10008;
	private final static int MSG_SOUND = 10009;
	private final static int MSG_TOGGLE_NOTIFY = 2000;
	private final static int MSG_OPEN_CREDITS = 2001;

	private void toggle_music() {
		// toggleMusic returns the new state, which drives both the button art and the player;
		// sound toggling only updates the setting and the button.
		boolean on = settings.toggleMusic();
		updateMusic(on);
		PlatformDC.get().getPlayer().toggleMusic(on);
	}

	private void toggle_sound() {
		boolean on = settings.toggleSound();
		updateSound(on);
	}

	private void toggle_notify() {
		boolean on = settings.toggleNotification();
		updateNotify(on);
	}

	private void open_credits() {
		// Credits open as a new actor on the same stage, and this dialog stays underneath.
		CreditsUI ui = new CreditsUI().setup();
		getStage().addActor(ui);
	}

	@Override
	public void click(Actor actor) {
		// The cast assumes each clicked actor is a ComponentActor; an unmatched tag does nothing
		// but still plays the click sound below.
		switch (((ComponentActor) actor).getTag()) {
		case MSG_TOGGLE_NOTIFY:
			toggle_notify();
			break;
		case MSG_OPEN_CREDITS:
			open_credits();
			break;
		case MSG_CLOSE:
			on_close();
			break;
		case MSG_MUSIC:
			toggle_music();
			break;
		case MSG_SOUND:
			toggle_sound();
			break;
		}

		MS.play(8);
	}

}
