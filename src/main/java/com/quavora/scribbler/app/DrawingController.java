/*
 * Holds the state of a finger-drawing screen: a background bitmap, an offscreen ARGB bitmap twice
 * the screen width that keeps finished strokes, and the live Path of the stroke in progress. Touch
 * code must call initNewLayer, then quadTo any number of times, then closeCurrentPath, because the
 * last two use the layer that initNewLayer creates and closeCurrentPath sets back to null. Each
 * stroke is kept as a DrawingLayer whose recorded path actions let undo and redo rebuild the
 * offscreen bitmap. onDraw and preview composite the background and the stroke bitmap through
 * shared source and destination rectangles, and setLeftRatioChanged shifts those rectangles for
 * horizontal scrolling.
 */
package com.quavora.scribbler.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.WindowManager;

import com.quavora.scribbler.DrawingSurfaceView;
import com.quavora.scribbler.R;
import com.quavora.scribbler.SurfaceScrollingView;
import com.quavora.scribbler.model.DrawingLayer;
import com.quavora.scribbler.model.PaintBrushProvider;
import com.quavora.scribbler.model.PathAction;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class DrawingController {
	/**
	 * Action of the intent broadcast after a stroke is finished, the strokes are cleared, or undo
	 * or redo rebuilds the bitmap.
	 */
	public final static String BroadcastDrawingStateChanged = "Scribbler.DrawingStateChanged";
	
	DrawingSurfaceView drawingSurfaceView;
	SurfaceScrollingView surfaceScrollingView;
	ApplicationEx appContext;

	Random random;

	/**
	 * Finished strokes in drawing order; undo takes from the end of this list, and the redo stack
	 * below is emptied whenever initNewLayer starts a stroke.
	 */
	ArrayList<DrawingLayer> mDrawingLayers = new ArrayList<DrawingLayer>();	
	ArrayList<DrawingLayer> mRedoStack = new ArrayList<DrawingLayer>();
	
	PaintBrushProvider mPaintBrushProvider;
	
	int currentBrushColor = Color.WHITE;
	int currentShadowColor = Color.BLACK;
	
	int backgroundLeft = 0;

	// Offset in original pixels
	int leftOffset = 0;

	/**
	 * Set only between initNewLayer and closeCurrentPath, so onDraw paints the live path only
	 * while a stroke is in progress.
	 */
	DrawingLayer mCurrentDrawingLayer;
	
	Rect backgroundRectSrc = new Rect();
	Rect backgroundRectDst = new Rect();
	int width;
	int height;

	Rect foregroundRectSrc = new Rect();
	Rect foregroundRectDst = new Rect();

	private Bitmap  mBitmap;
	private Canvas  mCanvas;
	private Path    mPath;
	private Paint   mBitmapPaint;
	
	private Matrix translateMatrix = new Matrix();
	
	private Bitmap background = null;
    
	Intent broadcastDrawingState = new Intent(BroadcastDrawingStateChanged);
	
	/**
	 * The brush provider must come from the application before initBitmap, since the layers
	 * created later take it.
	 */
	public DrawingController(ApplicationEx applicationEx) {
		appContext = applicationEx;
		random = new Random(System.currentTimeMillis());
		mPaintBrushProvider = appContext.getPaintBrushProvider();
		initBitmap();
	}
	
	/**
	 * The background is decoded only when none is set yet, because initDrawingSurfaces reads its
	 * size for the source rectangle.
	 */
	private void initBitmap() {
		WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		int h = wm.getDefaultDisplay().getHeight();
		Log.d("Scribbler", String.format("default display from wm: %d x %d", w, h));
		Log.d("Scribbler", "DrawingController.initBitmap");
		
		if (background == null) {
			background = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.bricks1);
		}
		initDrawingSurfaces(w,h);
	}
	
	public void setBackground(int resourceId) {
		if (background != null) {
			background.recycle();
		}
		background = BitmapFactory.decodeResource(appContext.getResources(), resourceId);
	}

	/**
	 * A background that is not mutable is replaced by a blank mutable bitmap of the same size and
	 * config, so its old pixels are discarded before the fill.
	 */
	public void setBackgroundColor(int color) {
		if (!background.isMutable()) {
			// make background mutable so we can erase it
			int w = background.getWidth();
			int h = background.getHeight();
			Bitmap.Config config = background.getConfig();
			background.recycle();
			background = Bitmap.createBitmap(w, h, config);
		}
		background.eraseColor(color);
	}
	
	public void setBrushColor(int brushColor, int shadowColor) {
		currentBrushColor = brushColor;
		currentShadowColor = shadowColor;
	}
	
	/*
	 * keep the background at the height of the screen
	 * widen the background by a quarter of the screen width on each side so we can scroll it horizontally
	 * 
	 * create off screen bitmap of screen height but double the width to hold path data
	 * 
	 * this lets us offset the bitmap's rendering inside the the background by dst point
	 * 
	 */
	private void initDrawingSurfaces(int w, int h) {
		Log.d("Scribbler", String.format("initDrawingSurfaces %d x %d", w, h));
		width = w;
		height = h;
		backgroundRectSrc.set(0, 0, background.getWidth(), background.getHeight());
		// Example: on a 480x800 display the destination spans -120 to 600 across and 0 to 800
		// down, 720 pixels wide, so a quarter of the width hangs off each side.
		backgroundRectDst.set(0 - w / 4, 0, (w / 4) + w, h);

		// The 960x800 stroke bitmap (for that display) is squeezed into the same 720-wide
		// destination by foregroundRectSrc and foregroundRectDst.
		mBitmap = Bitmap.createBitmap(w*2, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPath = new Path(); 
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		
		foregroundRectSrc.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		foregroundRectDst.set(0 - w / 4, 0, (w / 4) + w, h);
	}
	
	/**
	 * Paint order is background, finished strokes, then the live path with shadow under
	 * foreground, so the stroke being drawn stays on top.
	 */
	public void onDraw(Canvas canvas) {
		
        canvas.drawBitmap(background, backgroundRectSrc, backgroundRectDst, null);
		
        if (mBitmap != null && mBitmapPaint != null) {
        	canvas.drawBitmap(mBitmap, foregroundRectSrc, foregroundRectDst, mBitmapPaint);
        }        
        if (mPath != null && getCurrentLayer() != null) {
            canvas.drawPath(mPath, getCurrentLayer().getPaintShadowDrawing());
            canvas.drawPath(mPath, getCurrentLayer().getPaintForeground());
        }
	}
	
	public void drawSelectedImage(String imagePath) {
        FileInputStream input = null;
        BufferedInputStream bufferedInput = null;
        Bitmap image = null;
        try {
        	BitmapFactory.Options opts = new BitmapFactory.Options();
        	// This pass reads only the file's dimensions into outWidth and outHeight; the pixels
        	// are decoded later from the stream.
        	opts.inJustDecodeBounds = true;
        	BitmapFactory.decodeFile(imagePath, opts);
        	
        	// The picture is drawn into background, so it must be mutable. Decoded resources are
        	// replaced by a mutable copy of the last chosen background first.
        	if (!background.isMutable()) {
        		AppState appState = appContext.getAppState();
        		switch (appState.LastSelectedBackgroundMode) {
        		case Image:        	    
        			setBackground(appState.LastSelectedBackgroundImageId);
        			// The copy gives a mutable ARGB_8888 bitmap; the Color branch gets mutability
        			// from setBackgroundColor instead.
        			background = background.copy(Bitmap.Config.ARGB_8888, true);
        			break;
        		case Color:
        			setBackgroundColor(appState.LastSelectedBackgroundColor);
        			break;
        		}
        	}
        	
        	Canvas canvas = new Canvas(background);
        	input = new FileInputStream(imagePath);
        	bufferedInput = new BufferedInputStream(input);

        	// scale the image to proper background size
        	if (opts.outHeight > backgroundRectDst.height() || opts.outWidth > backgroundRectDst.width()) {
        	    // Integer ratios pick the sample size: a 2000x1500 image for a 720x800 destination
        	    // gives widthRatio 2 and heightRatio 1, so inSampleSize 2 decodes about 1000x750.
        	    int widthRatio = opts.outWidth / backgroundRectDst.width();
        	    int heightRatio = opts.outHeight / backgroundRectDst.height();
        	    int scale = Math.max(widthRatio, heightRatio); 
        	    BitmapFactory.Options scaleOpts = new BitmapFactory.Options();
        	    scaleOpts.inSampleSize = scale;
        	    image = BitmapFactory.decodeStream(bufferedInput, null, scaleOpts);
        	}
        	else {
        		image = BitmapFactory.decodeStream(bufferedInput);
        	}
        	// A file that is not an image decodes to null and leaves the drawing as it was.
        	if (image == null)
        		return;
        	// Strokes are cleared only after a successful decode, so they survive a file that
        	// fails to decode.
        	clearPaths();
        	Log.d("Scribbler", String.format("background w,h : %d,%d screen w,h : %d,%d image w,h %d,%d", 
        			backgroundRectDst.width(), backgroundRectDst.height(),
        			width, height,
        			image.getWidth(), image.getHeight()));
        	
        	Matrix m = new Matrix();
        	// Centers the image in destination space: a 1000x750 image in 720x800 gives dx -140
        	// and dy 25.
        	int dx = (backgroundRectDst.width() - image.getWidth()) / 2;
        	int dy = (backgroundRectDst.height() - image.getHeight()) / 2;
        	m.postTranslate(dx, dy);
        	
        	// The background is stretched from its own pixel size onto the destination, so the
        	// translated image is scaled back into background pixels; postScale after
        	// postTranslate scales the offsets as well.
        	float ratioX = (float)backgroundRectSrc.width() / (float)backgroundRectDst.width();
        	float ratioY = (float)backgroundRectSrc.height() / (float)backgroundRectDst.height();
        	m.postScale(ratioX, ratioY);
        	
        	Log.d("Scribbler", String.format("Ratio x,y : %f,%f, dx/dy : %d,%d", ratioX, ratioY, dx, dy));
        	
        	canvas.drawBitmap(image, m,  null);
        	
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The decoded image is recycled here because its pixels have already been drawn into
            // the background.
            if (image != null)
                image.recycle();

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInput != null) {
                try {
                    bufferedInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	/**
	 * Letterboxes the whole drawing into width by height with a one-pixel border: for 202x302 and
	 * a 400x300 background, 300/200 exceeds 0.75, so yDest is 150, topOffset 75, and the image box
	 * is 1,75 to 201,225.
	 */
	public void preview(Canvas canvas, int width, int height, Paint borderPaint) {
		
		int x = width - 2;
		int y = height - 2;
		
		Rect destinationBorderRect = new Rect();
		Rect destinationRect = new Rect();
		
		float outputHeightToWidthRatio = (float)backgroundRectSrc.height() / backgroundRectSrc.width();
		float inputHeightToWidthRatio = (float)y / x;
		
		if (inputHeightToWidthRatio > outputHeightToWidthRatio) {
			int yDest = (int) (x * outputHeightToWidthRatio);
			int topOffset = (y - yDest) / 2;
			destinationBorderRect.set(0, topOffset - 1, width, topOffset + yDest + 1);
			destinationRect.set(1, topOffset, width - 1, topOffset + yDest);
		}
		else {
			int xDest = (int) (y *(1/outputHeightToWidthRatio));
			int leftOffset = (x - xDest) / 2;
			destinationBorderRect.set(leftOffset - 1, 0, leftOffset + xDest + 1, height);
			destinationRect.set(leftOffset, 1, leftOffset + xDest, height - 1);
		}

        canvas.drawRect(destinationBorderRect, borderPaint);
        // The full source rectangles are used, so the preview ignores the current scroll offset.
        canvas.drawBitmap(background, backgroundRectSrc, destinationRect, null);
		
        if (mBitmap != null && mBitmapPaint != null) {
        	canvas.drawBitmap(mBitmap, foregroundRectSrc, destinationRect, mBitmapPaint);
        }        
	}
    
	public void setDrawingSurfaceView(DrawingSurfaceView surfaceView) {
		drawingSurfaceView = surfaceView;
	}
	
	public void setSurfaceScrollingView(SurfaceScrollingView scrollView) {
		surfaceScrollingView = scrollView;
	}
	
	/**
	 * Example: width 480, scrollX 50, range 200 gives r 0.25 and leftOffset 240, so both
	 * rectangles run from -240 to 720; after any scroll they are 2*width wide, unlike the
	 * 1.5*width set at startup.
	 */
	public void setLeftRatioChanged(int scrollX, int range) {
		float r = (float) scrollX / (float) range;		
		
		leftOffset = (int)(width * r) * 2;
		
		int startLeftOffset = 0 - leftOffset;
		
		backgroundRectDst.set(startLeftOffset, 0, startLeftOffset + width * 2, height);
		foregroundRectDst.set(startLeftOffset, 0, startLeftOffset + width * 2, height);
		
		// drawingSurfaceView must already be set through setDrawingSurfaceView.
		drawingSurfaceView.redraw();
	}
	
	public Path getPath() {
		return mPath;
	}
	
	public void closeCurrentPath(float x, float y) {
		// An empty path would make the closing lineTo start and end on one point, so the end is
		// shifted one pixel.
		if (mPath.isEmpty()) {
			// move over by one pixel so lineto works in DrawingLayer drawPath
			// otherwise the quadto from x,y to x,y won't be drawn fully
			x += 1f;
		}
		mPath.lineTo(x, y);
    	mCurrentDrawingLayer.lineTo(x, y);
    	
    	translateMatrix.reset();
    	// Moves the path from screen coordinates into stroke-bitmap coordinates; the layer keeps
    	// the same offset so redraw can repeat the shift.
    	translateMatrix.setTranslate(leftOffset, 0);
    	mPath.transform(translateMatrix);
    	
    	mCurrentDrawingLayer.setLeftOffset(leftOffset);
    	
    	// Anti-aliasing is turned on only for the permanent render into the stroke bitmap.
    	mCurrentDrawingLayer.getPaintShadowRender().setAntiAlias(true);
    	mCurrentDrawingLayer.getPaintForeground().setAntiAlias(true);
    	
    	mCanvas.drawPath(mPath, mCurrentDrawingLayer.getPaintShadowRender());
    	mCanvas.drawPath(mPath, mCurrentDrawingLayer.getPaintForeground());                
    	mPath.reset();
    	// Clearing the layer ends the stroke, so quadTo or closeCurrentPath without a new
    	// initNewLayer would have no layer.
    	mCurrentDrawingLayer = null;
    	appContext.sendBroadcast(broadcastDrawingState);
	}
	
	public void clearPaths() {
		// Both the stroke list and the redo stack are emptied, so neither undo nor redo can bring
		// strokes back.
		mBitmap.eraseColor(Color.TRANSPARENT);
    	mDrawingLayers.clear();
    	mRedoStack.clear();
    	drawingSurfaceView.redraw();
    	appContext.sendBroadcast(broadcastDrawingState);
	}
	
	public void initNewLayer(float x, float y) {
		mCurrentDrawingLayer = new DrawingLayer(currentBrushColor, currentShadowColor, mPaintBrushProvider);
		// The layer joins the list at the start of the stroke, so it counts for canUndo while it
		// is being drawn.
		mDrawingLayers.add(mCurrentDrawingLayer);
    	mPath.reset();
    	mPath.moveTo(x, y);                
    	mCurrentDrawingLayer.moveTo(x, y);
    	mRedoStack.clear();
	}
	
	public DrawingLayer getCurrentLayer() {
		return mCurrentDrawingLayer;
	}
	/**
	 * Each curve segment goes both to the live path for display and to the layer's recorded
	 * actions for later rebuilding.
	 */
	public void quadTo(float cx, float cy, float x, float y) {
		mPath.quadTo(cx, cy, x, y);
    	mCurrentDrawingLayer.quadTo(cx, cy, x, y);
	}

	public void undo() {
		if (mDrawingLayers.size() > 0) {
			// The removed layer goes onto the redo stack and the bitmap is rebuilt from the
			// remaining layers.
			DrawingLayer undoLayer = mDrawingLayers.remove(mDrawingLayers.size() - 1);
			mRedoStack.add(undoLayer);
			redraw();
		}
	}
	
	public void redo() {
		if (mRedoStack.size() > 0) {
			DrawingLayer redoLayer = mRedoStack.remove(mRedoStack.size() - 1);
			mDrawingLayers.add(redoLayer);
			redraw();
		}
	}
	
	/*
	 * redraw all drawinglayers
	 */
	private void redraw() {
		
		// Rebuilds the stroke bitmap from scratch: each layer's actions are replayed into one
		// reused path, shifted by that layer's own offset and drawn shadow first, skipping layers
		// with no actions.
		mBitmap.eraseColor(Color.TRANSPARENT);
		Path path = new Path();		
		for (DrawingLayer l : mDrawingLayers) {
			if (l.hasPathActions()) {
				path.reset();
				ArrayList<PathAction> pas = l.getPathActions();
				for (PathAction pa : pas) {
					pa.applyToPath(path);
				}
		    	translateMatrix.reset();
		    	translateMatrix.setTranslate(l.getLeftOffset(), 0);
		    	path.transform(translateMatrix);
				mCanvas.drawPath(path, l.getPaintShadowRender());
				mCanvas.drawPath(path, l.getPaintForeground());
			}
		}
		drawingSurfaceView.redraw();
    	appContext.sendBroadcast(broadcastDrawingState);
	}
	
	public Bitmap getBackground() {
		return background;
	}
	public Bitmap getDrawingBitmap() {
		return mBitmap;
	}

	public boolean canUndo() {
		return mDrawingLayers.size() > 0;
	}	
	
	public boolean canRedo() {
		return mRedoStack.size() > 0;
	}	

	/**
	 * Concatenates each layer's toString with no separator, so the format depends wholly on
	 * DrawingLayer.
	 */
	public String serializeDrawingLayers() {
		StringBuilder sb = new StringBuilder();
		for (DrawingLayer dl : mDrawingLayers ) {
			sb.append(dl.toString());
		}
		return sb.toString();
	}

	public Rect getBackgroundRectSrc() {
		return backgroundRectSrc;
	}

	public Rect getBackgroundRectDst() {
		return backgroundRectDst;
	}
	
}
