/*
 * Waits a random time between two bounds, then finishes.
 */
package com.misalix.common.action;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;

public class RandomTimeAction extends Action {
	float t0, t1;
	float duration;
	float elapsed = -1f;
	public RandomTimeAction(float time0, float time1){
		this.t0 = time0;
		this.t1 = time1;
	}
	
	@Override
	public boolean act(float delta) {
		boolean done = false;
		// The first act only draws the duration and returns false; its delta is not counted.
		if( elapsed < 0f ){
			elapsed = 0f;
			// When the bounds are equal or reversed, t0 is used as the exact wait.
			if( t0 >= t1 ){
				duration = t0;
			}
			else{
				duration = MathUtils.random(t0, t1);
			}
		}
		else{
			elapsed += delta;
			if( elapsed >= duration ){
				done = true;
			}
		}
		
		return done;
	}
	
	public float getDuration(){
		return duration;
	}

	
	@Override
	public void reset() {
		super.reset();
		// Setting elapsed back to -1 makes the next act draw a fresh duration.
		elapsed = -1f;
	}

	@Override
	public void restart() {
		super.restart();
		elapsed = -1f;
	}

}
