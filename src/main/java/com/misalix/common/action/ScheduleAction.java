/*
 * Calls a ScheduleUnit after a delay and then every interval, passing a count that grows by one
 * per call, until the unit returns true or the count reaches repeat.
 */
package com.misalix.common.action;

import com.badlogic.gdx.scenes.scene2d.Action;

public class ScheduleAction extends Action {
	float delay;
	float interval = 0f;
	float elapsed;
	float sinceLast = 0f;
	int count = 0;
	/**
	 * The default of -1 means only the unit's return value can end the action.
	 */
	int repeat = -1;
	ScheduleUnit su;
	
	public ScheduleAction(ScheduleUnit su){
		this.delay = 0f;
		this.elapsed = 0f;
		// interval is still 0 here, so after the delay the unit is called on every act.
		this.sinceLast = interval;
		this.su = su;
	}
	
	/**
	 * @param delay 启动时间
	 * @param interval 间隔时间
	 */
	public ScheduleAction(ScheduleUnit su, float delay, float interval){
		this.su = su;
		// A negative delay is treated as 0.
		this.delay = Math.max(0f, delay);
		this.interval = interval;
		this.elapsed = 0f;
		sinceLast = interval;
	}
	
	public ScheduleAction(ScheduleUnit su, float delay, float interval, int repeat){
		this(su, delay, interval);
		this.repeat = repeat;
	}

	@Override
	public boolean act(float delta) {
		boolean fired = false;
		boolean ok = false;
		this.elapsed += delta;
		// Passes only once elapsed already reached delay before this frame. With delay 1 and delta
		// 0.5, it first passes on the third act, at elapsed 1.5.
		if( !(elapsed < delay+delta) ){
			sinceLast += delta;
			// With sinceLast starting at interval, the first call fires right away; carrying the
			// remainder keeps the spacing even.
			if( !(sinceLast < interval) ){
				sinceLast -= interval;
				if( su!=null )
					ok = su.schedule(count);
				++count;
				// The action is done when the unit returns true or the count reaches a positive
				// repeat, e.g. after the 3rd call with repeat 3.
				if( ok || (repeat>0 && count>=repeat) ) ok = true;
				else ok = false;
				
				fired = ok;
			}
		}
		
		return fired;
	}
}
