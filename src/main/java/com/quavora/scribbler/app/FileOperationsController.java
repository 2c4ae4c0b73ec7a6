/*
 * Renders the current picture into one off-screen bitmap and writes it to storage, either as a
 * saved image plus a matching data file or as a shared PNG. The constructor sizes the bitmap from
 * the display once. save and share then repaint it in the same order: white fill, stretched
 * background, drawing at the origin, and a caption unless the app is premium. save turns the
 * option strings into format, quality and scale, writes the image, has saveData store the
 * background and layers under the same timestamp, then asks the media scanner to index the file.
 */
package com.quavora.scribbler.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

public class FileOperationsController {
	/**
	 * The helpers below compare against these exact instances by reference, so callers must pass
	 * back strings taken from the option arrays.
	 */
	public static final String ImageSizeFull = "Full Size";
	public static final String ImageSizeMedium = "Medium";
	public static final String ImageSizeSmall = "Small";
	public static final String ImageQualityBestPng = "Best Quality (PNG)";
	public static final String ImageQualityBestJpg = "Best Quality (JPG)";
	public static final String ImageQualityHigh = "High Quality (JPG)";
	public static final String ImageQualityMedium = "Medium Quality (JPG)";
	
	ApplicationEx appContext = null;
	private int height;
	private int width;
	private Paint signaturePaint;
	/**
	 * This is the shared render target for save and share. It is reused rather than reallocated,
	 * so each call must repaint every pixel before writing.
	 */
	private Bitmap mSaveBitmap;
	private Canvas mSaveCanvas;

	public FileOperationsController(ApplicationEx applicationContext) {
		this.appContext = applicationContext;
		initDrawingSurfaces();
	}

	private void initDrawingSurfaces() {
		
		WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		
		// The bitmap is twice the display width by one display height, at four bytes per pixel. A
		// 480×800 display gives 960×800, about 3 MB, held as long as this controller.
		mSaveBitmap = Bitmap.createBitmap((width*2), height, Bitmap.Config.ARGB_8888);	 
		mSaveCanvas = new Canvas(mSaveBitmap);		 

		signaturePaint = new Paint(Paint.DITHER_FLAG);
		signaturePaint.setColor(Color.WHITE);
		signaturePaint.setTextSize(24.0f);
		signaturePaint.setFakeBoldText(true);
		signaturePaint.setShadowLayer(4, 0, 0, Color.BLACK);
		signaturePaint.setAntiAlias(true);
	}
	
