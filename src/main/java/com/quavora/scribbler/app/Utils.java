/*
 * Static helpers for clamping, resolving a content Uri to a file path, hex color strings, and
 * blank-string checks.
 */
package com.quavora.scribbler.app;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class Utils 
{
	/**
	 * The value is raised to lower, then capped at upper: clampValue(5, 0, 3) gives 3. If lower
	 * exceeds upper, the result is upper.
	 */
	public static float clampValue(float value, float lower, float upper) 
	{
		float tempValue = Math.max(value, lower);
		return Math.min(tempValue, upper);
	}

	public static String getRealPathFromURI(Activity activity, Uri contentUri) 
	{
		String filePath = null;
		
		// Use the URI path directly if it names an existing file,
		// otherwise look the path up in the data column.
		File file = new File(contentUri.getPath());
		if (file.exists()) {
			filePath = contentUri.getPath();
		}
		else {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = activity.managedQuery(contentUri, projection, null, null, null);
			if (cursor != null)
			{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// The result stays null when the query returns no cursor or no rows.
				if (cursor.moveToFirst())
					filePath = cursor.getString(column_index);
				cursor.close();
			}
		}
		
		return filePath;
	}

    public static String getHex( int color )
    {
            // There is no zero padding: 0xFF00FF00 gives #FF00FF00, but 0x0000FF gives #FF.
            return ("#" + Integer.toHexString(color).toUpperCase());
    }

    public static int parseInt( String value )
    {
            // This drops the first character and parses hex through long, because FF00FF00 is
            // 4278255360, beyond int range. The cast then yields 0xFF00FF00 as a negative int.
            return (int) Long.parseLong(value.substring(1), 16);
    }
    
    public static boolean isNullOrEmpty( String value )
    {
    	     return (value == null || value.trim().length() == 0);
    }
}
