package com.quavora.scribbler;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavora.scribbler.app.ViewBase;

/**
 * The canvas the user draws on. Touches are handed to the drawing controller as strokes, and the
 * controller renders background and drawing onto this view.
 */
public class DrawingSurfaceView extends ViewBase {

    private static final float TOUCH_TOLERANCE = 4;

    float lastX;
    float lastY;

    public DrawingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void redraw() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingController().onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            getDrawingController().initNewLayer(x, y);
            lastX = x;
            lastY = y;
            redraw();
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves under 4 px are skipped; the quad's end point is the midpoint, which smooths
            // the stroke.
            if (Math.abs(x - lastX) >= TOUCH_TOLERANCE || Math.abs(y - lastY) >= TOUCH_TOLERANCE) {
                getDrawingController().quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
            redraw();
            break;
        case MotionEvent.ACTION_UP:
            getDrawingController().closeCurrentPath(lastX, lastY);
            redraw();
            break;
        }
        return true;
    }
}
