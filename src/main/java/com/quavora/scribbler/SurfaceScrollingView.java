/*
 * A horizontal scroll bar: a translucent track with a darker tracker, half the track's width, that
 * the user drags sideways. Touch events go through touch_start, touch_move and touch_up, which
 * share isDragging and currentX. dragFromExternalSource moves the tracker by an offset from
 * elsewhere. Each accepted position passes through setTrackerLeft, which moves the tracker
 * rectangle and reports its left edge and the width to the drawing controller.
 */
package com.quavora.scribbler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.quavora.scribbler.app.ViewBase;

public class SurfaceScrollingView extends ViewBase {

    private static final float TOUCH_TOLERANCE = 4;

    Rect trackRect = new Rect();
    Rect trackerRect = new Rect();
    Paint trackPaint = new Paint();
    Paint trackStrokePaint = new Paint();
    Paint trackerFillPaint = new Paint();
    Paint trackerStrokePaint = new Paint();
    int trackerLeft;
    float currentX;
    boolean isDragging = false;

    public SurfaceScrollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setARGB(0xA0, 0xFF, 0xFF, 0xFF);
        trackPaint.setStyle(Paint.Style.FILL);
        trackStrokePaint.setARGB(0x60, 0x30, 0x30, 0x30);
        trackStrokePaint.setStyle(Paint.Style.STROKE);
        trackStrokePaint.setStrokeWidth(1);
        trackerFillPaint.setARGB(0xA0, 0x00, 0x00, 0x00);
        trackerFillPaint.setStyle(Paint.Style.FILL);
        trackerStrokePaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        trackerStrokePaint.setStyle(Paint.Style.STROKE);
        trackerStrokePaint.setStrokeWidth(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width but uses one ninth of the measured height, e.g. 900 px becomes
        // 100 px.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() / 9);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackerLeft = width / 4;
        trackRect.set(0, 8, width, height);
        trackerRect.set(trackerLeft, 4, trackerLeft + width / 2, height + 2);

        // Centres the tracker: with width 400 the left is 100 and the right, at left plus width /
        // 2, is 300.
        setTrackerLeft(w / 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(trackRect, trackPaint);
        canvas.drawRect(trackRect, trackStrokePaint);
        canvas.drawRect(trackerRect, trackerFillPaint);
        canvas.drawRect(trackerRect, trackerStrokePaint);
    }

    private void touch_start(float x, float y) {

        // A drag starts only when the press lands inside the tracker's horizontal span; y is not
        // checked.
        if (x >= trackerLeft && x <= trackerLeft + width / 2) {
            isDragging = true;
            currentX = (int) x;
        } else {
            isDragging = false;
        }
    }

    private void touch_move(float x, float y) {
        if (isDragging) {
            float diff = x - currentX;
            // Moves under 4 px leave currentX unchanged, so they add up: two 2 px moves give diffs
            // of 2 and then 4, and the second moves the tracker by 4.
            if (Math.abs(diff) >= TOUCH_TOLERANCE) {
                currentX = x;
                float newLeft = trackerLeft + diff;
                // Keeps left within 0 to width / 2 so the half-width tracker stays on the track; a
                // move that would overshoot is dropped, not clamped.
                if (newLeft >= 0 && newLeft <= width / 2) {
                    setTrackerLeft((int)newLeft);
                }
            }
        }
    }

    public void dragFromExternalSource(float newOffset) {
        float actualDiff = newOffset;
        // Rounds away from zero so fractional offsets still move at least one pixel: 0.3 becomes 1
        // and -2.4 becomes -3.
        if (newOffset > 0) {
            actualDiff = (float)Math.ceil(newOffset);
        } else if (newOffset < 0) {
            actualDiff = (float)Math.floor(newOffset);
        }
        float newLeft = trackerLeft + actualDiff;
        Log.d("Scribbler", String.format("dragFromExternalSource, newLeft = %f", newLeft));
        if (newLeft >= 0 && newLeft <= width / 2) {
            setTrackerLeft((int)newLeft);
        }
    }

    private void setTrackerLeft(int newLeft) {
        trackerLeft = newLeft;
        trackerRect.left = trackerLeft;
        trackerRect.right = trackerLeft + width / 2;

        getDrawingController().setLeftRatioChanged(trackerLeft, width);
    }


    private void touch_up() {
        isDragging = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touch_start(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            touch_move(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_OUTSIDE:
            touch_up();
            invalidate();
            break;
        }

        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }
}
