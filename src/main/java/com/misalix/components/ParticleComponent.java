/*
 * update ages and moves live particles, retires expired ones to a free pool and then emits new
 * ones at the actor's current position; drawC draws each live one centred on its point. Positions
 * are stored in the parent's space, so particles stay where they were left when the actor moves.
 */
package com.misalix.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * A trail: every emitTime seconds a particle is left where the actor is (in its parent's space),
 * jittered by the offset, with a random region, life and speed in a random direction; it fades
 * out over its life, tinted by the actor's colour.
 */
public class ParticleComponent extends RenderComponent {
	static class Particle {
		float x, y, vx, vy, age, life;
		TextureRegion region;
	}

	final Array<Particle> live = new Array<Particle>(false, 64);
	final Array<Particle> free = new Array<Particle>(false, 64);
	TextureRegion[] regions;
	float emitTime = 0.1f, elapsed;
	float minLife = 0.5f, maxLife = 0.5f;
	float offsetX, offsetY;
	float speed1, speed2;

	public ParticleComponent setEmitTime(float seconds) {
		emitTime = seconds;
		return this;
	}

	public ParticleComponent setLife(float min, float max) {
		minLife = min;
		maxLife = max;
		return this;
	}

	public ParticleComponent setOffset(float dx, float dy) {
		offsetX = dx;
		offsetY = dy;
		return this;
	}

	public ParticleComponent setSpeed(float a, float b) {
		speed1 = a;
		speed2 = b;
		return this;
	}

	public ParticleComponent setRegions(TextureRegion... regions) {
		this.regions = regions;
		return this;
	}

	void emit(ComponentActor ca) {
		// Reuses a retired particle when the pool has one, so steady emission stops allocating
		// once the pool has filled.
		Particle p = free.size > 0 ? free.pop() : new Particle();
		p.x = ca.getX() + MathUtils.random(-offsetX, offsetX);
		p.y = ca.getY() + MathUtils.random(-offsetY, offsetY);
		float speed = MathUtils.random(speed1, speed2);
		float deg = MathUtils.random(360f);
		p.vx = speed * MathUtils.cosDeg(deg);
		p.vy = speed * MathUtils.sinDeg(deg);
		p.age = 0;
		p.life = MathUtils.random(minLife, maxLife);
		// random(n) includes n, so every one of the regions can be picked.
		p.region = regions[MathUtils.random(regions.length - 1)];
		live.add(p);
	}

	@Override
	public void update(float dt) {
		// The arrays are unordered, so removeIndex moves the last particle into slot i; walking
		// backwards means that one has already been updated.
		for (int i = live.size - 1; i >= 0; i--) {
			Particle p = live.get(i);
			p.age += dt;
			if (p.age >= p.life) {
				free.add(live.removeIndex(i));
			} else {
				p.x += p.vx * dt;
				p.y += p.vy * dt;
			}
		}
		// Without regions nothing is emitted, but live particles still age out.
		if (regions == null)
			return;
		elapsed += dt;
		// Emits one particle per whole emitTime elapsed and keeps the remainder: emitTime 0.1 with
		// dt 0.25 emits two and carries 0.05.
		while (elapsed >= emitTime) {
			elapsed -= emitTime;
			emit(actor);
		}
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		ComponentActor ca = actor;
		Color c = ca.getColor();
		float sx = ca.getScaleX(), sy = ca.getScaleY();
		for (int i = 0, n = live.size; i < n; i++) {
			Particle p = live.get(i);
			// Alpha falls linearly to zero over the life: age 0.25 of life 0.5 draws at half the
			// actor's alpha.
			batch.setColor(c.r, c.g, c.b, c.a * parentAlpha * (1 - p.age / p.life));
			TextureRegion r = p.region;
			float w = r.getRegionWidth(), h = r.getRegionHeight();
			// The actor's scale applies about each particle's centre; rotation is always zero.
			batch.draw(r, p.x - w / 2, p.y - h / 2, w / 2, h / 2, w, h, sx, sy, 0);
		}
	}
}
