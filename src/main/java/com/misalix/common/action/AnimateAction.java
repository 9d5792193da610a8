/*
 * Maps timed-action progress to a frame index and sets that frame, resizing the target to it.
 */
package com.misalix.common.action;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Array;
import com.misalix.common.actor.ScalableAnchorActor;

/**
 * Shows the frames one after another on a ScalableAnchorActor, evenly over the duration.
 */
public class AnimateAction extends TemporalAction {
	final Array<TextureRegion> frames;

	public AnimateAction(float duration, Array<TextureRegion> frames) {
		super(duration);
		this.frames = frames;
	}

	@Override
	protected void update(float percent) {
		// With 4 frames, 0.5 picks index 2; percent 1 would give 4, so it is clamped to 3.
		int n = frames.size;
		((ScalableAnchorActor) target).setTextureRegion(frames.get(Math.min((int) (percent * n), n - 1)));
	}
}
