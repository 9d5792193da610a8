package com.misalix.common;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Game with an asset manager and deferred screen switching: setScreen only records the next
 * screen, which becomes current at the next frame (or at switchScreen), and the old one is
 * disposed then.
 */
public abstract class BaseGame extends Game {
	protected AssetManager assetManager;
	BaseScreen next;

	@Override
	public void create() {
		// Set first, so Utils can reach the game and its asset manager from here on.
		Utils.game = this;
		assetManager = new AssetManager();
		// BACK goes to the screens instead of closing the activity.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
	}

	public void setScreen(BaseScreen screen) {
		// A second call before the next frame replaces the first screen, which is then never
		// shown.
		next = screen;
	}

	public void switchScreen() {
		if (next == null) return;
		BaseScreen old = getBaseScreen();
		BaseScreen s = next;
		next = null;
		// Game.setScreen hides the old screen and shows the new one. onEnter follows, and the old
		// screen is disposed only once it is no longer current.
		super.setScreen(s);
		s.onEnter();
		if (old != null) old.dispose();
	}

	@Override
	public void render() {
		// Switching at the start of a frame keeps a screen change from happening in the middle of
		// a render.
		switchScreen();
		super.render();
	}

	public BaseScreen getBaseScreen() {
		return (BaseScreen) getScreen();
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	@Override
	public void dispose() {
		super.dispose();
		BaseScreen s = getBaseScreen();
		if (s != null) s.dispose();
		assetManager.dispose();
	}
}
