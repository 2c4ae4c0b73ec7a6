/*
 * Base activity that gives subclasses shared application state and builds a single about dialog
 * per instance. The getters for the application object and its two controllers fetch the value on
 * first call and cache it in a field, so later calls skip the lookup. The toast, app-state and
 * premium/store methods forward straight to the application. On each resume the about dialog is
 * created if it does not exist yet, with three link views that close it and open a fixed URI.
 */
package com.quavora.scribbler.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavora.scribbler.R;

public class ActivityBase extends Activity {
	
	/**
	 * Set on the first getAppContext call; it stays null until then, so subclasses should use the
	 * getter rather than the field.
	 */
	ApplicationEx mAppContext = null;
	/**
	 * Cached by getDrawingController; if the application returns null, the getter asks it again on
	 * the next call.
	 */
	DrawingController mDrawingController = null;
	FileOperationsController mFileOperationsController = null;
	protected AlertDialog mAboutDialog = null;
	
	@Override
	public void onResume()	{
		super.onResume();
		
		// Runs on every resume, but createAboutDialog builds the dialog only while mAboutDialog is
		// still null, so it is built once per activity instance.
		createAboutDialog();
	}
	/**
	 * Synchronized on this activity, so two callers cannot both pass the null check and build two
	 * dialogs.
	 */
	private synchronized void createAboutDialog() {
		if (mAboutDialog == null) {
			LayoutInflater inflater = (LayoutInflater)getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.about_dialog, (ViewGroup)findViewById(R.id.layoutRoot));
					
			TextView txtMarketLink = (TextView)layout.findViewById(R.id.txtMarketLink);
			TextView txtMayangLink = (TextView)layout.findViewById(R.id.txtMayangLink);
			TextView txtFacebookLink = (TextView)layout.findViewById(R.id.txtFacebookLink);

			txtMarketLink.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example%20Publisher\""));
					// mAboutDialog is already assigned by the time any click can happen, because
					// the listeners only fire after the dialog built below is shown. Dismissing
					// first keeps the dialog from staying open behind the launched activity.
					mAboutDialog.dismiss();
					startActivity(intent);
				}
			});
			
			txtMayangLink.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)	{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mayang.com/textures"));
					mAboutDialog.dismiss();
					startActivity(intent);
				}
			});
			
			txtFacebookLink.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)	{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://social.example/sketchapp"));
					mAboutDialog.dismiss();
					startActivity(intent);
				}
			});
			
			// The builder takes the activity rather than the application context, because a dialog
			// needs an activity window to attach to.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The positive button has a null listener, so pressing it just closes the dialog.
			// setCancelable(true) also lets the back key close it.
			builder.setTitle("About Scribbler for Android")
				   .setIcon(R.drawable.app_icon)
				   .setView(layout)
				   .setCancelable(true)
				   .setPositiveButton(getAppContext().getString(R.string.btn_ok), null);
			
			mAboutDialog = builder.create();
		}
	}
	
	public void displayToast(String text) {
		getAppContext().displayToast(text);		
	}
	
	public void displayToast(String text, int duration) {
		getAppContext().displayToast(text, duration);
	}
	
	/**
	 * The cast holds only if the manifest declares ApplicationEx as the application class;
	 * otherwise it throws ClassCastException on the first call.
	 */
	public ApplicationEx getAppContext() {
		if (mAppContext == null) {
			mAppContext = (ApplicationEx)getApplicationContext(); 
		}
		
		return mAppContext;
	}
	
	public AppState getAppState() {
		return getAppContext().getAppState();
	}
	
	public DrawingController getDrawingController() {
		if (mDrawingController == null) {
			mDrawingController = getAppContext().getDrawingController();
		}
		
		return mDrawingController;
	}
	
	public FileOperationsController getFileOperationsController() {
		if (mFileOperationsController == null) {
			mFileOperationsController = getAppContext().getFileOperationsController();
		}
		
		return mFileOperationsController;
	}
	
	public boolean isPremium()
	{
		return getAppContext().isPremium();
	}
	
	public boolean isAmazon()
	{
		return getAppContext().isAmazon();
	}
}