	public void save(String imageSize, String imageQuality) {
		
		Log.d("Scribbler", String.format("Begin Save: %d", System.currentTimeMillis()));
				
		File savedFile = null;
		try {

			// One timestamp names both the image file and the .dat file that saveData writes, so
			// the two can be matched.
			long timestamp = System.currentTimeMillis();
			

			Bitmap.CompressFormat compressFormat = getCompressFormat(imageQuality);
			String filename = getFilename(timestamp, compressFormat);
			// Quality only affects JPEG, because compress ignores it for the lossless PNG format.
			int quality = getImageQuality(imageQuality);
			float scale = getImageScale(imageSize);
						
			// Opaque white goes first, so transparent parts of the background or drawing don't
			// keep pixels from an earlier save or share.
			mSaveCanvas.drawARGB(255, 255, 255, 255);

			Bitmap bg = getDrawingController().getBackground();			
            Rect srcBg = new Rect(0,0,bg.getWidth(),bg.getHeight());
            // The background is stretched to the full canvas whatever its own size. The drawing
            // bitmap below is copied unscaled at the origin.
            Rect dstBg = new Rect(0,0,mSaveCanvas.getWidth(), mSaveCanvas.getHeight());
			mSaveCanvas.drawBitmap(bg, srcBg, dstBg, null);
			
			mSaveCanvas.drawBitmap(getDrawingController().getDrawingBitmap(), 0, 0, null);

			if (!appContext.isPremium())
			{			
			    // The baseline sits 10 px above the bottom, using the display height stored at
			    // construction.
			    mSaveCanvas.drawText("Created on Scribbler for Android", 10, (height - 10), signaturePaint);
			}
			
			File directory = appContext.getStorageDirectory();
			directory.mkdirs();
			savedFile = new File(directory, filename);
			
			FileOutputStream fos = new FileOutputStream(savedFile);
			
			// Full size gives scale 1.0 and writes the shared bitmap directly. Medium (0.75) turns
			// 960×800 into 720×600, and Small (0.5) into 480×400. The scaled copy is recycled
			// right after compressing.
			if (scale < 1.0f)
			{
				int scaledWidth = (int)(mSaveBitmap.getWidth() * scale);
				int scaledHeight = (int)(mSaveBitmap.getHeight() * scale);
				
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(mSaveBitmap, scaledWidth, scaledHeight, true);
				 
				scaledBitmap.compress(compressFormat, quality, fos);
				scaledBitmap.recycle();
			}
			else
			{
				mSaveBitmap.compress(compressFormat, quality, fos);
			}

			
			fos.flush();
		    fos.close();

			// This is reached only if the image was written without an exception. saveData logs
			// its own errors, so a failed data file still lets the media scan run.
			saveData(timestamp);
		}
		catch (Exception ex)
		{
			// Any failure above skips both the data file and the media scan.
			ex.printStackTrace();
			Log.d("Scribbler", String.format("Error saving: %s, %s", ex.getClass(), ex.getMessage()));
			Log.d("Scribbler", String.format("Save Complete: %d", System.currentTimeMillis()));

			return;
		}
		
		try
		{
			String savedFilePath = savedFile.getAbsolutePath();
			
			// A scan failure is swallowed, so save still logs completion.
			MediaScannerWrapper mediaScanner = new MediaScannerWrapper(appContext, savedFilePath, null);
			mediaScanner.scan();
		}
		catch (Exception ex)
		{
		}
		
		Log.d("Scribbler", String.format("Save Complete: %d", System.currentTimeMillis()));
	}
	
	private void saveData(long timestamp) {
		
		try 
		{
			 
			// For timestamp 1000 the file is 1000.dat, pairing with 1000.png or 1000.jpg from
			// save.
			String filename = String.format("%d.dat", timestamp);
			appContext.getDataDirectory().mkdirs();
			File file = new File(appContext.getDataDirectory(), filename);

			FileOutputStream fos = new FileOutputStream(file);

			// The layout is a [BACKGROUND] line, the serialized background, a [DRAWINGLAYERS]
			// line, then the layers text. Lines use the platform separator, and bytes use the
			// platform default charset.
			fos.write((
					
					"[BACKGROUND]" +
					System.getProperty("line.separator") +
					appContext.getAppState().getSerializedBackground() +
					System.getProperty("line.separator") +
					
					"[DRAWINGLAYERS]" +
					System.getProperty("line.separator") +
					getDrawingController().serializeDrawingLayers()
				   ).getBytes());

			fos.flush();
		    fos.close();			

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.d("Scribbler", String.format("Error saving: %s, %s", ex.getClass(), ex.getMessage()));
		}

		
	}

