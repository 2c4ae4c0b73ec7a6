/*
 * Dialog base that keeps its owner when that owner is an ActivityBase, so subclasses can reach the
 * application and drawing controller.
 */
package com.quavora.scribbler.app;

import android.app.Dialog;
import android.content.Context;

public class DialogBase extends Dialog {
	
	protected ActivityBase mContext;
	
	public DialogBase(Context context) {
		super(context);		
		if (context instanceof ActivityBase) {
			mContext = (ActivityBase)context;
		}
	}
	
	public ApplicationEx getAppContext()
	{
		// Returns null for any other context, and getDrawingController then throws
		// NullPointerException.
		return (mContext != null) ? mContext.getAppContext() : null;
	}
	
	public DrawingController getDrawingController()
	{
		return getAppContext().getDrawingController();
	}
}
