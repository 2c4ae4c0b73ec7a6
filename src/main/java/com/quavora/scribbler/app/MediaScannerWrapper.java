package com.quavora.scribbler.app;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

/**
 * Asks the media scanner to index one file, so that a saved image shows up in the gallery.
 */
public class MediaScannerWrapper implements MediaScannerConnectionClient {

	private MediaScannerConnection mConnection;
	private String mPath;
	private String mMimeType;

	public MediaScannerWrapper(Context context, String path, String mimeType) {
		mPath = path;
		mMimeType = mimeType;
		mConnection = new MediaScannerConnection(context, this);
	}

	public void scan() {
		mConnection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		mConnection.scanFile(mPath, mMimeType);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mConnection.disconnect();
	}
}
