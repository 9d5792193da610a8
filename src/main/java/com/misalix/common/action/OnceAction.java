/*
 * Base for scene2d actions that run a fixed span and then finish; subclasses define completion and
 * per-frame work, and act drives them. TAction runs a callback each frame for a time, NAction runs
 * it a fixed number of frames, and PercentAction passes eased progress to run.
 */
package com.misalix.common.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class OnceAction extends Action {
	private boolean began = false;
	
	protected boolean isBegan() {
		return began;
	}

	protected void setBegan(boolean began) {
		this.began = began;
	}

	/**
	 * Returns true once complete, including on later calls after completion.
	 */
	@Override
	public boolean act(float delta) {
		boolean ok = true;
		// When isComplete is already true on the first call, neither begin nor end ever runs.
		if( !isComplete()){
			// begin runs once, in the same act call as the first update.
			if( !isBegan() ){
				setBegan(true);
				begin();
			}
			update(delta);//update 可能会改变 isComplete 的状态
			// end runs once, in the same frame that completes.
			if( isComplete() ){
				end();
			}
			else ok = false;
		}
		return ok;
	}
	
	protected void begin(){
	}
	
	protected void end(){
	}
	
	protected void update(float delta){
	}
	
	protected abstract boolean isComplete();
	
	static public class TAction extends OnceAction{
		private float time = 0;
		private float duration = 0;
		private Runnable fn;
		
		/**
		 * A duration of 0 or less means the callback never runs.
		 */
		public TAction( float duration, Runnable run){
			this.duration = duration;
			this.fn = run;
		}
		
		@Override
		protected boolean isComplete() {
			return time >= duration;
		}
		
		public float getTime(){
			return this.time;
		}
		
		@Override
		protected void update(float delta) {
			// fn runs before time is added. With duration 0.05 and delta 1/60, it runs about 3
			// times.
			if( fn!=null ) fn.run();
			time += delta;
		}
	}
	
	static public class NAction extends OnceAction{
		private int n = 0;
		private Runnable fn;
		
		/**
		 * The callback runs exactly n times, one per act call; n of 0 or less means none.
		 */
		public NAction(int n, Runnable run){
			this.n = n;
			this.fn = run;
		}
		@Override
		protected boolean isComplete() {
			return n <= 0;
		}
		@Override
		protected void update(float delta) {
			if( fn!=null ) fn.run();
			--n;
		}
	}
	
	static public class PercentAction extends OnceAction{
		float time;
		float duration;
		Interpolation inter;
		@Override
		protected void update(float delta) {
			time += delta;
			// time is not clamped, so the last frame can pass a percent above 1, e.g. 1.2 when a
			// 0.1s delta overshoots a 0.5s duration at 0.5.
			float per = time/duration;
			if( inter!=null ) per = inter.apply(per);
			run(per);
		}
		
		protected void run(float percent){
			
		}
		@Override
		protected boolean isComplete() {
			return time>=duration;
		}
		
		public PercentAction(float duration){
			this.duration = duration;
		}
		
		public PercentAction(float duration, Interpolation interpolation){
			this.duration = duration;
			this.inter = interpolation;
		}
	}
}
