/*
 * Drives one enemy rising out of a hole. setup and init read its tuning from EnemyData and
 * LevelData. update then runs a state machine: UP rises, DELAY hovers while the hole bar drains,
 * and the enemy goes either to ATTACK or straight to DOWN, where it sinks until it is removed.
 * ATTACK plays a Spine animation whose event throws a WeaponBehavior projectile. A hit runs
 * hit_mice, which sets hit_locking and freezes update, then commitHit, which moves hp_index to the
 * next emoji in emoji_arr and unlocks. The owning MiceGroup supplies the game state, the stage and
 * the removal callback.
 */
package com.misalix.gdx.mice;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.misalix.components.BaseBehavior;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.NameMapper;
import com.misalix.components.RenderComponent;
import com.misalix.components.RenderWrapperComponent;
import com.misalix.components.SkeletonComponent;
import com.misalix.components.SpineData;
import com.misalix.gdx.ui.EmojiMap;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.MS;
import com.misalix.platform.PlatformUtils;

public class MiceBehavior extends BaseBehavior {

	private static final int UP = 1;
	private static final int DELAY = 2;
	private static final int DOWN = 3;
	private static final int ATTACK = 4;
	/**
	 * Offset below hole_y at which a sinking enemy counts as missed and is removed.
	 */
	private static final float LOW_Y = -120;

	private int state = UP;

	MiceGroup group;
	EnemyData enemyData;
	HoleRender holeRender;
	float hole_y;
	private float fly_height;
	private int power;
	private float speed;
	private float high_delay;
	private int face_flags;

	private String emoji;
	private int HP;
	private String[] emoji_arr;
	private int hp_index = 0;

	private float elapsed;
	Slot weaponSlot;
	private boolean shouldAttack = true;
	/**
	 * While true, update does nothing, killable returns false and hit_mice refuses.
	 */
	private boolean hit_locking = false;
	private int hole_index;

	/**
	 * Run before setHoleRender and update, since init sets shouldAttack, speed, HP and the emoji
	 * list that those methods read.
	 */
	void setup(LevelData levelData, EnemyData data) {
		enemyData = data;
		face_flags = data.face_flags();
		init(levelData);
	}

	void init(LevelData levelData) {
		// The attack chance is the product of the enemy and level per-mille values; with the
		// defaults 500 and 1000 it is 0.5 × 1.0, a 50% chance.
		float prob = enemyData.get("atk_prob", 500) / 1000f;
		float prob_l = levelData.get("atk_prob", 1000) / 1000f;
		shouldAttack = (Math.random() < (prob * prob_l));// attack
															// probability.
		HP = enemyData.get("n_emoji", 1);
		emoji = enemyData.get("emoji", null);
		if (emoji == null)
			throw new NullPointerException("emoji cann't be null");
		if (HP > 1) {
			emoji_arr = emoji.split(",");
			emoji = null;
			// For a multi-face enemy, the face_flags taken from data are replaced by the flags of
			// the first listed emoji.
			face_flags = EmojiMap.name2flags(emoji_arr[0]);
		}
		// The int cast truncates: power 7 with factor 1500 gives 10.5, which is stored as 10.
		power = (int) (enemyData.power * levelData.get("power_factor", 1000) / 1000f);

		speed = enemyData.get("speed", 60);
		fly_height = enemyData.get("fly_height", -10);
		// Hover time in seconds, scaled by the level factor per mille; the defaults 5 and 1000
		// give 0.005 s.
		high_delay = enemyData.get("high_delay", 5) / 1000f * levelData.get("delay_factor", 1000) / 1000f;
	}

