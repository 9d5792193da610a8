/*
 * Scene2d action that counts a number from one value to another over a duration, reporting each
 * step through an Updater.
 */
package com.misalix.components;

import com.badlogic.gdx.scenes.scene2d.Action;

// 数字变化的Action
public class DigitCounterAction extends Action {
	long from, to, current;
	float duration, elapsed;

	Updater updater;

	@Override
	public boolean act(float delta) {
		elapsed += delta;
		// Once the duration is reached, reports exactly the target with percent 1 and returns true
		// to end the action; a zero duration ends on the first act.
		if (elapsed >= duration) {
			// set final val
			updater.update(1, to);
			return true;
		}

		float per = elapsed / duration;
		// Linear interpolation truncated toward zero, e.g. from 0 to 100 with elapsed 0.5 of a 2
		// second duration gives per 0.25 and 25.
		current = (long) (from + (to - from) * per);
		updater.update(per, current);
		return false;
	}

	@Override
	public void restart() {
		super.restart();
		elapsed = 0;
	}

	public DigitCounterAction setRange(long from, long to) {
		this.from = from;
		this.to = to;
		current = from;
		return this;
	}

	public DigitCounterAction setDuration(float s) {
		elapsed = 0;
		this.duration = s;
		return this;
	}

	public DigitCounterAction setUpdater(Updater updater) {
		this.updater = updater;
		return this;
	}

	public interface Updater {
		// percent:  0->1
		void update(float percent, long val);
	}
}
