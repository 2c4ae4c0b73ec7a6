/*
 * One drawing layer: an ordered list of recorded move, line and quad path steps, a horizontal
 * offset, and the brush and three paints taken from a provider when the layer is created. toString
 * writes the layer in a bracketed token format that includes every path step and the brush's own
 * text form.
 */
package com.quavora.scribbler.model;

import android.graphics.Paint;

import java.util.ArrayList;

public class DrawingLayer {
	
	public static final String TokenLayer = "LAYER";
	public static final String TokenLeft = "LEFT";
	public static final String TokenPaths = "PATHS";
	public static final String TokenPaintBrush = "PAINTBRUSH";
	
	int mLeftOffset;
	ArrayList<PathAction> mPathActions;
	PaintBrush mPaintBrush;
	Paint mPaintForeground;
	Paint mPaintShadowRender;
	Paint mPaintShadowDrawing;

	public DrawingLayer(int brushColor, int shadowColor, PaintBrushProvider paintBrushProvider) {
		
	    mLeftOffset = 0;
		mPathActions = new ArrayList<PathAction>();
		// The brush and paints are captured once here. Later changes to the provider's current
		// selection do not replace them in this layer.
		mPaintBrush = paintBrushProvider.getCurrentBrush();
		
		mPaintForeground = paintBrushProvider.getForeground();
		mPaintShadowRender = paintBrushProvider.getShadowRender();
		mPaintShadowDrawing = paintBrushProvider.getShadowDrawing();
		
	}

	public void moveTo(float x, float y) 
    {
        PathAction pathAction = new PathAction();
        pathAction.action = PathAction.ActionType.Move;
    	pathAction.x1 = x; 
    	pathAction.y1 = y;    		        
        mPathActions.add(pathAction);		
	}

	public void lineTo(float x, float y) 
    {
        PathAction pathAction = new PathAction();
        pathAction.action = PathAction.ActionType.Line;
    	pathAction.x1 = x; 
    	pathAction.y1 = y;    		        
        mPathActions.add(pathAction);		
	}

	/**
	 * Unlike moveTo and lineTo, this step also fills x2 and y2.
	 */
	public void quadTo(float x1, float y1, float x2, float y2) 
    {
        PathAction pathAction = new PathAction();
        pathAction.action = PathAction.ActionType.Quad;
    	pathAction.x1 = x1; 
    	pathAction.y1 = y1;    		        
    	pathAction.x2 = x2; 
    	pathAction.y2 = y2;    		        
        mPathActions.add(pathAction);		
	}

	public Paint getPaintForeground() {
		return mPaintForeground;
	}

	public Paint getPaintShadowRender() {
		return mPaintShadowRender;
	}

	public Paint getPaintShadowDrawing() {
		return mPaintShadowDrawing;
	}

	/**
	 * This returns the live list, so callers can change the layer's path steps.
	 */
	public ArrayList<PathAction> getPathActions()
	{
		return mPathActions;
	}

	public boolean hasPathActions() {
		return (!mPathActions.isEmpty());
	}
	
	public void setLeftOffset(int left)
	{
		mLeftOffset = left;
	}
	
	/**
	 * The offset is stored as an int and widened to float here.
	 */
	public float getLeftOffset()
	{
		return mLeftOffset;
	}

	public String toString()
	{
		// For offset 5 this yields [LAYER], then LEFT:5;PATHS: followed by all path steps, then
		// [PAINTBRUSH] and the brush text. Each line ends with the platform separator.
		return String.format(
				"[%s]%n%s:%d;%s:%s%n[%s]%n%s%n", 
				TokenLayer,
				TokenLeft,
				mLeftOffset,
				TokenPaths,getPathActionsData(),			
				TokenPaintBrush,
				mPaintBrush.toString()				
				);
	}

	private String getPathActionsData() {		
		StringBuilder pathData = new StringBuilder();
		for(PathAction path : mPathActions)
		{
			pathData.append(path.toString());
		}
		return pathData.toString();
	}	
	
	
	
	

}