	void setHoleRender(HoleRender holeRender) {
		this.holeRender = holeRender;
		ComponentActor line = holeRender.getActor();
		if (line != null) {
			// One line color marks enemies that will attack and the other marks passive ones; the
			// bar starts full and update_delay drains it.
			if (shouldAttack) {
				line.getColor().set(224 / 255f, 156 / 255f, 76 / 255f, 255 / 255f);
			} else {
				line.getColor().set(66 / 255f, 177 / 255f, 40 / 255f, 255 / 255f);
			}
		}
		holeRender.setPercent(1f);
	}

	int getHoleIndex() {
		return hole_index;
	}

	void setHoleIndex(int hole_index) {
		this.hole_index = hole_index;
	}

	public int getPower() {
		return power;
	}

	public int getScore() {
		return enemyData.get("score", 1);
	}

	public EnemyData getEnemyData() {
		return enemyData;
	}

	public String getLastKilledEmoji() {
		return HP == 1 ? (emoji) : (hp_index < HP ? emoji_arr[hp_index] : "");
	}

	public String getCurrentEmoji() {
		return HP == 1 ? (emoji) : (hp_index < HP ? emoji_arr[hp_index] : "");
	}

	public int getFaceFlags() {
		return face_flags;
	}

	@Override
	public boolean update(float dt) {
		if (hit_locking)
			return false;
		// While the game is not running, nothing moves and the state keeps its value.
		if (group.state.is(GameState.STATE_RUNNING)) {
			switch (state) {
			case DOWN:
				delay_down(dt);
				break;
			case UP:
				update_up(dt);
				break;
			case DELAY:
				update_delay(dt);
				break;
			case ATTACK:
				update_attack(dt);
				break;
			default:
				throw new IllegalStateException("unknown state");
			}
		}
		return false;
	}

	public boolean killable() {
		if (hit_locking || getActor() == null)
			return false;
		switch (state) {
		case DOWN:
		case UP:
			// Killable while rising or sinking once within 10 units of the hover height; with
			// fly_height -10 that means y - hole_y >= -20. DELAY and ATTACK never count.
			return getActor().getY() - hole_y >= fly_height - 10;
		default:
			return false;
		}
	}

	// clipping toggle; currently does nothing
	private void setEnableClip(ComponentActor ca, boolean enable) {
	}

	void update_up(float dt) {
		ComponentActor actor = getActor();
		float y = actor.getY();
		y += speed * dt;
		actor.setY(y);
		// Reaching the hover height switches to DELAY with a fresh timer.
		if (y - hole_y >= fly_height) {
			state = DELAY;
			elapsed = 0;
			setEnableClip(actor, false);
		}
	}

	void update_delay(float dt) {
		elapsed += dt;
		float progress = 1 - elapsed / high_delay;

		holeRender.setPercent(progress);
		if (elapsed >= high_delay) {
			// elapsed is not reset on the attack path because update_attack clears it on the next
			// frame.
			if (shouldAttack) {
				state = ATTACK;
			} else {
				state = DOWN;
				elapsed = 0;
				setEnableClip(getActor(), true);
			}
		}
	}

	/**
	 * Should depend on how many emoji
	 * 
	 * @return
	 */
	String hit_name() {
		String name;
		if (HP == 1)
			name = "die";
		else {
			String emoji = emoji_arr[hp_index];
			// With emoji_arr {"a","b"} and hp_index 1, this gives "die_b".
			name = "die_" + emoji;
		}
		return name;
	}

	/**
	 * Should depend on how many emoji
	 * 
	 * @return
	 */
	String idle_name() {
		String name;
		if (HP == 1)
			name = "idle";
		else {
			String emoji = emoji_arr[hp_index];
			name = "idle_" + emoji;
		}
		return name;
	}

	void initAnimation(SkeletonComponent skeletonComponent) {// handle multiple
																// emoji case.
		String idle_name = "idle";
		if (HP > 1) {
			String emoji = getCurrentEmoji();
			idle_name = "idle_" + emoji;
		}
		skeletonComponent.setAnimation(0, idle_name, true);
	}

