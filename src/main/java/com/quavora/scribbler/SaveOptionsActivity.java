/*
 * Shows a screen where the user picks an image size and quality before saving, using a different
 * layout for premium users. Both spinners are filled with option strings from the file operations
 * controller. Pressing Save passes the chosen strings back to that controller's save call and
 * closes the screen. An analytics session opens in onStart and ends in onStop, and a save event is
 * logged in between.
 */
package com.quavora.scribbler;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.scribbler.app.ActivityBase;
import com.quavora.scribbler.model.FlurryEvent;

public class SaveOptionsActivity extends ActivityBase {

	Button btnCancel;
	Button btnSave;
	Spinner cboImageSize;
	Spinner cboImageQuality;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isPremium()) {
			setContentView(R.layout.save_options_premium);
		} else {
			setContentView(R.layout.save_options);
		}
		// Must run after setContentView, because findViewById only searches the layout already
		// set.
		initControls();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private void initControls() {
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSave = (Button) findViewById(R.id.btnSave);
		cboImageSize = (Spinner) findViewById(R.id.cboImageSize);
		cboImageQuality = (Spinner) findViewById(R.id.cboImageQuality);

		// Fade out the loading-ad text unless premium
		TextView txtLoadingAd = (TextView) findViewById(R.id.txtLoadingAd);
		// findViewById returns null when the current layout lacks this view, so the fade is then
		// skipped.
		if (!isPremium() && txtLoadingAd != null) {
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			// The text stays fully visible for 2000 ms, then fades over 1000 ms and is gone at 3
			// s. Fill-after keeps it at zero alpha.
			fadeOut.setStartOffset(2000);
			fadeOut.setDuration(1000);
			fadeOut.setFillAfter(true);
			txtLoadingAd.startAnimation(fadeOut);
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FlurryAgent.onEvent(FlurryEvent.Save);
				// The selected texts are the controller's own option strings, so save receives
				// values from the lists it supplied.
				String imageSize = cboImageSize.getSelectedItem().toString();
				String imageQuality = cboImageQuality.getSelectedItem()
						.toString();
				getFileOperationsController().save(imageSize, imageQuality);
				finish();
			}
		});

		// Until the user changes it, each spinner shows the first string in its list.
		ArrayAdapter<String> imageSizeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				getFileOperationsController().getImageSizeOptions());
		imageSizeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboImageSize.setAdapter(imageSizeAdapter);

		ArrayAdapter<String> imageQualityAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				getFileOperationsController().getImageQualityOptions());
		imageQualityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboImageQuality.setAdapter(imageQualityAdapter);
	}
}
