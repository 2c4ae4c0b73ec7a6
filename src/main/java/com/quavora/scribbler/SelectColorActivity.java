/*
 * Lets the user edit a paint brush (brush colour, shadow colour, brush and shadow widths, blur and
 * stroke cap), shows each change live in a BrushPreviewView, and stores the result in the app's
 * PaintBrushProvider when Save is pressed. onCreate picks a layout, fetches the provider, then
 * wires the controls and builds three dialogs, in that order, because slider setup already reads
 * provider limits. Colours live in the brushColor and shadowColor fields, widths live in the
 * sliders as offsets from MinBrushSize, and the cap lives in the spinner. editMode chooses the
 * visible panel and which colour the picker edits. The menu's default, history, random and swap
 * actions all funnel through refreshBrushPreview or the two colour setters.
 */
package com.quavora.scribbler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.scribbler.app.ActivityBase;
import com.quavora.scribbler.app.Utils;
import com.quavora.scribbler.model.FlurryEvent;
import com.quavora.scribbler.model.PaintBrush;
import com.quavora.scribbler.model.PaintBrushProvider;

import java.util.ArrayList;
import java.util.Random;

public class SelectColorActivity extends ActivityBase {

	/**
	 * Which panel is showing; in the two colour modes it also decides which colour the shared
	 * picker reads and writes.
	 */
	public enum EditMode {
		BrushColor,
		ShadowColor,
		BrushSize,
		BrushOptions
	}
	
	PaintBrushProvider brushProvider = null;

	RadioGroup rgEditMode;
	HSBColorPickerView colorPickerView;
	SeekBar sbBrushSize;
	SeekBar sbShadowSize;
	SeekBar sbBlurAmount;
	LinearLayout layoutBrushSize;
	LinearLayout layoutBrushOptions;
	Button btnCancel;
	Button btnSave;

	int brushColor = Color.WHITE;
	int shadowColor = Color.BLACK;

	Paint mPaintForeground = null;
	Paint mPaintShadowRender = null;
	Paint mPaintShadowDrawing = null;

	BrushPreviewView brushPreviewView;
	Spinner cboPaintCap;
	ArrayList<String> paintCapOptions;

	/**
	 * Indexes into randomizerSelections; they must match the order of the two strings in
	 * randomizerOptions.
	 */
	public static final int RandomizerColor = 0;
	public static final int RandomizerSize = 1;
	String[] randomizerOptions;
	boolean[] randomizerSelections = new boolean[] { true, true };
	Random random;
	/**
	 * Scratch brush reused by getActiveBrush and the randomizer, so callers get the same object
	 * back each time and it is overwritten on every call.
	 */
	PaintBrush activeBrush = new PaintBrush();

	AlertDialog mRandomBrushDialog, mBrushDetailsDialog, mPreviousBrushesDialog;
	View brushDetails;
	TextView txtBrushColor, txtShadowColor, txtBrushWidth, txtShadowWidth,
			txtBlurAmount, txtPaintCap;

	ArrayList<View> previousBrushViews = new ArrayList<View>();
	/**
	 * Index into the provider's brush history picked in the restore dialog; -1 means nothing is
	 * picked.
	 */
	int previousBrushSelected = -1;

	EditMode editMode = EditMode.BrushColor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both layouts must supply every view id looked up below without a null check; only
		// txtLoadingAd is allowed to be missing.
		if (isPremium())
			setContentView(R.layout.select_color_premium);
		else
			setContentView(R.layout.select_color);

		random = new Random(System.currentTimeMillis());

		// initProviders must run before initControls, because initBrushSizeSliders reads
		// brushProvider to set slider ranges and starting values.
		initProviders();
		initControls();

		initDialogs();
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

