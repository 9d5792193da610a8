/*
 * Flies an actor toward an enemy, then turns it into a one-shot explosion animation, floats the
 * enemy's score and, after 0.1 s, reports the hit to MiceGroup.onCompleteMissile. setup copies the
 * target, score and velocity from a MiceBehavior; setupFake aims at any actor and sets no group.
 */
package com.misalix.gdx.mice;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.misalix.common.LayoutUtils;
import com.misalix.common.Utils;
import com.misalix.components.BMLable;
import com.misalix.components.BaseBehavior;
import com.misalix.components.ComponentActor;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformDC;

public class Missile extends BaseBehavior {
	int score;
	MiceGroup g;
	float targetX, targetY;
	float speedX, speedY;
	MiceBehavior b;
	ComponentActor ma;

	@Override
	public boolean update(float dt) {
		ComponentActor actor = getActor();
		float x = actor.getX();
		float y = actor.getY();
		x += speedX * dt;
		y += speedY * dt;
		actor.setPosition(x, y);
		// Arrival tests only y, so it relies on the missile moving downward past targetY.
		if (checkArrival(x, y)) {
			invoke();
			return true;
		}
		return false;
	}

	boolean checkArrival(float x, float y) {
		return y < targetY;
	}

	void invoke() {// trigger animation and trigger removal.
		PlatformDC dc = PlatformDC.get();
		SpineData spineData = dc.getSpineData("baozha");
		SkeletonComponent skeletonComponent = new SkeletonComponent();
		skeletonComponent.setSkeletonData(dc.getSkeletonData(spineData, false)).setNameMapper(spineData)
				.setBatch(dc.getPolygonSpriteBatch());

		ComponentActor ca = getActor();
		// The missile's own actor is reused: its renderer becomes the explosion skeleton and it
		// moves to the target, and the complete listener destroys it once the animation ends.
		ca.setRenderComponent(skeletonComponent);
		skeletonComponent.setAnimation(0, "animation", false);
		ca.setPosition(targetX, targetY);
		skeletonComponent.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				onComplete(ca);
			}
		});
		// Adding the actor to the stage again puts it last among the stage's children, so it is
		// drawn on top.
		getActor().getStage().addActor(ca);
		// The group hears of the hit after 0.1 s, however long the explosion lasts.
		ca.addAction(Actions.delay(0.1f, new Action() {
			@Override
			public boolean act(float delta) {
				Missile.this.onComplete();
				return true;
			}
		}));
		MS.play(17);
		floatScores(ca.getParent());
	}

	protected void onComplete() {
		g.onCompleteMissile(ma, b);
	}

	void floatScores(Group g) {
		BitmapFont font = Utils.load_get_fnt("font/font2.fnt");
		BMLable label = new BMLable();
		label.setFont(font).setText("+" + score);
		ComponentActor labelActor = label.tryAttachActor();

		float duration = 0.6f;
		float delay = 0.3f;
		Action move = Actions.moveBy(0, 40f, duration);
		// The label rises 40 units over 0.6 s, fades out during the last 0.3 s, then removes
		// itself.
		Action alpha = Actions.delay(delay, Actions.alpha(0f, duration - delay));
		Action parallel = Actions.parallel(move, alpha);
		Action seq = Actions.sequence(parallel, Actions.removeActor());

		labelActor.addAction(seq);

		float x = targetX + 45;
		float y = targetY + 70;
		LayoutUtils.add(g, labelActor, x, y);
	}

	void onComplete(ComponentActor ca) {
		ca.destroy();
		ca.remove();
	}

	private void setRot() {
		// Uses the angle of the reversed velocity minus 90: velocity (0, -100) gives atan2(100,
		// -0) = 90 degrees, so the rotation is 0.
		float deg = (float) (Math.atan2(-speedY, -speedX) * 180 / Math.PI);
		getActor().setRotation(deg - 90f);
	}

	@Override
	public void enter() {
		super.enter();
		// setup may run before an actor is attached, so the rotation is applied here instead;
		// targets at y 10 or below get no rotation.
		if (targetY > 10)
			setRot();
	}

	public Missile setupFake(Actor target) {
		targetX = target.getX();
		targetY = target.getY() + 30;
		speedX = -(433 - targetX) * 5;
		speedY = -(640 - targetY) * 5;
		if (getActor() != null)
			setRot();
		return this;
	}

	public Missile setup(MiceGroup g, MiceBehavior behavior) {
		this.g = g;
		ComponentActor ca = behavior.getActor();
		b = behavior;
		ma = ca;
		targetX = ca.getX();
		targetY = ca.getY() + 30;
		score = behavior.getScore();
		// Velocity is five times the offset from (433, 640) to the target, so a missile starting
		// at that point arrives in 0.2 s.
		speedX = -(433 - targetX) * 5;
		speedY = -(640 - targetY) * 5;
		if (getActor() != null)
			setRot();
		return this;
	}
}
