/*
 * Returns true when another enemy is due, judged from the group's current count and the min, max
 * and interval values read from the bundle.
 */
package com.misalix.gdx.mice;

import com.misalix.common.Bundle;

public class MiceGenerator implements MiceGroup.MiceGenerator {
	MiceGroup group;
	int min, max;
	float interval;
	float elapsed;

	MiceGenerator() {
	}

	MiceGenerator setup(MiceGroup g, Bundle bundle) {
		group = g;
		elapsed = 0;
		interval = bundle.get("interval", 1000) / 1000f;
		min = bundle.get("min", 3);
		max = bundle.get("max", 5);
		return this;
	}
	@Override
	public boolean updateMice(float delta){
		return updateMice_(delta);
	}

	public boolean updateMice_(float delta) {
		boolean result = false;
		int count = group.getMiceNumber();
		// Below min, every call is true. From min to max - 1, one call per interval is true and
		// the remainder carries over (default 1000 ms, so 1 s). At max, the timer stops.
		if (count < max) {
			if (count < min) {
				result = true;
			} else {
				elapsed += delta;
				if (elapsed >= interval) {
					elapsed -= interval;
					result = true;
				}
			}
		}
		return result;
	}
}
