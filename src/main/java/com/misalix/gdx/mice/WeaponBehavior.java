/*
 * Moves a thrown weapon in a straight line while spinning, but only while the game is running or
 * failed. When it reaches its target height, it sends its harm value over the screen hub, spawns a
 * one-shot hit animation at its position and removes itself. postInit reads the actor's position,
 * so it runs after the actor is attached and placed.
 */
package com.misalix.gdx.mice;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.misalix.common.Hub;
import com.misalix.common.MessageChannels;
import com.misalix.common.Utils;
import com.misalix.components.BaseBehavior;
import com.misalix.components.ComponentActor;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.platform.PlatformDC;

public class WeaponBehavior extends BaseBehavior {
	private float move_speed_x;
	private float move_speed_y;
	private float target_y;
	private float rotate_speed;
	private int harm_value;
	GameState state;

	@Override
	public boolean update(float dt) {
		if (state.is(GameState.STATE_RUNNING, GameState.STATE_FAILED)) {
			ComponentActor ca = getActor();
			float x = ca.getX();
			float y = ca.getY();
			float rot = ca.getRotation();

			x += move_speed_x * dt;
			y += move_speed_y * dt;
			rot += rotate_speed * dt;

			ca.setPosition(x, y);
			ca.setRotation(rot);

			// True once y is within 5 below target_y or above it, which fits upward throws.
			if (target_y - y < 5) {
				start_checkout();
				start_hit(ca);
			}
		}
		return false;
	}

	public WeaponBehavior setHarmValue(int harmValue) {
		this.harm_value = harmValue;
		return this;
	}

	public WeaponBehavior setGameState(GameState state) {
		this.state = state;
		return this;
	}

	public WeaponBehavior postInit(float target_x, float target_y, float rotate_speed, float move_speed) {
		this.target_y = target_y;
		this.rotate_speed = rotate_speed;

		ComponentActor ca = getActor();

		float dx = Math.abs(target_x - ca.getX());
		float dy = Math.abs(target_y - ca.getY());

		// The speed splits by each axis's share of dx + dy, so |vx| + |vy| equals move_speed: dx
		// 30, dy 90 and speed 400 give 100 and 300.
		move_speed_x = move_speed * dx / (dx + dy);
		move_speed_y = move_speed * dy / (dx + dy);

		// For a positive move_speed both parts start non-negative; the XOR flips a part that
		// points away from the target.
		if ((target_x - ca.getX() > 0) ^ (move_speed_x > 0)) {
			move_speed_x = -move_speed_x;
		}

		if ((target_y - ca.getY() > 0) ^ (move_speed_y > 0)) {
			move_speed_y = -move_speed_y;
		}

		return this;
	}

	void start_checkout() {
		Hub<MessageChannels.Message> hub = Utils.getBaseGame().getBaseScreen().getHub();
		PlatformDC dc = PlatformDC.get();
		MessageChannels.Message message = dc.getMessage();
		// The message carries harm_value in i and 1 in i2, and is sent on hub channel 2.
		message.i = harm_value;
		message.i2 = 1;
		hub.sendMessage(message, 2);
	}

	void start_hit(final ComponentActor ca) {
		PlatformDC dc = PlatformDC.get();
		SpineData spineData = dc.getSpineData("hit_face");
		SkeletonData skeletonData = dc.getSkeletonData(spineData, true);

		SkeletonComponent skeletonComponent = new SkeletonComponent();
		skeletonComponent.setSkeletonData(skeletonData).setBatch(dc.getPolygonSpriteBatch()).setNameMapper(spineData);

		final ComponentActor actor = new ComponentActor();
		actor.setRenderComponent(skeletonComponent);
		actor.setPosition(ca.getX(), ca.getY());
		actor.setScale(1.4f);

		skeletonComponent.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				actor.destroy();
				actor.remove();
			}
		});
		skeletonComponent.setAnimation(0, "animation", false);

		// The weapon's parent is read before ca.remove() detaches the weapon, so the hit effect
		// joins the same group.
		ca.getParent().addActor(actor);
		ca.destroy();
		ca.remove();
	}
}
