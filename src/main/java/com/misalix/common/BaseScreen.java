package com.misalix.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.misalix.common.utils.BackKeyObject;

/**
 * A screen on its own 480x800 stage, with its own message hub and back-key stack.
 */
public class BaseScreen implements Screen {
	protected BaseGame game;
	protected Stage stage;
	protected Color clearColor = new Color(0, 0, 0, 1);
	/** Back handlers, the top one gets the back key (see BackKeyObject). */
	public Array<BackKeyObject.BackKeyOp> backOp = new Array<BackKeyObject.BackKeyOp>();
	final Hub<MessageChannels.Message> hub = new Hub<MessageChannels.Message>();

	public BaseScreen(BaseGame game) {
		this.game = game;
		// Stage(viewport) draws with its own SpriteBatch.
		stage = new Stage(new StretchViewport(Config.width, Config.height)) {
			@Override
			public boolean keyDown(int keyCode) {
				if (keyCode == Input.Keys.BACK) {
					// polled by the screens through InputUtils.isBackKeyOK
					InputUtils.back = true;
					// BACK is consumed here and never reaches the actors.
					return true;
				}
				return super.keyDown(keyCode);
			}
		};
	}

	/** Called once when the screen becomes current, after show. */
	public void onEnter() {
	}

	public Stage getStage() {
		return stage;
	}

	public Hub<MessageChannels.Message> getHub() {
		return hub;
	}

	@Override
	public void render(float delta) {
		// A long frame, such as one after a pause, is capped so actions do not jump ahead.
		stage.act(Math.min(delta, Config.max_delta));
		// Set every frame because each screen has its own clearColor.
		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	@Override
	public void show() {
		// a back press made before this screen was shown is not for it
		InputUtils.back = false;
		// The stage replaces whatever input processor the previous screen had.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void resize(int width, int height) {
		// The true argument keeps the camera centred on the virtual world after each resize.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		// A Stage built from only a viewport owns its SpriteBatch and disposes it here.
		stage.dispose();
	}
}