	void throwWeapon(Slot slot) {
		if (slot.getAttachment() == null)
			throw new IllegalStateException("weapon attachment is null");

		Vector2 v = new Vector2();
		RegionAttachment ra = (RegionAttachment) slot.getAttachment();
		Skeleton skeleton = slot.getSkeleton();
		Bone bone = slot.getBone();
		// The root scale is reset and the world transform recomputed, so the bone's world values
		// and localToWorld below match the current pose.
		skeleton.getRootBone().setScale(1);

		skeleton.updateWorldTransform();

		ComponentActor ca = new ComponentActor();
		Image image = new Image();
		image.setRegion(ra.getRegion());
		ca.addComponent(image);

		// The projectile's scale and angle combine the attachment's local values with the bone's
		// world values; a flipped skeleton also gets -90 degrees and a mirrored image.
		float scaleX = ra.getScaleX() * bone.getWorldScaleX();
		float scaleY = ra.getScaleY() * bone.getWorldScaleY();
		float rot = ra.getRotation() + bone.getWorldRotationX();
		if (skeleton.getFlipX()) {
			rot += -90f;
		}

		ca.setScale(scaleX, scaleY);

		ca.setRotation(rot);

		v.set(ra.getX(), ra.getY());
		// Converts the attachment offset from bone space to world coordinates, which gives the
		// projectile's start point.
		bone.localToWorld(v);

		ca.setPosition(v.x, v.y);
		if (skeleton.getFlipX()) {
			image.setFlipX(true);
		}

		group.getStage().addActor(ca);

		WeaponBehavior wb = new WeaponBehavior();
		wb.setHarmValue(getPower());
		wb.setGameState(group.state);
		ca.addComponent(wb);
		// postInit reads the actor's position through getActor, so it follows addComponent and
		// setPosition; the weapon heads for (240, 660), spinning at 270 degrees per second with
		// speed 400.
		wb.postInit(240, 660, 270f, 400);

		MS.play(11);
	}

