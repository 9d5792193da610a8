/*
 * Runs a callback once and finishes on that same frame.
 */
package com.misalix.common.action;

import com.badlogic.gdx.scenes.scene2d.Action;

public class RunOnceAction extends Action {
	
	Runnable fn;
	
	public RunOnceAction(Runnable run){
		fn = run;
	}
	@Override
	public boolean act(float delta) {
		if( fn!=null ){
			fn.run();
		}
		
		return true;
	}
}
