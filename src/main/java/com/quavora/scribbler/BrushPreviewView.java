package com.quavora.scribbler;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.quavora.scribbler.app.ViewBase;
import com.quavora.scribbler.model.PaintBrush;
import com.quavora.scribbler.model.PaintBrushProvider;

/**
 * View for previewing a brush.
 * Draws a line from bottom left to upper right with the provided Paint objects.
 */
public class BrushPreviewView extends ViewBase {

    Paint mPaintForeground = null;
    Paint mPaintShadow = null;
    Path path = new Path();


    public BrushPreviewView(Context context) {
        super(context);
    }

    public BrushPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the paint objects to the provided values.
     *
     * @param foreground The paint object used for the core of the brush.
     * @param shadow     The paint object used for the shadow of the brush.
     */
    public void setPaintBrushes(Paint foreground, Paint shadow) {
        // Copies are made so later changes to these paints do not alter the caller's Paint
        // objects, and vice versa.
        mPaintForeground = new Paint(foreground);
        mPaintShadow = new Paint(shadow);
    }

    public void setPaintBrush(PaintBrush brush, PaintBrushProvider provider) {
        mPaintForeground = provider.getForeground(brush.BrushColor, true);
        mPaintShadow = provider.getShadowRender(brush.ShadowColor, true);
        mPaintForeground.setStrokeWidth(brush.BrushWidth);
        mPaintShadow.setStrokeWidth(brush.ShadowWidth);
        mPaintForeground.setStrokeCap(brush.PaintCap);
        mPaintShadow.setStrokeCap(brush.PaintCap);

        // BlurMaskFilter needs a radius above zero, so zero or less clears any filter left from a
        // previous brush.
        if (brush.BlurAmount > 0)
            mPaintShadow.setMaskFilter(new BlurMaskFilter(brush.BlurAmount, BlurMaskFilter.Blur.NORMAL));
        else
            mPaintShadow.setMaskFilter(null);

    }

    public void setColors(int brushColor, int shadowColor)
    {
        // Needs a prior setPaintBrush or setPaintBrushes call, since both paints start as null.
        mPaintForeground.setColor(brushColor);
        mPaintShadow.setColor(shadowColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mPaintForeground == null || mPaintShadow == null)
            return;

        canvas.drawARGB(128, 255, 255, 255);

        // Each end is inset by the foreground stroke width so the line and its cap stay inside the
        // view. For example, a 100x40 view with width 8 draws from (8,32) to (92,8).
        float x1 = 0 + mPaintForeground.getStrokeWidth();
        float y1 = getHeight() - mPaintForeground.getStrokeWidth();
        float x2 = getWidth() - mPaintForeground.getStrokeWidth();
        float y2 = 0 + mPaintForeground.getStrokeWidth();

        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        // The shadow is drawn first so the foreground core sits on top of it.
        canvas.drawPath(path, mPaintShadow);
        canvas.drawPath(path, mPaintForeground);

    }
}