	void update_attack_(SkeletonComponent skeletonComponent) {
		skeletonComponent.getSkeleton().setToSetupPose();

		SpineData spineData = (SpineData) skeletonComponent.getNameMapper();
		final Slot weaponSlot = skeletonComponent.getSkeleton().findSlot(spineData.misc("weapon"));
		if (weaponSlot == null)
			throw new IllegalStateException("weapon slot is not found:" + spineData.misc("weapon"));

		String atk_name = "atk";
		String idle_name = "idle";
		String ev_atk_name = "ev_atk";
		if (HP > 1) {
			String emoji = getCurrentEmoji();
			atk_name = "atk_" + emoji;
			idle_name = "idle_" + emoji;
			ev_atk_name = "ev_atk_" + emoji;
		}
		skeletonComponent.setAnimation(0, atk_name, false);
		skeletonComponent.addAnimation(0, idle_name, true, 0);
		final NameMapper mapper = skeletonComponent.getNameMapper();
		final String ev_atk = mapper.map(ev_atk_name);
		// The listener throws on the mapped attack event and then removes itself, so each attack
		// throws one weapon even though idle loops afterward.
		skeletonComponent.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				String name = event.getData().getName();
				if (name != null && name.equals(ev_atk)) {
					throwWeapon(weaponSlot);
					skeletonComponent.removeListener(this);
				}
			}
		});
		// update_attack switches to DOWN right after this call, so delay_down waits these 2
		// seconds before sinking.
		elapsed = 2;
	}

	SkeletonComponent getSkeletonComponent() {
		SkeletonComponent component = null;
		ComponentActor ca = getActor();
		if (ca != null) {
			RenderComponent renderComponent = ca.getRenderComponent();
			if (renderComponent instanceof RenderWrapperComponent) {
				// Returns null when there is no actor or the render component is not a wrapper.
				component = (SkeletonComponent) ((RenderWrapperComponent) renderComponent).getRenderComponent();
			}
		}
		return component;
	}

	void update_attack(float dt) {
		ComponentActor ca = getActor();
		RenderComponent renderComponent = ca.getRenderComponent();
		// ATTACK lasts a single update: it starts the animation and moves straight to DOWN.
		elapsed = 0;
		if (renderComponent instanceof RenderWrapperComponent) {
			SkeletonComponent skeletonComponent = (SkeletonComponent) ((RenderWrapperComponent) renderComponent)
					.getRenderComponent();
			update_attack_(skeletonComponent);
		}
		state = DOWN;
		setEnableClip(ca, true);
	}

	void delay_down(float dt) {
		// elapsed works as a countdown before sinking; after that the actor drops at speed until
		// it is LOW_Y below the hole, where it is removed and logged as a miss.
		if (elapsed > 0) {
			elapsed -= dt;
		} else {
			ComponentActor actor = getActor();
			{
				float y = actor.getY();
				y -= speed * dt;
				actor.setY(y);
				if (y - hole_y <= LOW_Y) {
					trigger_destroy(actor);
					flurry("miss");
				}
			}
		}
	}

	private void flurry(String tag) {
		String name = getCurrentEmoji();
		PlatformUtils.flurry(FlurryMessage.emoji(name, tag));
	}

	void disableActivity() {
		ComponentActor ca = getActor();
		if (ca != null) {
			RenderComponent renderComponent = ca.getRenderComponent();
			elapsed = 0;
			if (renderComponent instanceof RenderWrapperComponent) {
				SkeletonComponent skeletonComponent = (SkeletonComponent) ((RenderWrapperComponent) renderComponent)
						.getRenderComponent();
				skeletonComponent.setAnimation(0, idle_name(), true);
			}
			state = DOWN;
			// The huge wait keeps the enemy in DOWN on its idle animation without ever sinking.
			elapsed = 1E12f;
		}
	}

	boolean isAlive() {
		return hp_index < HP;
	}

	boolean hit_mice() {
		if (hit_locking)
			return false;
		// Stays locked until commitHit or end_switch_emoji clears the flag, so a repeated hit is
		// refused meanwhile.
		hit_locking = true;
		flurry("match");
		return true;
	}

	boolean unlocked() {
		return !hit_locking;
	}

	void commitHit() {
		// After the last face, hp_index equals HP, so isAlive turns false and face_flags becomes
		// 0.
		hp_index++;
		if (hp_index < HP)
			face_flags = EmojiMap.name2flags(emoji_arr[hp_index]);
		else
			face_flags = 0;
		hit_locking = false;
	}

	void begin_switch_emoji(SkeletonComponent skeletonComponent, float delay) {
		// idle_name reads the current hp_index, so calling this after commitHit queues the next
		// face's idle loop; hits stay locked until end_switch_emoji.
		String idle_name = idle_name();
		skeletonComponent.addAnimation(0, idle_name, true, 0);
		getActor().addAction(Actions.delay(delay, new Action() {
			@Override
			public boolean act(float delta) {
				update_face_direction();
				return true;
			}
		}));
		hit_locking = true;
	}

	void end_switch_emoji() {
		hit_locking = false;
	}

	void update_face_direction() {
		String emoji = getCurrentEmoji();
		SkeletonComponent skeletonComponent = getSkeletonComponent();// maybe
																		// null;
		if (skeletonComponent != null) {
			// Emoji names ending in "left" or "right" set the facing; any other name keeps the
			// current flip.
			if (emoji.endsWith("left")) {
				skeletonComponent.getSkeleton().setFlipX(false);
			} else if (emoji.endsWith("right")) {
				skeletonComponent.getSkeleton().setFlipX(true);
			}
		}
	}

	private void trigger_destroy(ComponentActor actor) {
		// The group is told before the actor is destroyed and removed.
		group.on_remove_mice(this);
		actor.destroy();
		actor.remove();
	}
}
