/*
 * Holds the active brush, a fixed default brush, the previous brush and a most-recent-first brush
 * history that setBrush caps at 20. It turns the active brush into Android Paint objects for the
 * stroke, for the faded shadow while drawing, and for the blurred shadow when rendering. The
 * constructor sizes brushes from the screen, builds the default brush from that size, and then
 * reloads the history saved in shared preferences. Each setBrush call updates the history and
 * writes it back. The Paint getters read currentBrush, which starts null, so a brush must be set
 * before any of them is called.
 */
package com.quavora.scribbler.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.util.Log;
import android.view.WindowManager;

import com.quavora.scribbler.app.ApplicationEx;

import java.util.ArrayList;

public class PaintBrushProvider {
	ApplicationEx appContext;
	public int MinBrushSize;
	public int MaxBrushSize;
	public int MinBlurAmount = 0;
	public int MaxBlurAmount = 25;
	
	PaintBrush currentBrush = null;
	PaintBrush defaultBrush = null;
	PaintBrush previousBrush = null;
	ArrayList<PaintBrush> brushHistory = new ArrayList<PaintBrush>();
	
	private static final String BrushHistoryPrefsKey = "BrushHistoryPrefsKey";
	private static final int MaxBrushHistorySize = 20;	
	
	public PaintBrushProvider(ApplicationEx context){
		this.appContext = context;
		
		// initSizes must run first, because the default brush width is a tenth of MaxBrushSize,
		// which is zero until sizes are set.
		initSizes();		
		initDefaultBrush();
		deserializeBrushHistory(); 
	}	
	
	private void initDefaultBrush(){
		PaintBrush b = new PaintBrush();
		b.BrushColor = Color.WHITE;
		b.ShadowColor = Color.BLACK;
		
		// On a 1080 by 1920 screen MaxBrushSize is 270, so the default stroke is 27 wide and its
		// shadow 40.5 wide.
		b.BrushWidth = MaxBrushSize / 10;
		b.ShadowWidth = (b.BrushWidth * 1.5f);		
		b.BlurAmount = 10;		
		b.PaintCap = Cap.ROUND;
		
		defaultBrush = b;
	}
	
	public void initSizes(){
		// Brush sizes are derived from the smaller screen dimension
		WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    	int h = wm.getDefaultDisplay().getHeight();
		int w = wm.getDefaultDisplay().getWidth();
		
		int dimension = Math.min(h, w);
		MinBrushSize = 1;
		MaxBrushSize = (int) (dimension / 4f);
	}
	
	public Paint getForeground(int color, boolean antialias){		
		Paint paint = new Paint();
		paint.setAntiAlias(antialias);
		paint.setDither(true);
		paint.setStyle(Style.STROKE);
        paint.setStrokeJoin(Join.ROUND);        
        paint.setColor(color);
		paint.setStrokeWidth(currentBrush.BrushWidth);		
		paint.setStrokeCap(currentBrush.PaintCap);
		return paint;		
	}
	
	public Paint getShadowDrawing(int color, boolean antialias){
		Paint paint = new Paint();
		paint.setAntiAlias(antialias);
		paint.setDither(true);
		paint.setStyle(Style.STROKE);
        paint.setStrokeJoin(Join.ROUND);
        
        // The more blur, the fainter the shadow while drawing
        float alpha = ((MaxBlurAmount - currentBrush.BlurAmount) / MaxBlurAmount) * 0.9f;
        
        paint.setColor(color);
		paint.setStrokeWidth(currentBrush.ShadowWidth);
		// With the default BlurAmount of 10, alpha is (25 - 10) / 25 * 0.9 = 0.54, so an opaque
		// shadow color becomes alpha 137; at BlurAmount 25 the shadow is fully transparent.
		paint.setAlpha((int)(paint.getAlpha() * alpha));
		paint.setStrokeCap(currentBrush.PaintCap);
		return paint;		
	}
	