	/**
	 * This repeats the repaint from save, but always writes a half-size PNG to the fixed name
	 * scribbler.png, overwriting the previous share. It then offers that file through a chooser.
	 */
	public void share(ActivityBase activity) {
		
		File savedFile = null;
		
		try {			 
			
			mSaveCanvas.drawARGB(255, 255, 255, 255);

			Bitmap bg = getDrawingController().getBackground();			
            Rect srcBg = new Rect(0,0,bg.getWidth(),bg.getHeight());
            Rect dstBg = new Rect(0,0,mSaveCanvas.getWidth(), mSaveCanvas.getHeight());
			mSaveCanvas.drawBitmap(bg, srcBg, dstBg, null);
			mSaveCanvas.drawBitmap(getDrawingController().getDrawingBitmap(), 0, 0, null);

			if (!appContext.isPremium())
			{			
			    mSaveCanvas.drawText("Created on Scribbler for Android", 10, (height - 10), signaturePaint);
			}
			
			File directory = appContext.getStorageDirectory();
			directory.mkdirs();
			savedFile = new File(directory, "scribbler.png");
			
			Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
			FileOutputStream fos = new FileOutputStream(savedFile);
			int scaledWidth = (int)(mSaveBitmap.getWidth() * 0.5f);
			int scaledHeight = (int)(mSaveBitmap.getHeight() * 0.5f);
			
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(mSaveBitmap, scaledWidth, scaledHeight, true);
			 
			scaledBitmap.compress(compressFormat, 100, fos);
			scaledBitmap.recycle();
			
			
			fos.flush();
		    fos.close();
		    
		    Intent intent = new Intent(Intent.ACTION_SEND);
			Uri uri = Uri.fromFile(savedFile);		    
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    intent.putExtra(Intent.EXTRA_STREAM, uri);
		    intent.putExtra(Intent.EXTRA_TEXT, "Scribbler");
		    intent.setType("image/png");

		    Intent chooserIntent = Intent.createChooser(intent, "Scribbler Share");
		    // A second send intent, with action android.intent.action.SEND_MSG and the same
		    // stream, is placed first in the chooser through EXTRA_INITIAL_INTENTS.
		    final Intent htcIntent = new Intent("android.intent.action.SEND_MSG");
		    htcIntent.putExtra(Intent.EXTRA_STREAM, uri);
		    htcIntent.setType("image/png");
		    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { htcIntent });		    		    
		    
		    activity.startActivity(chooserIntent);
		    		    
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Log.d("Scribbler", String.format("Ex sharing: %s, %s", ex.getClass(), ex.getMessage()));
			return;
		}
		
	
	}

	
	/**
	 * Only the ImageQualityBestPng instance yields PNG; every other value, including null, yields
	 * JPEG.
	 */
	private Bitmap.CompressFormat getCompressFormat(String imageQuality) {
		
		if (imageQuality == ImageQualityBestPng)
		{
			return Bitmap.CompressFormat.PNG;
		}
		
		return Bitmap.CompressFormat.JPEG;
	}


	/**
	 * Full, or any unmatched value, keeps 1.0, which save treats as no scaling.
	 */
	private float getImageScale(String imageSize) {
		float scale = 1.0f;
		if (imageSize == ImageSizeMedium)
		{
			scale = 0.75f;
		}
		else if (imageSize == ImageSizeSmall)
		{
			scale = 0.5f;
		}
		return scale;
	}


	/**
	 * Both Best options map to 100, High to 75 and Medium to 50.
	 */
	private int getImageQuality(String imageQuality) {
		int quality = 100;
		if (imageQuality == ImageQualityHigh)
		{
			quality = 75;
		}
		else if (imageQuality == ImageQualityMedium)
		{
			quality = 50;
		}
		return quality;
	}

	/**
	 * Timestamp 1000 with JPEG gives 1000.jpg, and with PNG gives 1000.png.
	 */
	private String getFilename(long timestamp, Bitmap.CompressFormat compressFormat) {
		String extension = "jpg";
		if (compressFormat.equals(Bitmap.CompressFormat.PNG))
		{
			extension = "png";
		}
		String filename = String.format("%d.%s", timestamp, extension);
		return filename;
	}

	/**
	 * Each call returns a fresh array holding the constants themselves, so the reference checks in
	 * getImageScale match.
	 */
	public String[] getImageSizeOptions() {
		return new String[] { 
				ImageSizeFull,
				ImageSizeMedium,
				ImageSizeSmall
			};
	}
	
	public String[] getImageQualityOptions() {
		return new String[] { 
				ImageQualityBestPng,
				ImageQualityBestJpg,
				ImageQualityHigh,				
				ImageQualityMedium
			};
	}

	private DrawingController getDrawingController() {
		return appContext.getDrawingController();
	}	
}
