package com.misalix.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * A Spine skeleton with its animation state, placed at the actor position (skeleton x/y), scaled
 * and rotated by the actor through the root bone and tinted by its colour. The animation advances
 * with the actor's time-scaled delta. Animation names go through the NameMapper.
 */
public class SkeletonComponent extends RenderComponent {
	/**
	 * One renderer shared by every instance.
	 */
	static final SkeletonRenderer renderer = new SkeletonRenderer();

	Skeleton skeleton;
	AnimationState state;
	NameMapper nameMapper = NameMapper.IDENTITY;
	PolygonSpriteBatch polyBatch;

	public SkeletonComponent setSkeletonData(SkeletonData data) {
		// Makes a new skeleton and state on each call; animations and listeners set earlier are
		// lost.
		skeleton = new Skeleton(data);
		state = new AnimationState(new AnimationStateData(data));
		return this;
	}

	public SkeletonComponent setNameMapper(NameMapper nameMapper) {
		this.nameMapper = nameMapper;
		return this;
	}

	/** The batch the skeleton is drawn with; null draws nothing. */
	public SkeletonComponent setBatch(PolygonSpriteBatch batch) {
		polyBatch = batch;
		return this;
	}

	public NameMapper getNameMapper() {
		return nameMapper;
	}

	public Skeleton getSkeleton() {
		return skeleton;
	}

	public AnimationState.TrackEntry setAnimation(int track, String name, boolean loop) {
		// setSkeletonData must run first; pass the unmapped name, as it goes through the mapper.
		return state.setAnimation(track, nameMapper.map(name), loop);
	}

	public AnimationState.TrackEntry addAnimation(int track, String name, boolean loop, float delay) {
		return state.addAnimation(track, nameMapper.map(name), loop, delay);
	}

	public AnimationState.TrackEntry getCurrent(int track) {
		return state.getCurrent(track);
	}

	/** Listeners may remove themselves, and remove or destroy the actor, while called. */
	public void addListener(AnimationState.AnimationStateListener l) {
		state.addListener(l);
	}

	public void removeListener(AnimationState.AnimationStateListener l) {
		state.removeListener(l);
	}

	/** Puts the skeleton where the actor is, so bone world positions are in its parent's space. */
	void follow(ComponentActor ca) {
		skeleton.setPosition(ca.getX(), ca.getY());
		Bone root = skeleton.getRootBone();
		// The root bone carries the actor's scale and rotation, so the whole skeleton follows
		// them.
		root.setScale(ca.getScaleX(), ca.getScaleY());
		root.setRotation(ca.getRotation());
	}

	@Override
	public void update(float dt) {
		if (skeleton == null)
			return;
		follow(actor);
		// events and completions fire in here; after it the actor may be gone
		state.update(dt);
		// apply only poses the skeleton, so it still runs if a listener removed the actor.
		state.apply(skeleton);
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		if (skeleton == null)
			return;
		ComponentActor ca = actor;
		// Repeated after apply, which may have keyed the root bone, so the actor's position, scale
		// and rotation win.
		follow(ca);
		Color c = ca.getColor();
		// Set every frame so changes to parentAlpha show.
		skeleton.getColor().set(c.r, c.g, c.b, c.a * parentAlpha);
		// World transforms are computed even without a batch, so bone positions stay current.
		skeleton.updateWorldTransform();
		PolygonSpriteBatch pb = polyBatch;
		if (pb == null)
			return;
		// the polygon batch draws in the sprite batch's place, with its matrices
		batch.end();
		pb.setProjectionMatrix(batch.getProjectionMatrix());
		pb.setTransformMatrix(batch.getTransformMatrix());
		pb.begin();
		renderer.draw(pb, skeleton);
		pb.end();
		// The caller expects the sprite batch begun again for its later draws.
		batch.begin();
	}
}
