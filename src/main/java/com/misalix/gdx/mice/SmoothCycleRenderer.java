/*
 * Draws the CounterRenderer arc, but eases start and end toward newly set targets instead of
 * jumping. Vertices are rebuilt on each draw until both values settle.
 */
package com.misalix.gdx.mice;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.misalix.components.ComponentActor;

public class SmoothCycleRenderer extends CounterRenderer {
	float target_start, target_end;
	boolean valid_start, valid_end;

	@Override
	public CounterRenderer init(float start, float end, float radius) {
		target_start = start;
		target_end = end;
		valid_start = valid_end = true;
		return super.init(start, end, radius);
	}

	@Override
	public void setStart(float start) {
		this.target_start = start;
		// Only a value that differs from the drawn one marks that edge for easing.
		this.valid_start = (start == this.start);
	}

	@Override
	public void setEnd(float end) {
		this.target_end = end;
		this.valid_end = (end == this.end);
	}

	@Override
	public void invalidCache() {
		valid_start = valid_end = validCache = false;
	}

	@Override
	public void drawC(SpriteBatch batch, float parentAlpha) {
		if (region == null)
			return;
		if (end <= start && target_end <= target_start)
			return;
		ComponentActor ca = getActor();

		batch.setColor(ca.getColor());

		boolean cache = valid_start && valid_end;

		// When both the current and target spans exceed 360, the whole region is drawn as a square
		// of side 2 × radius.
		if (target_end - target_start > 360 && (end - start > 360)) {
			batch.draw(region, ca.getX() - radius, ca.getY() - radius, radius + radius, radius + radius);
			return;
		}

		if (!validCache || !cache) {
			if (!valid_start) {
				// Each draw call moves 15% of the remaining gap, regardless of elapsed time: start
				// 0 heading for 100 becomes 15, then 27.75, and snaps once within 0.8.
				start = 0.85f * start + (1 - 0.85f) * target_start;
				if (Math.abs(start - target_start) < 0.8f) {
					start = target_start;
					valid_start = true;
				}
			}
			if (!valid_end) {
				end = 0.85f * end + (1 - 0.85f) * target_end;
				if (Math.abs(end - target_end) < 0.8f) {
					end = target_end;
					valid_end = true;
				}
			}
			idx = (short) calc_vertex();
			validCache = true;
		}
		batch.draw(region.getTexture(), vertex, 0, idx);
	}
}
