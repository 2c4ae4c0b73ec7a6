/*
 * Base view that records its own size and passes toasts and drawing-controller lookups to its
 * hosting activity.
 */
package com.quavora.scribbler.app;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewBase extends View {
	
	protected int width;

	protected int height;

	protected ActivityBase context = null;
	
	protected Paint debugPaint = new Paint();
	
	public ViewBase(Context context) {
		super(context);
		// This throws ClassCastException unless the view is hosted by an ActivityBase.
		this.context = (ActivityBase) context;
		debugPaint.setARGB(255, 0, 0, 0);
    	debugPaint.setTextSize(20.0f);
	}

	public ViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (ActivityBase) context;
		debugPaint.setARGB(255, 0, 0, 0);
    	debugPaint.setTextSize(20.0f);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// width and height stay 0 until the first layout calls this method.
		this.width = w;
		this.height = h;
	}
	
	public void displayToast(String s)
	{
		if (this.context != null)
		{
			this.context.displayToast(s);
		}
	}

	public void displayToast(String s, int length)
	{
		if (this.context != null)
		{
			this.context.displayToast(s, length);
		}
	}

	
	
    DrawingController mDrawingController = null;
    
    public DrawingController getDrawingController()
    {
    	// The controller is fetched once from the activity and cached. It stays null while context
    	// is null, and later changes on the activity's side are not picked up.
    	if (mDrawingController == null && context != null)
    	{
    		mDrawingController = context.getDrawingController();
    	}
    	return mDrawingController;
    }


}