	public Paint getShadowRender(int color, boolean antialias){		
		Paint paint = new Paint();
		paint.setAntiAlias(antialias);
		paint.setDither(true);
		paint.setStyle(Style.STROKE);
        paint.setStrokeJoin(Join.ROUND);
        paint.setColor(color);
		paint.setStrokeWidth(currentBrush.ShadowWidth);
		paint.setStrokeCap(currentBrush.PaintCap);
		// The blur mask is attached only for a positive amount, so a BlurAmount of zero leaves a
		// hard-edged shadow.
		if (currentBrush.BlurAmount > 0){
			paint.setMaskFilter(new BlurMaskFilter(currentBrush.BlurAmount,BlurMaskFilter.Blur.NORMAL));
		}
		return paint;
		
	}
	
	public void setBrush(PaintBrush brush){
		if (currentBrush != null)
			previousBrush = currentBrush;
		currentBrush = brush;
		
		// Add brush to history
		brushHistory.add(0,brush);
		// Matching uses toString, so a different object with identical settings counts as the same
		// brush; starting the loop at 1 skips the entry just inserted.
		for (int i = 1; i < brushHistory.size(); i++){
			Log.d("Scribbler", String.format("brush being added: %s, brush %d: %s",brush.toString(), i, brushHistory.get(i).toString()));
			// Drop the first older entry equal to the new brush
			if (brushHistory.get(i).toString().equals(brush.toString())){
				brushHistory.remove(i);
				break;
			}
		}
		
		// Each call adds at most one entry, so removing the single item at index 20 keeps the list
		// at 20; for example, a 21st distinct brush pushes out the oldest one.
		if (brushHistory.size() > MaxBrushHistorySize){
			brushHistory.remove(MaxBrushHistorySize);
		}
		saveBrushHistory();
		Log.d("Scribbler", String.format("brush history size %d", brushHistory.size()));
	}
	
	public void resetDefaultBrush(){
		setBrush(defaultBrush);
	}
	
	// Accessors/Mutators
	public PaintBrush getCurrentBrush() {
		return currentBrush;
	}
	
	public int getBrushSizeRange(){		
		return MaxBrushSize - MinBrushSize;
	}
	
	public PaintBrush getDefaultBrush(){
		return defaultBrush;
	}
	
	public PaintBrush getPreviousBrush() {
		return previousBrush;
	}
	
	/**
	 * Returns the live list, so callers that change it also change what the next save writes.
	 */
	public ArrayList<PaintBrush> getBrushHistory(){
		return brushHistory;
	}
	
	public Paint getForeground(){
		return getForeground(currentBrush.BrushColor, false);
	}
	
	public Paint getShadowRender(){
		return getShadowRender(currentBrush.ShadowColor, false);		
	}
	
	public Paint getShadowDrawing(){
		return getShadowDrawing(currentBrush.ShadowColor, false);
	}
	
	private void saveBrushHistory(){
		SharedPreferences appSettings = appContext.getSharedPreferences(ApplicationEx.SharedPrefsKey, Context.MODE_PRIVATE);
		Editor editor = appSettings.edit();
		
		editor.putString(BrushHistoryPrefsKey, serializeBrushHistory());		
		editor.commit();
	}
	
	/**
	 * Joins each brush's toString form with a trailing semicolon, newest first, which is the
	 * format deserializeBrushHistory splits back apart.
	 */
	private String serializeBrushHistory(){
		StringBuilder sb = new StringBuilder();
		for (PaintBrush b : brushHistory){
			sb.append(b.toString());
			sb.append(";");
		}
		return sb.toString();
	}
	
	private void deserializeBrushHistory(){
		SharedPreferences appSettings = appContext.getSharedPreferences(ApplicationEx.SharedPrefsKey, Context.MODE_PRIVATE);
		String deserializedBrushHistory = appSettings.getString(BrushHistoryPrefsKey, null);		
		if (deserializedBrushHistory == null || deserializedBrushHistory.length() <= 0){
			return;
		}
		
		// String.split drops the trailing empty piece left by the final semicolon, so each element
		// is one brush string handed to the PaintBrush string constructor.
		String[] brushStrings = deserializedBrushHistory.split(";");
		for (String bs : brushStrings){
			brushHistory.add(new PaintBrush(bs));
		}
		return;
	}
}
