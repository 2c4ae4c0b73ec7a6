package com.quavora.scribbler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.quavora.scribbler.app.ViewBase;

/**
 * View for displaying a preview of a saved drawing.
 * Utilizes the controller from the superclass to preview the model this view is linked to.
 */
public class DrawingPreviewView extends ViewBase {

    public DrawingPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorderPaint();
    }

    public DrawingPreviewView(Context context) {
        super(context);
        initBorderPaint();
    }

    /**
     * Sets up the Paint object for drawing a border around the preview image.
     */
    private void initBorderPaint()
    {
        // FILTER_BITMAP_FLAG smooths bitmaps that are drawn scaled with this paint.
        borderPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        borderPaint.setARGB(255,255,255,255);
    }

    Paint borderPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        // Rendering is left to the controller; this view only passes its size and the border
        // paint.
        getDrawingController().preview(canvas, width, height, borderPaint);
    }
}