	private void initProviders() {
		brushProvider = getAppContext().getPaintBrushProvider();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume reloads both colours from the provider's current brush, so colour edits not
		// yet saved are replaced; widths, blur and cap are left as the sliders and spinner hold
		// them.
		setBrushColor(brushProvider.getCurrentBrush().BrushColor);
		setShadowColor(brushProvider.getCurrentBrush().ShadowColor);
		
		randomizerSelections[RandomizerColor] = getAppState().RandomizeBrushColor;
		randomizerSelections[RandomizerSize] = getAppState().RandomizeBrushSize;
		
		// Reapplies the panel visibility chosen in the radio listener, since editMode can change
		// before this runs.
		switch (editMode) {
			case BrushColor:
				colorPickerView.setVisibility(View.VISIBLE);
				layoutBrushSize.setVisibility(View.GONE);
				layoutBrushOptions.setVisibility(View.GONE);
				colorPickerView.setFromExternal(brushColor);
				break;
			case ShadowColor:
				colorPickerView.setVisibility(View.VISIBLE);
				layoutBrushSize.setVisibility(View.GONE);
				layoutBrushOptions.setVisibility(View.GONE);
				colorPickerView.setFromExternal(shadowColor);
				break;
			case BrushSize:
				colorPickerView.setVisibility(View.GONE);
				layoutBrushSize.setVisibility(View.VISIBLE);
				layoutBrushOptions.setVisibility(View.GONE);
				break;
			case BrushOptions:
				colorPickerView.setVisibility(View.GONE);
				layoutBrushSize.setVisibility(View.GONE);
				layoutBrushOptions.setVisibility(View.VISIBLE);
				break;
		}

		if (brushPreviewView != null)
			brushPreviewView.setColors(brushColor, shadowColor);
	}

	/**
	 * The preview needs both colours together, so each setter pushes the pair; the null check
	 * covers calls made before initControls has found the preview view.
	 */
	private void setShadowColor(int color) {
		shadowColor = color;
		if (brushPreviewView != null)
			brushPreviewView.setColors(brushColor, shadowColor);
	}

	private void setBrushColor(int color) {
		brushColor = color;
		if (brushPreviewView != null)
			brushPreviewView.setColors(brushColor, shadowColor);
	}

