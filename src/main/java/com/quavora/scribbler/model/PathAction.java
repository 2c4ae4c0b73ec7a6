/*
 * Records one path step (move, line or quadratic curve) with its coordinates and replays it onto
 * an android.graphics.Path; toString writes the step as colon-separated fields ending in a
 * semicolon.
 */
package com.quavora.scribbler.model;

import android.graphics.Path;

public class PathAction {
    enum ActionType {
    	Move,
    	Line,
    	Quad}
    ActionType action;
    float x1,y1,x2,y2;
    
    public void applyToPath(Path path){
    	switch (this.action){
    		case Move:
    			path.moveTo(this.x1, this.y1);
    			break;
    		case Line:
    			path.lineTo(this.x1, this.y1);
    			break;
    		case Quad:
    			path.quadTo(this.x1, this.y1, this.x2, this.y2);
    			break;
    	}
    }
    
    @Override
    public String toString(){
    	return String.format("%s:%f:%f:%f:%f;",action,x1,y1,x2,y2);    	
    }
}
