package com.misalix.entry;

import com.badlogic.gdx.assets.AssetManager;
import com.misalix.common.BaseGame;
import com.misalix.common.BaseScreen;

/**
 * Shows while the asset manager loads what was queued, then calls switchScreen once, when
 * everything is loaded and isReady().
 */
public abstract class BaseLoadingScreen extends BaseScreen {
	protected AssetManager am;
	/**
	 * Keeps switchScreen to one call, since update keeps reporting done on later frames.
	 */
	boolean switched;

	public BaseLoadingScreen(BaseGame game) {
		super(game);
		am = game.getAssetManager();
	}

	/** Builds the screen; runs once, when it becomes current. */
	public void init() {
	}

	@Override
	public void onEnter() {
		super.onEnter();
		init();
	}

	/**
	 * Subclasses can hold the switch after loading ends; it is checked again every frame.
	 */
	public boolean isReady() {
		return true;
	}

	public abstract void switchScreen();

	@Override
	public void render(float delta) {
		super.render(delta);
		// update() loads a little each frame and answers true when the queue is done
		if (!switched && am.update() && isReady()) {
			switched = true;
			switchScreen();
		}
	}
}