	private void initControls() {

		// Sliders are set up first; their starting progress comes from the current brush before
		// any listener is attached, so no preview callbacks fire here.
		initBrushSizeSliders();

		mPaintForeground = getAppContext().getPaintBrushProvider()
				.getForeground(brushColor, true);

		mPaintShadowRender = getAppContext().getPaintBrushProvider()
				.getShadowRender(shadowColor, true);

		mPaintShadowDrawing = getAppContext().getPaintBrushProvider()
				.getShadowDrawing(shadowColor, true);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSave = (Button) findViewById(R.id.btnSave);
		layoutBrushSize = (LinearLayout) findViewById(R.id.layoutBrushSize);
		layoutBrushOptions = (LinearLayout) findViewById(R.id.layoutBrushOptions);
		cboPaintCap = (Spinner) findViewById(R.id.cboPaintCap);

		TextView txtLoadingAd = (TextView) findViewById(R.id.txtLoadingAd);
		// Non-premium screens fade the loading text out: a 2000 ms delay, a 1000 ms fade, and
		// fillAfter keeps it hidden afterwards.
		if (!isPremium() && txtLoadingAd != null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setStartOffset(2000);
			alphaAnimation.setDuration(1000);
			alphaAnimation.setFillAfter(true);
			txtLoadingAd.startAnimation(alphaAnimation);
		}

		rgEditMode = (RadioGroup) findViewById(R.id.rgEditMode);
		rgEditMode
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Stores the mode so onResume can restore the same panel, and loads the
						// picker with the colour being edited so dragging starts from its current
						// value.
						switch (checkedId) {
							case R.id.rbBrushColor:
								editMode = EditMode.BrushColor;
								colorPickerView.setVisibility(View.VISIBLE);
								layoutBrushSize.setVisibility(View.GONE);
								layoutBrushOptions.setVisibility(View.GONE);
								colorPickerView.setFromExternal(brushColor);
								break;
							case R.id.rbShadowColor:
								editMode = EditMode.ShadowColor;
								colorPickerView.setVisibility(View.VISIBLE);
								layoutBrushSize.setVisibility(View.GONE);
								layoutBrushOptions.setVisibility(View.GONE);
								colorPickerView.setFromExternal(shadowColor);
								break;
							case R.id.rbBrushSize:
								editMode = EditMode.BrushSize;
								colorPickerView.setVisibility(View.GONE);
								layoutBrushSize.setVisibility(View.VISIBLE);
								layoutBrushOptions.setVisibility(View.GONE);
								break;
							case R.id.rbBrushOptions:
								editMode = EditMode.BrushOptions;
								colorPickerView.setVisibility(View.GONE);
								layoutBrushSize.setVisibility(View.GONE);
								layoutBrushOptions.setVisibility(View.VISIBLE);
								break;
						}
					}
				});

		// Set the color listener
		colorPickerView = (HSBColorPickerView) findViewById(R.id.colorPickerView);
		colorPickerView.setOnColorSelectedListener(new OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
				// In the size and options modes the picker is hidden, so any colour it reports
				// then is ignored.
				switch (editMode) {
					case BrushColor:
						setBrushColor(color);
						break;
					case ShadowColor:
						setShadowColor(color);
						break;
				}

			}
		});

		brushPreviewView = (BrushPreviewView) findViewById(R.id.brushPreviewView);
		// The preview draws with the provider's foreground and shadow-render paints; the slider
		// and spinner listeners change these same paint objects through the preview's fields.
		brushPreviewView.setPaintBrushes(mPaintForeground, mPaintShadowRender);

		// paint cap option
		paintCapOptions = new ArrayList<String>();
		paintCapOptions.add(getResources().getString(R.string.paint_cap_round));
		paintCapOptions.add(getResources().getString(R.string.paint_cap_square));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, paintCapOptions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboPaintCap.setAdapter(adapter);
		cboPaintCap.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is round and 1 is square, matching the order the two strings were
				// added above.
				switch (position) {
					case 0:
						activeBrush.PaintCap = Cap.ROUND;
						break;
					case 1:
						activeBrush.PaintCap = Cap.SQUARE;
						break;
				}

				// Both preview paints take the cap so the preview matches; getActiveBrush and Save
				// read the cap back from the spinner position, not from activeBrush.
				brushPreviewView.mPaintForeground.setStrokeCap(activeBrush.PaintCap);
				brushPreviewView.mPaintShadow.setStrokeCap(activeBrush.PaintCap);
				brushPreviewView.invalidate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// nothing to do here
			}
		});
		// Sync the drop down with the current brush
		switch (brushProvider.getCurrentBrush().PaintCap) {
			// A cap other than ROUND or SQUARE matches no case and leaves the spinner at its
			// initial position.
			case ROUND:
				cboPaintCap.setSelection(0);
				break;
			case SQUARE:
				cboPaintCap.setSelection(1);
				break;
		}

		// button handlers
		btnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new brush is built rather than reusing activeBrush, so the provider never
				// keeps the scratch object. Widths turn slider progress back into sizes: progress
				// 8 with a MinBrushSize of 2 gives width 10.
				PaintBrush brush = new PaintBrush();

				brush.BrushColor = brushColor;
				brush.ShadowColor = shadowColor;
				brush.BrushWidth = sbBrushSize.getProgress()
						+ brushProvider.MinBrushSize;
				brush.ShadowWidth = sbShadowSize.getProgress()
						+ brushProvider.MinBrushSize;
				brush.BlurAmount = sbBlurAmount.getProgress();
				brush.PaintCap = getPaintCap();

				brushProvider.setBrush(brush);

				// Remembers the chosen tab so the next opening of this screen can check it again.
				getAppState().SelectColorModeId = rgEditMode
						.getCheckedRadioButtonId();

				finish();
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The check is done last, after colorPickerView and the layouts are found, because it
		// fires the radio listener that uses them. An id of 0 or less skips it, leaving the
		// layout's default button checked.
		if (getAppState().SelectColorModeId > 0)
			rgEditMode.check(getAppState().SelectColorModeId);
	}

	/**
	 * Snapshots the current controls into the shared activeBrush, using the same progress-to-width
	 * mapping as Save.
	 */
	private PaintBrush getActiveBrush() {
		activeBrush.BrushColor = brushColor;
		activeBrush.ShadowColor = shadowColor;
		activeBrush.BrushWidth = sbBrushSize.getProgress() + brushProvider.MinBrushSize;
		activeBrush.ShadowWidth = sbShadowSize.getProgress() + brushProvider.MinBrushSize;
		activeBrush.BlurAmount = sbBlurAmount.getProgress();
		activeBrush.PaintCap = getPaintCap();
		return activeBrush;
	}

	private Cap getPaintCap() {
		Cap paintCap = Cap.ROUND;
		// Anything other than positions 0 and 1, such as no selection, falls back to ROUND.
		switch (cboPaintCap.getSelectedItemPosition()) {
			case 0:
				paintCap = Cap.ROUND;
				break;
			case 1:
				paintCap = Cap.SQUARE;
				break;
		}
		return paintCap;
	}

	private void initDialogs() {

		// randomizer dialog
		randomizerOptions = new String[] {
				getResources().getString(R.string.options_brush_colors),
				getResources().getString(R.string.options_brush_sizes) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The multi-choice list edits randomizerSelections in place; nothing is written to app
		// state until OK is pressed.
		builder.setTitle("Randomize Brush")
				.setMultiChoiceItems(randomizerOptions, randomizerSelections,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog, int which,
									boolean isChecked) {
								randomizerSelections[which] = isChecked;
							}
						})
				.setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// save settings
						getAppState().RandomizeBrushColor = randomizerSelections[RandomizerColor];
						getAppState().RandomizeBrushSize = randomizerSelections[RandomizerSize];

						// With neither option ticked the choices are still saved, but the brush is
						// left unchanged.
						if (!randomizerSelections[RandomizerColor]
								&& !randomizerSelections[RandomizerSize])
							return;

						FlurryEvent.onRandomizeBrush(randomizerSelections);

						// Seed the randomizer
						random.setSeed(System.currentTimeMillis());

						PaintBrush brush = getActiveBrush();

						if (randomizerSelections[RandomizerColor]) {
							// nextInt(256) gives 0 to 255 per channel, and alpha is fixed at 255,
							// so random colours are always fully opaque.
							int r = random.nextInt(255 + 1);
							int g = random.nextInt(255 + 1);
							int b = random.nextInt(255 + 1);

							int r2 = random.nextInt(255 + 1);
							int g2 = random.nextInt(255 + 1);
							int b2 = random.nextInt(255 + 1);

							brush.BrushColor = Color.argb(255, r, g, b);
							brush.ShadowColor = Color.argb(255, r2, g2, b2);
						}

						if (randomizerSelections[RandomizerSize]) {
							// nextInt(range) gives 0 to range-1, so with MinBrushSize 2 and a
							// range of 30 widths fall in 2 to 31. Blur falls in 0 to
							// MaxBlurAmount-1. nextInt throws if either bound is not positive.
							brush.BrushWidth = random.nextInt(brushProvider
									.getBrushSizeRange())
									+ brushProvider.MinBrushSize;
							brush.ShadowWidth = random.nextInt(brushProvider
									.getBrushSizeRange())
									+ brushProvider.MinBrushSize;
							brush.BlurAmount = random
									.nextInt(brushProvider.MaxBlurAmount);
						}

						// Values left unrandomized keep what getActiveBrush read from the
						// controls, so refreshing with them leaves those controls as they were.
						refreshBrushPreview(brush);

					}
				}).setNegativeButton("Cancel", null);

		mRandomBrushDialog = builder.create();

		// brush details dialog
		builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		brushDetails = inflater.inflate(R.layout.dialog_brush_details, null);

		txtBrushColor = (TextView) brushDetails.findViewById(R.id.txtBrushColor);
		txtShadowColor = (TextView) brushDetails.findViewById(R.id.txtShadowColor);
		txtBrushWidth = (TextView) brushDetails.findViewById(R.id.txtBrushWidth);
		txtShadowWidth = (TextView) brushDetails.findViewById(R.id.txtShadowWidth);
		txtBlurAmount = (TextView) brushDetails.findViewById(R.id.txtBlurAmount);
		txtPaintCap = (TextView) brushDetails.findViewById(R.id.txtPaintCap);

		builder.setTitle("Brush Details");
		builder.setView(brushDetails);
		builder.setMultiChoiceItems(null, null, null);
		builder.setPositiveButton("OK", null);
		mBrushDetailsDialog = builder.create();

		// previous brushes dialog
		builder = new AlertDialog.Builder(this);
		View previousBrushes = inflater.inflate(R.layout.dialog_previous_brushes, null);

		LinearLayout scroller = (LinearLayout) previousBrushes
				.findViewById(R.id.scroller);

		// The list of brush views is built once, from the history as it stands when the activity
		// is created.
		ArrayList<PaintBrush> brushes = brushProvider.getBrushHistory();
		for (int i = 0; i < brushes.size(); i++) {
			final int previousBrushIndex = i;
			PaintBrush brush = brushes.get(i);
			Log.d("Scribbler", String.format("brush %d - %s", i, brush.toString()));

			final View previousBrushView = inflater.inflate(
					R.layout.previous_brush_item, null);
			previousBrushViews.add(previousBrushView);

			BrushPreviewView brushPreview = (BrushPreviewView) previousBrushView
					.findViewById(R.id.preview);
			// Tapping a preview records its index and highlights only that row: every row is
			// cleared to transparent and the tapped one turned black.
			brushPreview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					previousBrushSelected = previousBrushIndex;
					for (View view : previousBrushViews)
						view.setBackgroundColor(Color.TRANSPARENT);
					previousBrushView.setBackgroundColor(Color.BLACK);
				}
			});

			TextView txtBrushNumber = (TextView) previousBrushView
					.findViewById(R.id.txtBrushNumber);
			txtBrushNumber.setText(String.valueOf(i + 1));

			brushPreview.setPaintBrush(brush, brushProvider);
			brushPreview.invalidate();
			scroller.addView(previousBrushView);
		}

		builder.setTitle("Restore Previous Brush");
		builder.setView(previousBrushes);
		builder.setCancelable(true);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {

				// An index of -1 is treated as no selection. The menu handler resets it to -1 before
				// each showing.
				if (previousBrushSelected >= 0) {
					FlurryEvent.onPreviousBrushSelected(previousBrushSelected);

					// The brush is looked up in the provider's history at the moment OK is
					// pressed, using the index taken from the list built in onCreate.
					PaintBrush selectedBrush = brushProvider.getBrushHistory().get(
							previousBrushSelected);
					refreshBrushPreview(selectedBrush);
				}

			}
		});
		builder.setNegativeButton("Cancel", null);

		mPreviousBrushesDialog = builder.create();
	}

	private void updateDetails() {
		PaintBrush brush = getActiveBrush();

		txtBrushColor.setText(Utils.getHex(brush.BrushColor));
		txtShadowColor.setText(Utils.getHex(brush.ShadowColor));
		txtBrushWidth.setText(String.valueOf((int) brush.BrushWidth));
		txtShadowWidth.setText(String.valueOf((int) brush.ShadowWidth));
		txtBlurAmount.setText(String.valueOf((int) brush.BlurAmount));
		txtPaintCap.setText(String.valueOf(brush.PaintCap));
	}

	private void initBrushSizeSliders() {
		sbBrushSize = (SeekBar) findViewById(R.id.sbBrushSize);
		sbShadowSize = (SeekBar) findViewById(R.id.sbShadowSize);
		sbBlurAmount = (SeekBar) findViewById(R.id.sbBlurAmount);

		// Each width slider runs from 0 to the provider's size range and is read as an offset from
		// MinBrushSize, so width = MinBrushSize + progress.
		sbBrushSize.setMax(brushProvider.getBrushSizeRange());
		sbShadowSize.setMax(brushProvider.getBrushSizeRange());
		sbBlurAmount.setMax(brushProvider.MaxBlurAmount);

		refreshBrushSizeSliders(brushProvider.getCurrentBrush());

		sbBrushSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (brushPreviewView != null) {
					brushPreviewView.mPaintForeground
							.setStrokeWidth(brushProvider.MinBrushSize + progress);
					brushPreviewView.invalidate();
				}
			}
		});

		sbShadowSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (brushPreviewView != null) {
					brushPreviewView.mPaintShadow.setStrokeWidth(brushProvider.MinBrushSize
							+ progress);
					brushPreviewView.invalidate();
				}
			}
		});

		sbBlurAmount.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// A progress of 0 clears the mask filter rather than building a zero-radius blur.
				if (progress > 0)
					brushPreviewView.mPaintShadow.setMaskFilter(new BlurMaskFilter(
							progress, Blur.NORMAL));
				else
					brushPreviewView.mPaintShadow.setMaskFilter(null);
				brushPreviewView.invalidate();
			}
		});
	}

	private void refreshBrushSizeSliders(PaintBrush brush) {
		// This is the inverse of the save mapping: width 10 with MinBrushSize 2 gives progress 8.
		// The (int) cast drops any fraction first. Setting progress fires the listeners above,
		// which resize and blur the preview paints.
		sbBrushSize.setProgress((int) brush.BrushWidth - brushProvider.MinBrushSize);
		sbShadowSize.setProgress((int) brush.ShadowWidth - brushProvider.MinBrushSize);
		sbBlurAmount.setProgress((int) brush.BlurAmount);
	}

	private void refreshBrushPreview(PaintBrush brush) {

		// Sliders and spinner are updated first so that their listeners restyle the preview
		// paints; the colours are pushed afterwards.
		refreshBrushSizeSliders(brush);

		// update UI
		switch (brush.PaintCap) {
			case ROUND:
				// Changing the spinner selection fires its item listener, which applies the cap to
				// the preview paints.
				cboPaintCap.setSelection(0);
				break;
			case SQUARE:
				cboPaintCap.setSelection(1);
				break;
		}

		// brush preview
		setBrushColor(brush.BrushColor);
		setShadowColor(brush.ShadowColor);

		// update color picker
		switch (editMode) {
			case BrushColor:
				colorPickerView.setFromExternal(brush.BrushColor);
				break;
			case ShadowColor:
				colorPickerView.setFromExternal(brush.ShadowColor);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_brush, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		PaintBrush brush = null;

		switch (item.getItemId()) {
			case R.id.menuItemDefaultBrush:
				FlurryAgent.onEvent(FlurryEvent.BrushEditorDefaultBrush);
				brush = getAppContext().getPaintBrushProvider().getDefaultBrush();
				refreshBrushPreview(brush);
				break;
			case R.id.menuItemPreviousBrushes:
				// The selection and highlights are cleared before showing, so a row picked during
				// an earlier visit is not restored by accident.
				previousBrushSelected = -1;
				for (View view : previousBrushViews)
					view.setBackgroundColor(Color.TRANSPARENT);
				mPreviousBrushesDialog.show();
				break;
			case R.id.menuItemRandomBrush:
				mRandomBrushDialog.show();
				break;
			case R.id.menuItemSwapColors:
				FlurryAgent.onEvent(FlurryEvent.BrushEditorSwapColors);
				// The brush colour is copied first because setBrushColor overwrites brushColor before
				// setShadowColor needs the old value.
				int tempBrushColor = brushColor;
				setBrushColor(shadowColor);
				setShadowColor(tempBrushColor);
				break;
		}

		return false;
	}
}
