package com.quavora.scribbler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quavora.scribbler.app.Utils;
import com.quavora.scribbler.app.ViewBase;

/**
 * Provides a color picker using HSV model.
 * Displays 3 panels (from left to right).
 * - A saturation/brightness panel where the 2d panel displays all combinations of saturation/brightness.
 * - A hue panel, this displays all 'pure' hues in a vertical panel.
 * - An alpha panel
 */
public class HSBColorPickerView extends ViewBase {

    /**
     * Possible drag modes used to determine the current selection.
     */
    enum DragMode {
        /**
         * ACTION_DOWN sets the mode from the panel touched. ACTION_MOVE adjusts only that panel
         * until ACTION_UP or ACTION_OUTSIDE resets it to None.
         */
        None,
        SaturationBrightness,
        Hue,
        Alpha
    }

    /** Callback method interface for when the panel changes size. */
    public interface OnSizeChangedListener {
        void onSizeChanged(Rect rect);
    }

    /** Paint objects */
    Paint mSliderValueIndicatorPaint;
    Paint mSaturationBrightnessPaint;
    Paint mSelectedColorPaint;
    Paint mBorderPaint;
    Paint mBitmapPaint;

    // Source rectangle objects
    Rect HueRectSrc = new Rect();
    Rect SBRectSrc = new Rect();
    Rect AlphaRectSrc = new Rect();

    // Destination rectangles objects
    Rect HueRectDest = new Rect();
    Rect SBRectDest = new Rect();
    Rect AlphaRectDest = new Rect();

    // Rectangle objects representing the hue / alpha position indicators
    Rect HueSliderRect = new Rect();
    Rect AlphaSliderRect = new Rect();

    // Rectangle representing the color preview
    Rect SelectedColorRect = new Rect();

    // Listeners
    private OnColorSelectedListener onColorSelectedListener;
    private OnSizeChangedListener onSizeChangedListener;

    // Location indicators
    int sbLeft, sbRight, hueLeft, hueRight, alphaLeft, alphaRight;
    float sbPositionX = 0, sbPositionY = 0;

    // Vars
    boolean fillGreedy = false;
    boolean bitmapsInitialized = false;
    DragMode currentDragMode;

    int selectedColor;
    int hue, saturation, brightness, alpha;
    float hsv[];
    float hsvForProcessing[];

    boolean displaySelectedColor;

    Bitmap mSaturationBrightnessBitmap = null;
    Bitmap mHueBitmap = null;
    Bitmap mAlphaBitmap = null;

    int[] huePixels;
    int[] alphaPixels;
    int[] saturationBrightnessPixels;

    /**
     * Side length of the square saturation/brightness bitmap. The pixel buffer holds sbPanelWidth
     * squared entries (2500 at 50), so both must change together.
     */
    int sbPanelWidth = 50;



    public HSBColorPickerView(Context context) {
        super(context);
        currentDragMode = DragMode.None;
        selectedColor = Color.RED;
        hsv = new float[3];
        hsvForProcessing = new float[3];
        // One entry per whole degree of hue, matching the 360 rows of mHueBitmap.
        huePixels = new int[360];
        alphaPixels = new int[256];
        // Hue 360 with full saturation and brightness and opaque alpha is the same red as
        // selectedColor, because hue 360 and 0 coincide.
        hue = 360;
        saturation = 100;
        brightness = 100;
        alpha = 255;
        saturationBrightnessPixels = new int[sbPanelWidth * sbPanelWidth];
        displaySelectedColor = false;
        setFocusable(true);
        initBitmaps();
    }

