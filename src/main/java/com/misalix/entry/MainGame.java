/*
 * Game entry point: on create it initialises the platform layer, loads the main atlas
 * synchronously, queues the remaining atlases, fonts, music and sounds, then opens a loading
 * screen. Disposal unloads the listed resources before base cleanup. onLoadResourceOK hands the
 * asset manager to the platform player's waitFinish.
 */
package com.misalix.entry;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;
import com.misalix.common.Utils;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;

public class MainGame extends BaseGame {

	@Override
	public void create() {
		super.create();

		PlatformDC.get().init2();

		assetManager.load("main.atlas", TextureAtlas.class);

		// platform-side call, code 20
		PlatformUtils.call0(20);

		// Blocks until main.atlas and anything else already queued is loaded, before the rest of
		// the resource list is queued.
		assetManager.finishLoading();
		loadResource();

		// 开始游戏
		BaseScreen screen = new StartGameLoadingScreen(this);
		setScreen(screen);
		switchScreen();
		initMyTexture();

		System.out.println("GL thread = " + Thread.currentThread().getId());
	}

	void initMyTexture() {
	}

	@Override
	public void dispose() {
		unloadResource();
		super.dispose();
	}

	void prepareSpines() {
	}

	void loadAudios() {
		// Music and sound names get their folder prefixes; they are only queued here, so create's
		// earlier finishLoading does not cover them.
		for (String s : Assets.music_files) {
			assetManager.load("music/" + s, Music.class);
		}
		for (String s : Assets.sound_files) {
			assetManager.load("sound/" + s, Sound.class);
		}
	}

	public void loadResource() {
		prepareSpines();

		Array<String> atlas = Assets.getLoadAtlasNames();
		for (int i = 0; i < atlas.size; i++) {
			Utils.load(atlas.get(i), TextureAtlas.class);
		}

		Array<String> bm = Assets.getLoadBMNames();
		for (int i = 0; i < bm.size; i++) {
			Utils.load(bm.get(i), BitmapFont.class);
		}
		loadAudios();
	}

	public static void onLoadResourceOK() {
		PlatformDC.get().getPlayer().waitFinish(Utils.getAssetManager());
	}

	public void unloadResource() {
		Array<String> list = Assets.getUnloadResourceNames();
		for (String s : list) {
			Utils.unload(s);
		}
		list.clear();
	}

}
