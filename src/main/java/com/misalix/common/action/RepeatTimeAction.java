/*
 * Repeats an inner action until a total time runs out. The inner action is restarted each time it
 * completes while time remains. finish stops the repetition only when the inner action next
 * completes, so a run in progress is never cut short.
 */
package com.misalix.common.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;

public class RepeatTimeAction extends DelegateAction {   
    /** 总时间. */   
    private float duration;   
    
    private float elapsed;
    
    private boolean finished;
    
    @Override   
    protected boolean delegate(float delta) {
    	
        // Once the time is used up, the inner action is no longer stepped.
        if (elapsed >= duration) {   
        	return true;   
        }   
        
        // elapsed is advanced before the inner action acts, so the inner completion is judged
        // against time that already includes this frame.
        elapsed += delta;   
        if (action.act(delta)) {   
            if (finished) {   
                return true;   
            }
            
            // With duration 1 and an inner action lasting 0.4s, restarts happen at 0.4 and 0.8,
            // and the completion near 1.2 ends the action, which has run slightly past duration.
            if( elapsed < duration ){
            	if (action != null) {   
            		action.restart();   
            	}   
            }
            else{
            	return true;
            }
        }   
        return false;
    }   
    
    public void finish(){
    	finished = true;
    }
    
    @Override   
    public void restart() {   
        super.restart();   
        // Clearing finished lets a restarted instance repeat again after an earlier finish call.
        elapsed = 0;   
        finished = false; 
    }   
    
    /**   
     * 在给定的总时间内重复执行action   
     * @param action 使用的Action   
     * @param duration 总时间   
     */   
    public RepeatTimeAction(Action action,  float duration) {   
        setAction(action);   
        this.duration = duration;   
        elapsed = 0f;
        finished = false;
    }   
}
