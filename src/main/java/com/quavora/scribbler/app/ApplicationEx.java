/*
 * Process-wide application object that builds the shared brush and theme providers, the
 * controllers and AppState once in onCreate, then hands them out through plain getters. It also
 * creates a storage folder and a Data subfolder under external storage. The objects are
 * constructed before the directory fields are set, so their constructors see null from
 * getStorageDirectory and getDataDirectory.
 */
package com.quavora.scribbler.app;

import android.app.Application;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.quavora.scribbler.model.PaintBrushProvider;
import com.quavora.scribbler.model.ThemeProvider;

import java.io.File;

public class ApplicationEx  extends  Application {
	
	PaintBrushProvider paintBrushProvider;
	DrawingController drawingController;
	FileOperationsController fileOperationsController;
	AppState appState;
	ThemeProvider themeProvider;
	
	public static final String LogTag = "Scribbler";
	public static final String SharedPrefsKey = "ScribblerSharedPrefs";
	
	private String sdcard;
	
	private String storageDirectoryName = "Scribbler";
	private String storageDirectoryRoot;
	
	private File storageDirectory;
	private File dataDirectory;

	private boolean isPremium = false;
	/**
	 * Nothing shown assigns these again, so isPremium() always returns false and isAmazon() always
	 * returns true.
	 */
	private boolean isAmazon = true;
	
	@Override
	public void onCreate() {
		super.onCreate();
		paintBrushProvider = new PaintBrushProvider(this);
		drawingController = new DrawingController(this);
		fileOperationsController = new FileOperationsController(this);
		appState = new AppState();
		themeProvider = new ThemeProvider(this);
		sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		// For an external storage root R, this yields R/Scribbler, and the Data folder below
		// becomes R/Scribbler/Data.
		storageDirectoryRoot = String.format("%1$s/%2$s", sdcard, storageDirectoryName);

		storageDirectory = new File(storageDirectoryRoot);
		// The boolean result of mkdirs is ignored, so the File is kept whether the folder was
		// created, already existed or could not be made.
		storageDirectory.mkdirs();
		
		String dataDirectoryPath = String.format("%1$s/%2$s", storageDirectoryRoot, "Data");
		
		dataDirectory = new File(dataDirectoryPath);
		dataDirectory.mkdirs();
	
		Log.d(LogTag, String.format("Data directory path: %s", dataDirectoryPath));
	}
	
	public void displayToast(String text) {	
		
		// Defaults to Toast.LENGTH_SHORT.
		displayToast(text, Toast.LENGTH_SHORT);	
	}
	
	public void displayToast(String text, int duration) {
		// Uses the application as the context, so a toast can be shown without a visible activity.
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}
	
	public DrawingController getDrawingController(){
		return drawingController;
	}

	public FileOperationsController getFileOperationsController(){
		return fileOperationsController;
	}
	
	public File getStorageDirectory(){
		return storageDirectory;
	}

	public File getDataDirectory(){
		return dataDirectory;
	}

	public String getStorageDirectoryRoot(){
		return storageDirectoryRoot;
	}
	
	public PaintBrushProvider getPaintBrushProvider(){
		return paintBrushProvider;
	}

	public ThemeProvider getThemeProvider() {
		return themeProvider;
	}
	
	public AppState getAppState(){
		return appState;
	}
	
	public boolean isPremium()
	{
		return isPremium;
	}
	
	public boolean isAmazon()
	{
		return isAmazon;
	}
	
}