    public HSBColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentDragMode = DragMode.None;
        selectedColor = Color.RED;
        hsv = new float[3];
        hsvForProcessing = new float[3];
        huePixels = new int[360];
        alphaPixels = new int[256];
        hue = 360;
        saturation = 100;
        brightness = 100;
        alpha = 255;
        saturationBrightnessPixels = new int[sbPanelWidth * sbPanelWidth];
        displaySelectedColor = false;
        init(attrs);
        setFocusable(true);
        initBitmaps();
    }

    /** Sets up the view based on any attributes passed in. */
    private void init(AttributeSet attrs) {
        // Initialize attributes.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.View);
        // fillGreedy decides whether the panels fill the full height.
        fillGreedy = a.getBoolean(R.styleable.View_fillGreedy, false);
        Log.d("Scribbler", "fillGreedy = " + String.valueOf(fillGreedy));
        a.recycle();
    }

    /**
     * Adds a listener to be called when the selected color changes.
     *
     * @param listener Listener to add.
     */
    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    /**
     * Sets a listener to be called when the view changes size.
     * Used to get the desired screen rect and adjust accordingly.
     *
     * @param listener Listener to add.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        onSizeChangedListener = listener;
    }

    /**
     * Sets the selected color based on a highlighted color chosen elsewhere.
     *
     * @param color The color to select in the view.
     */
    public void setFromExternal(int color) {
        int alpha, red, green, blue;
        // The & 0xff mask is needed because >> sign-extends. For 0x80FF0000 the alpha shift is
        // negative until masked to 128.
        alpha = (color >> 24) & 0xff;
        red = (color >> 16) & 0xff;
        green = (color >> 8) & 0xff;
        blue = (color) & 0xff;
        Log.d("Scribbler", String.format("a,r,g,b: %d,%d,%d,%d", alpha, red, green, blue));
        Color.RGBToHSV(red, green, blue, hsv);
        setAlpha(alpha);
        // The indicators take whole degrees and percent, so 0.999 places them at 99. hsv is then
        // set again from the colour, so the selected color is the given one, not a step off it.
        setHue((int) hsv[0]);
        setSaturationBrightness((int) (hsv[1] * 100), (int) (hsv[2] * 100));
        Color.RGBToHSV(red, green, blue, hsv);
        // The hue may have changed, so the saturation/brightness panel is regenerated before the
        // color is reported.
        fillSBBitmap();
        updateSelectedColor();
        invalidate();
    }

    /**
     * Initializes the bitmaps used in the preview of the color.
     */
    private void initBitmaps() {
        // Repeated calls leave the existing bitmaps and paints in place.
        if (!bitmapsInitialized) {
            mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

            mBorderPaint = new Paint();
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setARGB(255, 255, 255, 255);
            mBorderPaint.setStrokeWidth(1);

            mSliderValueIndicatorPaint = new Paint();
            mSliderValueIndicatorPaint.setStyle(Paint.Style.STROKE);
            mSliderValueIndicatorPaint.setARGB(255, 255, 255, 255);
            mSliderValueIndicatorPaint.setStrokeWidth(10);
            mSliderValueIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);
            mSliderValueIndicatorPaint.setShadowLayer(mSliderValueIndicatorPaint.getStrokeWidth(), 0, 0, Color.DKGRAY);

            mSaturationBrightnessPaint = new Paint();
            mSaturationBrightnessPaint.setStyle(Paint.Style.STROKE);
            mSaturationBrightnessPaint.setARGB(255, 255, 255, 255);
            mSaturationBrightnessPaint.setStrokeWidth(2);
            mSaturationBrightnessPaint.setShadowLayer(mSaturationBrightnessPaint.getStrokeWidth(), 0, 0, Color.BLACK);

            mSelectedColorPaint = new Paint();
            mSaturationBrightnessPaint.setARGB(255, 255, 255, 255);
            mSelectedColorPaint.setStyle(Paint.Style.FILL);

            // RGB_565 has no alpha channel, so the alpha panel shows a grey ramp rather than real
            // translucency.
            mSaturationBrightnessBitmap = Bitmap.createBitmap(sbPanelWidth, sbPanelWidth, Bitmap.Config.RGB_565);
            // A one-pixel-wide column with one row per degree, stretched over HueRectDest when
            // drawn.
            mHueBitmap = Bitmap.createBitmap(1, 360, Bitmap.Config.RGB_565);
            mAlphaBitmap = Bitmap.createBitmap(1, 256, Bitmap.Config.RGB_565);

            SBRectSrc.set(0, 0, mSaturationBrightnessBitmap.getWidth(), mSaturationBrightnessBitmap.getHeight());
            HueRectSrc.set(0, 0, mHueBitmap.getWidth(), mHueBitmap.getHeight());
            AlphaRectSrc.set(0, 0, mAlphaBitmap.getWidth(), mAlphaBitmap.getHeight());

            hsv[1] = 1.0f;
            hsv[2] = 1.0f;
            int i;
            for (i = 0; i < 360; i++) {
                // Row 0 holds hue 360 and the last row hue 1, so hue falls downward. setHue and
                // setHueFromDelta map positions the same way.
                hsv[0] = 360 - i;
                huePixels[i] = Color.HSVToColor(hsv);
            }
            mHueBitmap.setPixels(huePixels, 0, mHueBitmap.getWidth(), 0, 0, mHueBitmap.getWidth(), mHueBitmap.getHeight());

            for (i = 0; i < 256; i++) {
                // A grey ramp from white at row 0 to black at row 255, so the top means opaque as
                // in setAlpha. For example, i=55 gives 200 in each channel.
                alphaPixels[i] = (((255 - i) << 16) | ((255 - i) << 8) | ((255 - i)));
            }
            mAlphaBitmap.setPixels(alphaPixels, 0, mAlphaBitmap.getWidth(), 0, 0, mAlphaBitmap.getWidth(), mAlphaBitmap.getHeight());

            // These positions use still-empty destination rects; onSizeChanged recomputes them
            // once the view has a size.
            setHue(360);
            setAlpha(255);
            setSaturationBrightness(100, 100);
            fillSBBitmap();

            bitmapsInitialized = true;
        }
    }

    /**
     * Sets the current hue to the given value.  Also sets the hue slider indicator to
     * the correct position.
     *
     * @param hueValue Value to set the hue to.
     */
    private void setHue(int hueValue) {
        hue = hueValue;
        hsv[0] = hue;
        Log.d("Scribbler", String.format("setHue hue: %d", hue));
        // Hue 360 sits at the top and 0 at the bottom. For example, hue 90 in a 400px panel gives
        // percent 0.75 and delta 300.
        float percent = (360 - hue) / 360f;
        int delta = (int) (HueRectDest.height() * percent);
        // The indicator is a horizontal line (top equals bottom) extending 2px past each side of
        // the panel.
        HueSliderRect.set(HueRectDest.left - 2, HueRectDest.top + delta, HueRectDest.right + 2, HueRectDest.top + delta);
    }

    /**
     * Sets the current hue based on the provided delta (accepts negative).
     * Also tells the hue slider indicator to move accordingly.
     *
     * @param delta Delta to move hue value.
     */
    private void setHueFromDelta(float delta) {
        // This is the inverse of setHue: delta 0 gives 360 and a full-height delta gives 0,
        // truncated toward zero.
        hue = (int) (360 - (delta / HueRectDest.height() * 360));
        hsv[0] = hue;
        Log.d("Scribbler", String.format("setHueFromDelta hue: %d", hue));
        HueSliderRect.set(HueRectDest.left - 2, (int) (HueRectDest.top + delta), HueRectDest.right + 2, (int) (HueRectDest.top + delta));
    }

    /**
     * Sets the current alpha to the given value.  Also sets the alpha slider indicator
     * to the correct position.
     *
     * @param alphaValue Value to set the alpha to.
     */
    private void setAlpha(int alphaValue) {
        alpha = alphaValue;
        Log.d("Scribbler", String.format("setAlpha alpha: %d", alpha));
        // Alpha 255 sits at the top and 0 at the bottom. For example, alpha 51 in a 400px panel
        // gives percent 0.8 and delta 320.
        float percent = (255 - alpha) / 255f;
        int delta = (int) (AlphaRectDest.height() * percent);
        AlphaSliderRect.set(AlphaRectDest.left - 2, AlphaRectDest.top + delta, AlphaRectDest.right + 2, AlphaRectDest.top + delta);
    }

    /**
     * Sets the current alpha based on the provided delta (accepts negative).
     * Also tells the alpha slider indicator to move accordingly.
     *
     * @param delta Delta to move alpha value.
     */
    private void setAlphaFromDelta(float delta) {
        // This is the inverse of setAlpha. For example, delta 100 in a 400px panel gives 255 -
        // 63.75, truncated to 191.
        alpha = (int) (255 - (delta / AlphaRectDest.height() * 255));
        Log.d("Scribbler", String.format("setAlphaFromDelta alpha: %d", alpha));
        AlphaSliderRect.set(AlphaRectDest.left - 2, (int) (AlphaRectDest.top + delta), AlphaRectDest.right + 2, (int) (AlphaRectDest.top + delta));
    }

    /**
     * Sets the saturation and brightness values to the indicated value they will be set
     * to.  This will then calculate the locations for the indicators to go.
     *
     * @param saturationValue Satruation value (0 to 100)
     * @param brightnessValue Brightness value (0 to 100)
     */
    private void setSaturationBrightness(int saturationValue, int brightnessValue) {
        saturation = saturationValue;
        brightness = brightnessValue;
        // HSVToColor takes saturation and value in 0..1, so the percentages are divided by 100.
        hsv[1] = saturation / 100f;
        hsv[2] = brightness / 100f;

        Log.d("Scribbler", String.format("setSaturationBrightness saturation: %d", saturation));
        Log.d("Scribbler", String.format("setSaturationBrightness brightness: %d", brightness));

        // Saturation grows left to right and brightness falls top to bottom, as in fillSBBitmap.
        // For example, s=50 and b=25 in a 200x200 panel place the marker 100 right of and 150
        // below the top-left corner.
        float percentS = saturationValue / 100f;
        float percentB = (100 - brightnessValue) / 100f;
        int deltaS = (int) (SBRectDest.width() * percentS);
        int deltaB = (int) (SBRectDest.height() * percentB);
        sbPositionX = SBRectDest.left + deltaS;
        sbPositionY = SBRectDest.top + deltaB;
    }

    /**
     * Sets The saturation and brightness based on the offset between the provided deltaX
     * and deltaY.  Values can be negative.  Offset should represent the native location
     * without offset of the view window.  This will make appropriate adjustments based on
     * the panels position.
     *
     * @param deltaX The offset for saturation.
     * @param deltaY The offset for brightness.
     */
    private void setSaturationBrightnessFromDelta(float deltaX, float deltaY) {
        // The marker goes to the raw delta rather than the truncated percentages, so it follows
        // the finger exactly.
        saturation = (int) ((deltaX / SBRectDest.width()) * 100);
        brightness = 100 - (int) ((deltaY / SBRectDest.height()) * 100);
        hsv[1] = saturation / 100f;
        hsv[2] = brightness / 100f;
        Log.d("Scribbler", String.format("setSaturationBrightnessFromDelta saturation: %d", saturation));
        Log.d("Scribbler", String.format("setSaturationBrightnessFromDelta brightness: %d", brightness));
        sbPositionX = SBRectDest.left + deltaX;
        sbPositionY = SBRectDest.top + deltaY;
    }

    /**
     * Utility method for updating the selected color's value based on the
     * provided h, s, b, and alpha values.  Will call callback listener if one has
     * been set.
     */
    private void updateSelectedColor() {
        Log.d("Scribbler", String.format("a: %d, h: %f, s: %f, v: %f", alpha, hsv[0], hsv[1], hsv[2]));
        // hsv must already hold the hue, saturation and value before this line runs.
        selectedColor = Color.HSVToColor(alpha, hsv);
        mSelectedColorPaint.setColor(selectedColor);
        invalidate();
        // The listener fires on every update, including each move while dragging and each
        // setFromExternal call.
        if (onColorSelectedListener != null) {
            Log.d("Scribbler", "calling onColorSelectedListener");
            onColorSelectedListener.onColorSelected(selectedColor);
        }
    }

    /**
     * On layout computation override which actually sets up the view and it's contained
     * panels.
     *
     * @param w    New width.
     * @param h    New height.
     * @param oldw Old width.
     * @param oldh Old height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (displaySelectedColor) {
            // The swatch is centred, half the view width wide, a third as tall as wide, and 5px
            // from the top. For example, w=480 gives x 120 to 360 and y 5 to 85.
            int selColorWidth = w / 2;
            int selColorHeight = selColorWidth / 3;
            SelectedColorRect.set(selColorWidth / 2, 5, (selColorWidth / 2 + selColorWidth), selColorHeight + 5);
        }

        // The width is split into 17 units: a 1-unit gap, 10 for saturation/brightness, a gap, 1.5
        // for hue, a gap, 1.5 for alpha, and 1 unit spare on the right. For example, w=340 gives
        // unit 20, with S/B at 20-220, hue at 240-270 and alpha at 290-320.
        int unitsRequired = 17;
        int unitWidth = w / unitsRequired;
        sbLeft = unitWidth;
        sbRight = sbLeft + unitWidth * 10;
        hueLeft = sbRight + unitWidth;
        hueRight = (int) (hueLeft + unitWidth * 1.5f);
        alphaLeft = hueRight + unitWidth;
        alphaRight = (int) (alphaLeft + unitWidth * 1.5f);

        // This leaves one unit below the swatch; the bottom of SelectedColorRect is 0 while the
        // swatch has not been laid out.
        int top = sbLeft + SelectedColorRect.bottom;
        int bottom;
        // When not greedy, the panels are as tall as the 10-unit S/B width unless the view is too
        // short. Greedy mode stretches them to one unit above the bottom.
        if (!fillGreedy) {
            bottom = Math.min(sbRight + SelectedColorRect.bottom, h - unitWidth - SelectedColorRect.bottom);
        } else {
            bottom = h - unitWidth;
        }

        SBRectDest.set(sbLeft, top, sbRight, bottom);
        HueRectDest.set(hueLeft, top, hueRight, bottom);
        AlphaRectDest.set(alphaLeft, top, alphaRight, bottom);

        // Strokes scale with the view width: 1px at 480px wide, with the slider line at 10 times
        // and the marker at 3 times that.
        mBorderPaint.setStrokeWidth(w / 480f);
        mSliderValueIndicatorPaint.setStrokeWidth(mBorderPaint.getStrokeWidth() * 10);
        mSliderValueIndicatorPaint.setShadowLayer(mSliderValueIndicatorPaint.getStrokeWidth(), 0, 0, Color.DKGRAY);
        mSaturationBrightnessPaint.setStrokeWidth(mBorderPaint.getStrokeWidth() * 3);
        mSaturationBrightnessPaint.setShadowLayer(mSaturationBrightnessPaint.getStrokeWidth(), 0, 0, Color.BLACK);

        // The stored values are re-applied to place the indicators against the new rects.
        setHue(hue);
        setAlpha(alpha);
        setSaturationBrightness(saturation, brightness);

        this.invalidate();
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(new Rect(0, 0, w, h));
        }
    }

    /**
     * Override method to determine special sizing conditions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // The ratio matches the 10 of 17 width units given to the S/B panel. For example, a parent
        // width of 340 asks for 200.
        float heightRatioWanted = 10f / 17f;
        float heightWanted = heightRatioWanted * parentWidth;


        // This only shrinks the height. If the parent offers less, or fillGreedy is set, the
        // measurement from super stands.
        if (heightWanted < parentHeight && fillGreedy == false) {
            setMeasuredDimension(parentWidth, (int) heightWanted);
        }
    }

    /**
     * Handles the rendering / drawing of the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: bitmaps, then borders, then indicators, so the markers stay visible on
        // top.
        canvas.drawBitmap(mSaturationBrightnessBitmap, SBRectSrc, SBRectDest, mBitmapPaint);
        canvas.drawBitmap(mHueBitmap, HueRectSrc, HueRectDest, mBitmapPaint);
        canvas.drawBitmap(mAlphaBitmap, AlphaRectSrc, AlphaRectDest, mBitmapPaint);

        canvas.drawRect(SBRectDest, mBorderPaint);
        canvas.drawRect(HueRectDest, mBorderPaint);
        canvas.drawRect(AlphaRectDest, mBorderPaint);

        canvas.drawLine(HueSliderRect.left, HueSliderRect.top,
                HueSliderRect.right, HueSliderRect.bottom, mSliderValueIndicatorPaint);
        canvas.drawLine(AlphaSliderRect.left, AlphaSliderRect.top,
                AlphaSliderRect.right, AlphaSliderRect.bottom, mSliderValueIndicatorPaint);

        // The marker radius follows the slider stroke width so it scales with the view.
        canvas.drawCircle(sbPositionX, sbPositionY, mSliderValueIndicatorPaint.getStrokeWidth(), mSaturationBrightnessPaint);

        if (displaySelectedColor) {
            canvas.drawRect(SelectedColorRect, mSelectedColorPaint);
            canvas.drawRect(SelectedColorRect, mBorderPaint);
        }
    }

    /**
     * Handles user interaction with the view. mostly dragging of the indicators.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Check if mouse down on what regions.
                if (SBRectDest.contains((int) x, (int) y)) {
                    currentDragMode = DragMode.SaturationBrightness;
                    float dX = x - SBRectDest.left;
                    float dY = y - SBRectDest.top;
                    setSaturationBrightnessFromDelta(dX, dY);
                    updateSelectedColor();
                    invalidate();
                }
                if (HueRectDest.contains((int) x, (int) y)) {
                    currentDragMode = DragMode.Hue;
                    float dY = y - HueRectDest.top;
                    setHueFromDelta(dY);
                    fillSBBitmap();
                    updateSelectedColor();
                    invalidate();
                }
                if (AlphaRectDest.contains((int) x, (int) y)) {
                    currentDragMode = DragMode.Alpha;
                    float dY = y - AlphaRectDest.top;
                    setAlphaFromDelta(dY);
                    fillSBBitmap();
                    updateSelectedColor();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Adjust if mouse down.  What to adjust based upon where interaction initiated.
                if (currentDragMode == DragMode.SaturationBrightness) {
                    float dX = x - SBRectDest.left;
                    float dY = y - SBRectDest.top;
                    dX = Utils.clampValue(dX, 0, SBRectDest.width());
                    dY = Utils.clampValue(dY, 0, SBRectDest.height());
                    setSaturationBrightnessFromDelta(dX, dY);
                    updateSelectedColor();
                    invalidate();
                }
                if (currentDragMode == DragMode.Hue) {
                    float dY = y - HueRectDest.top;
                    dY = Utils.clampValue(dY, 0, HueRectDest.height());
                    setHueFromDelta(dY);
                    fillSBBitmap();
                    updateSelectedColor();
                    invalidate();
                }
                if (currentDragMode == DragMode.Alpha) {
                    float dY = y - AlphaRectDest.top;
                    dY = Utils.clampValue(dY, 0, AlphaRectDest.height());
                    setAlphaFromDelta(dY);
                    fillSBBitmap();
                    updateSelectedColor();
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // With no drag mode set, later moves leave the color unchanged until a new touch
                // lands on a panel.
                currentDragMode = DragMode.None;
                break;
        }
        // Returning true for ACTION_DOWN is what keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    /**
     * Utility method for generating a color bitmap for the given hue.  Can have some
     * overhead.  Use with caution.
     */
    private void fillSBBitmap() {
        // Saturation rises with x and value falls with y at the current hue. x/width never reaches
        // 1, so the right column is 0.98 saturated at width 50. The cost is one HSV conversion per
        // pixel.
        hsvForProcessing[0] = hue;
        int width = mSaturationBrightnessBitmap.getWidth();
        int height = mSaturationBrightnessBitmap.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int position = y * width + x;
                hsvForProcessing[1] = (float) x / width;
                hsvForProcessing[2] = 1.0f - (float) y / height;
                saturationBrightnessPixels[position] = Color.HSVToColor(hsvForProcessing);
            }
        }

        mSaturationBrightnessBitmap.setPixels(saturationBrightnessPixels, 0, width, 0, 0, width, height);
        invalidate();
    }

    /**
     * Retrieves the selected color that the view may be displaying.
     *
     * @return The selected color.
     */
    public int getSelectedColor() {
        // Computed from alpha and hsv on every call; it equals selectedColor after
        // updateSelectedColor has run.
        return Color.HSVToColor(alpha, hsv);
    }
}
