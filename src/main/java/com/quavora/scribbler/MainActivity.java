/*
 * Hosts the drawing screen: it picks a layout by premium status, hands the drawing and scrolling
 * views to the shared drawing controller, and wires toolbar buttons to dialogs, other activities
 * and controller calls. Undo and redo buttons follow controller state through a broadcast receiver
 * registered in onResume and removed in onPause. Two overlays, help and preview, sit above the
 * canvas, and the back key, the trackball and the options-menu key close or toggle them. The back
 * key exits only on a second press within three seconds, and image import runs from a confirmation
 * dialog through the system picker to onActivityResult.
 */
package com.quavora.scribbler;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.scribbler.app.ActivityBase;
import com.quavora.scribbler.app.DrawingController;
import com.quavora.scribbler.app.Utils;
import com.quavora.scribbler.model.FlurryEvent;
import com.quavora.scribbler.model.ThemeProvider;

public class MainActivity extends ActivityBase {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult only acts on
	 * RequestCodeSelectImage, so results sent back under the other codes are ignored.
	 */
	private static final int RequestCodeBackground = 0;
	private static final int RequestCodeColor = 1;
	private static final int RequestCodeSelectImage = 2;
	/**
	 * Milliseconds allowed between two back presses for the second one to close the activity.
	 */
	private static final int BackButtonTimeout = 3000;

	DrawingSurfaceView dsv;
	SurfaceScrollingView ssv;	

	RelativeLayout layout;
	ImageButton btnNew;
	ImageButton btnBackground;
	ImageButton btnColor;
	ImageButton btnUndo;
	ImageButton btnRedo;
	ImageButton btnSave;
	ImageButton btnSend;
	ImageButton btnInfo;
	ImageButton btnPreview;
	ImageButton btnSelectImage;
	
	ImageButton btnInfoNew;
	ImageButton btnInfoBackground;
	ImageButton btnInfoColor;
	ImageButton btnInfoSelectImage;
	ImageButton btnInfoUndo;
	ImageButton btnInfoRedo;
	ImageButton btnInfoSave;
	ImageButton btnInfoSend;
	ImageButton btnInfoPreview;
	ImageButton btnInfoMain;

	LinearLayout layoutButtons;
	LinearLayout layoutCommandButtons;
	Button btnShowHide;

	RelativeLayout infoOverlay;
	TextView txtInfoTitle;
	ScrollView svInfo;
	RelativeLayout previewOverlay;

	AlertDialog mNewDocDialog;
	AlertDialog mSelectImageDialog;

	/**
	 * Current toolbar state, advanced one step per options-menu request and applied by
	 * refreshControlVisibility.
	 */
	ControlVisibility controlVisibility = ControlVisibility.Both;
	boolean trackballDown = false;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	long backButtonTimeStamp = 0;
	
	ThemeProvider themeProvider;

	/**
	 * Created with the activity on the main thread, so Runnables posted here run on the UI thread
	 * and may touch views.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Both layouts must contain every id looked up in initControls, because the found views
		// are used without null checks.
		if ( isPremium() ) {
			setContentView(R.layout.main_premium);
		} else {
			setContentView(R.layout.main);
		}
		
		themeProvider = getAppContext().getThemeProvider();

		// Dialogs are built before controls are wired; the button listeners only read
		// mNewDocDialog and mSelectImageDialog when clicked.
		initDialogs();
		initControls();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Scribbler", "MainActivity onResume");
		layout.invalidate();
		dsv.redraw();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Log.d("Scribbler",
				String.format("layout top: %d, bottom: %d", layout.getTop(), layout.getBottom()));
		// Paired with unregisterReceiver in onPause; registering here keeps undo and redo state
		// updated only while the screen is in front.
		registerReceiver(drawingStateReceiver, new IntentFilter(DrawingController.BroadcastDrawingStateChanged));
		doRefreshHack();
	}

	private void doRefreshHack() {
		// Reapplies the fullscreen flag one second (1000 ms) later on the UI thread; it runs on
		// every resume and after each preview toggle.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}, 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("Scribbler", "MainActivity onPause");
		// Unregistering a receiver that is not registered throws, so this must stay matched with
		// the registration in onResume.
		unregisterReceiver(drawingStateReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("Scribbler", "MainActivity onStart");
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("Scribbler", "MainActivity onStop");
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Returns true when the press was consumed: it first closes an open overlay, otherwise it
	 * checks timing, e.g. a press at 10000 ms stores the time and shows the hint, and a second
	 * press at 12000 ms (2000 < 3000) finishes the activity.
	 */
	private boolean handleBackButton(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (infoOverlay.getVisibility() == View.VISIBLE) {
			infoOverlay.setVisibility(View.GONE);
			bRet = true;
		} else if (previewOverlay.getVisibility() == View.VISIBLE) {
			previewOverlay.setVisibility(View.GONE);
			bRet = true;
		} else {
			long time = System.currentTimeMillis();
			if (time - backButtonTimeStamp < BackButtonTimeout) {
				finish();	
				bRet = super.onKeyDown(keyCode, event);
			}
			else {
				displayToast("Press Back button again to exit Scribbler");
				backButtonTimeStamp = time;
				bRet = true;
			}
		}
		return bRet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBackButton(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initDialogs() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
		View v = inflater.inflate(R.layout.new_document_dialog, null);

		// set up theme spinner
		final Spinner cboThemes = (Spinner) v.findViewById(R.id.cboThemes);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item,
				getAppContext().getThemeProvider().getThemeNames());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cboThemes.setAdapter(adapter);

		// create new document dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// One builder produces both dialogs; each create() snapshots its settings, and the second
		// dialog resets the custom view with setView(null) so the theme spinner is not carried
		// over.
		builder.setTitle(getResources().getString(R.string.dialog_title_new))
		.setView(v).setCancelable(true)
		.setNegativeButton(getAppContext().getString(R.string.btn_cancel), null)
		.setPositiveButton(getAppContext().getString(R.string.btn_ok), 
				new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The old drawing is cleared before the chosen theme is applied, so the new
				// document starts empty with that theme.
				getDrawingController().clearPaths();

				String themeName = cboThemes.getSelectedItem().toString();
				themeProvider.applyTheme(themeName);
				
				// reset the spinner to the first theme
				cboThemes.setSelection(0);
			}
		});
		mNewDocDialog = builder.create();

		// create image selection dialog
		builder.setTitle(getResources().getString(R.string.dialog_title_select_image))
		.setView(null)
		.setMessage(getResources().getString(R.string.dialog_message_select_image))
		.setCancelable(true)
		.setNegativeButton(getAppContext().getString(R.string.btn_cancel), null)
		.setPositiveButton(getAppContext().getString(R.string.btn_ok), 
				new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The system picker returns the chosen image's content Uri, which onActivityResult
				// resolves to a file path.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, RequestCodeSelectImage);
			}
		});
		mSelectImageDialog = builder.create();

	}

	private void initControls() {
		dsv = (DrawingSurfaceView) findViewById(R.id.drawingSurfaceView);
		ssv = (SurfaceScrollingView) findViewById(R.id.surfaceScrollingView);
		// The controller receives both views here, before any button can call undo, redo or image
		// drawing on it.
		getDrawingController().setDrawingSurfaceView(dsv);
		getDrawingController().setSurfaceScrollingView(ssv);		
		layout = (RelativeLayout) findViewById(R.id.layout);
		layoutButtons = (LinearLayout) findViewById(R.id.layoutButtons);
		layoutCommandButtons = (LinearLayout) findViewById(R.id.layoutCommandButtons);
		txtInfoTitle = (TextView) findViewById(R.id.txtInfoTitle);		
		svInfo = (ScrollView) findViewById(R.id.svInfo);
		infoOverlay = (RelativeLayout) findViewById(R.id.infoOverlay);
		ImageView imgInfoClose = (ImageView) findViewById(R.id.imgInfoClose);
		imgInfoClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				infoOverlay.setVisibility(View.GONE);
			}
		});

		previewOverlay = (RelativeLayout) findViewById(R.id.previewOverlay);
		// Any touch on the preview closes it; returning true consumes the event.
		previewOverlay.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				previewOverlay.setVisibility(View.GONE);
				return true;
			}
		});

		btnNew = (ImageButton) findViewById(R.id.btnNew);
		btnBackground = (ImageButton) findViewById(R.id.btnBackground);
		btnColor = (ImageButton) findViewById(R.id.btnColor);
		btnUndo = (ImageButton) findViewById(R.id.btnUndo);
		btnRedo = (ImageButton) findViewById(R.id.btnRedo);
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		btnSend = (ImageButton) findViewById(R.id.btnSend);
		btnInfo = (ImageButton) findViewById(R.id.btnInfo);
		btnPreview = (ImageButton) findViewById(R.id.btnPreview);
		btnSelectImage = (ImageButton) findViewById(R.id.btnSelectImage);
		
		btnInfoNew = (ImageButton) findViewById(R.id.btnInfoNew);
		btnInfoBackground = (ImageButton) findViewById(R.id.btnInfoBackground);
		btnInfoColor = (ImageButton) findViewById(R.id.btnInfoColor);
		btnInfoSelectImage = (ImageButton) findViewById(R.id.btnInfoSelectImage);
		btnInfoUndo = (ImageButton) findViewById(R.id.btnInfoUndo);
		btnInfoRedo = (ImageButton) findViewById(R.id.btnInfoRedo);
		btnInfoSave = (ImageButton) findViewById(R.id.btnInfoSave);
		btnInfoSend = (ImageButton) findViewById(R.id.btnInfoSend);
		btnInfoPreview = (ImageButton) findViewById(R.id.btnInfoPreview);
		btnInfoMain = (ImageButton) findViewById(R.id.btnInfoMain);

		btnNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mNewDocDialog.show();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SaveOptionsActivity.class);
				// Starts the save screen under RequestCodeBackground; onActivityResult has no case
				// for that code, so nothing happens when it returns.
				startActivityForResult(intent, RequestCodeBackground);
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FlurryAgent.onEvent(FlurryEvent.Share);
				// Sharing is delegated to the file-operations controller with this activity as the
				// context.
				getFileOperationsController().share(MainActivity.this);				
			}
		});

		btnBackground.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SelectBackgroundActivity.class);
				startActivityForResult(intent, RequestCodeBackground);
			}
		});

		btnColor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SelectColorActivity.class);
				startActivityForResult(intent, RequestCodeColor);
			}
		});

		btnPreview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				previewOverlay.setVisibility(View.VISIBLE);
			}
		});

		btnUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getDrawingController().undo();				
			}
		});

		btnRedo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getDrawingController().redo();				
			}
		});

		btnSelectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSelectImageDialog.show();				
			}
		});

		btnInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Selects the main help page before the overlay is shown, so the overlay never
				// opens on a stale page.
				infoButtonClick(btnInfoMain);
				infoOverlay.setVisibility(View.VISIBLE);
			}
		});

		// handler for all info buttons
		View.OnTouchListener infoButtonClicker = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				// The listener runs for every motion event of a touch, not just once per tap, and
				// consuming the event leaves the pressed state to infoButtonClick.
				infoButtonClick(v);
				return true;
			}
		};

		// info buttons react to touch only, not to clicks
		btnInfoNew.setClickable(false);
		btnInfoBackground.setClickable(false);
		btnInfoColor.setClickable(false);
		btnInfoUndo.setClickable(false);
		btnInfoRedo.setClickable(false);
		btnInfoSave.setClickable(false);
		btnInfoSelectImage.setClickable(false);
		btnInfoSend.setClickable(false);
		btnInfoPreview.setClickable(false);
		btnInfoMain.setClickable(false);

		btnInfoNew.setOnTouchListener(infoButtonClicker);
		btnInfoBackground.setOnTouchListener(infoButtonClicker);
		btnInfoColor.setOnTouchListener(infoButtonClicker);
		btnInfoUndo.setOnTouchListener(infoButtonClicker);
		btnInfoRedo.setOnTouchListener(infoButtonClicker);
		btnInfoSave.setOnTouchListener(infoButtonClicker);
		btnInfoSelectImage.setOnTouchListener(infoButtonClicker);
		btnInfoSend.setOnTouchListener(infoButtonClicker);
		btnInfoPreview.setOnTouchListener(infoButtonClicker);
		btnInfoMain.setOnTouchListener(infoButtonClicker);

		// Must run after layoutButtons and ssv are looked up, since it changes their visibility.
		refreshControlVisibility();

		// Sets initial undo and redo state from the controller; later changes arrive through
		// drawingStateReceiver.
		btnUndo.setEnabled(getDrawingController().canUndo());
		btnRedo.setEnabled(getDrawingController().canRedo());
	}

	/**
	 * Wires the external links on a freshly inflated help page; each link logs an analytics event
	 * and opens its Uri with ACTION_VIEW. The parameter shadows the layout field, so lookups stay
	 * within the inflated page.
	 */
	private void initTextLinks(View layout) {

		TextView txtMarketLink = (TextView) layout.findViewById(R.id.txtMarketLink);
		TextView txtTwitterLink = (TextView) layout.findViewById(R.id.txtTwitterLink);
		TextView txtTwitterLinkScribblerApp = (TextView) layout.findViewById(R.id.txtTwitterLinkScribblerApp);
		TextView txtMayangLink = (TextView) layout.findViewById(R.id.txtMayangLink);
		TextView txtFacebookLink = (TextView) layout.findViewById(R.id.txtFacebookLink);

		txtMarketLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FlurryEvent.onExternalLink(FlurryEvent.ParamLinkMarketApps);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://search?q=pub:\"Sample%20Author\""));
				startActivity(i);
			}
		});

		txtTwitterLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FlurryEvent.onExternalLink("@SampleAuthor on Twitter");
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.twitter.com/sampleauthor"));
				startActivity(i);
			}
		});

		txtTwitterLinkScribblerApp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FlurryEvent.onExternalLink("@SampleDrawApp on Twitter");
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.twitter.com/sampledrawapp"));
				startActivity(i);
			}
		});

		txtMayangLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FlurryEvent.onExternalLink(FlurryEvent.ParamLinkMayangTextures);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.mayang.com/textures"));
				startActivity(i);
			}
		});
		
		txtFacebookLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FlurryEvent.onExternalLink(FlurryEvent.ParamLinkFacebook);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://on.fb.me/sampledrawapp"));
				startActivity(i);
			}
		});

		// The store link is hidden when isAmazon() is true; its listener stays attached but cannot
		// be tapped.
		if ( isAmazon() ) {
			txtMarketLink.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the manual pressed state on all ten help tabs so that only one appears selected.
	 */
	private void unselectInfoButtons() {
		btnInfoNew.setPressed(false);
		btnInfoBackground.setPressed(false);
		btnInfoColor.setPressed(false);
		btnInfoUndo.setPressed(false);
		btnInfoRedo.setPressed(false);
		btnInfoSave.setPressed(false);
		btnInfoSelectImage.setPressed(false);
		btnInfoSend.setPressed(false);
		btnInfoPreview.setPressed(false);
		btnInfoMain.setPressed(false);
	}

	/**
	 * Marks v as the selected tab, then picks a title and detail layout by its id and puts them
	 * into the overlay. A fresh view is inflated on every call, so the main page's links are wired
	 * again each time it is shown.
	 */
	protected void infoButtonClick(View v) {
		unselectInfoButtons();
		v.setPressed(true);

		String title;
		View content;

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 

		switch (v.getId()) {
		case R.id.btnInfoNew:
			title = getResources().getString(R.string.info_title_new);
			content = inflater.inflate(R.layout.info_detail_new, null);
			break;
		case R.id.btnInfoBackground:
			title = getResources().getString(R.string.info_title_background);
			content = inflater.inflate(R.layout.info_detail_background, null);
			break;
		case R.id.btnInfoColor:
			title = getResources().getString(R.string.info_title_brush);
			content = inflater.inflate(R.layout.info_detail_brush, null);
			break;
		case R.id.btnInfoUndo:
			title = getResources().getString(R.string.info_title_undo);
			content = inflater.inflate(R.layout.info_detail_undo, null);
			break;
		case R.id.btnInfoRedo:
			title = getResources().getString(R.string.info_title_redo);
			content = inflater.inflate(R.layout.info_detail_redo, null);
			break;
		case R.id.btnInfoSave:
			title = getResources().getString(R.string.info_title_save);
			content = inflater.inflate(R.layout.info_detail_save, null);
			break;
		case R.id.btnInfoSelectImage:
			title = getResources().getString(R.string.info_title_image);
			content = inflater.inflate(R.layout.info_detail_image, null);
			break;
		case R.id.btnInfoSend:
			title = getResources().getString(R.string.info_title_share);
			content = inflater.inflate(R.layout.info_detail_share, null);
			break;
		case R.id.btnInfoPreview:
			title = getResources().getString(R.string.info_title_preview);
			content = inflater.inflate(R.layout.info_detail_preview, null);
			break;
		// btnInfoMain and any other id fall through to the general page, the only one that carries
		// links.
		default:
			title = getResources().getString(R.string.info_title_info);
			content = inflater.inflate(R.layout.info_detail_info, null);
			initTextLinks(content);
			break;
		}

		txtInfoTitle.setText(title);
		// A ScrollView may hold only one direct child, so the old page must be removed before
		// adding the new one.
		svInfo.removeAllViews();
		svInfo.addView(content);
	}

	/**
	 * Refreshes both buttons from the controller whenever the drawing-state broadcast arrives, so
	 * the buttons never track history themselves.
	 */
	BroadcastReceiver drawingStateReceiver = new BroadcastReceiver(){      
		@Override
		public void onReceive(Context context, Intent intent) {
			btnUndo.setEnabled(getDrawingController().canUndo());
			btnRedo.setEnabled(getDrawingController().canRedo());
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Scribbler", "MainActivity onActivityResult");
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCodeSelectImage:
				Uri selectedImage = data.getData();
				// The picker's Uri is turned into a file path; a null or empty path counts as a
				// failed import and shows a toast instead of drawing.
				String path = Utils.getRealPathFromURI(this, selectedImage);
				if ( !Utils.isNullOrEmpty(path)) {
					getDrawingController().drawSelectedImage(path);
					FlurryAgent.onEvent(FlurryEvent.ImportImage);
				} else {
					displayToast("Unable to load selected image");
					FlurryAgent.onEvent(FlurryEvent.ImportImageFailed);
				}
				break;
			}
		}
	}	

	/**
	 * Maps each ControlVisibility value to the visibility of the toolbar and the scrolling view
	 * together.
	 */
	private void refreshControlVisibility() {
		switch (controlVisibility) {
		case Both:
			layoutButtons.setVisibility(View.VISIBLE);
			ssv.setVisibility(View.VISIBLE);
			break;

		case None:
			layoutButtons.setVisibility(View.GONE);
			ssv.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Cycles through the enum by ordinal and wraps to the first value, e.g. Both (0) becomes None
	 * (1), and None becomes 2, which equals values().length and wraps to 0, Both.
	 */
	private void incrementControlVisibility() {
		int val = controlVisibility.ordinal();
		val++;
		if (val >= ControlVisibility.values().length) {
			val = 0;
		}
		controlVisibility = ControlVisibility.values()[val];	 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps any menu from showing, so the menu request only advances the
		// toolbar state and applies it.
		incrementControlVisibility();
		refreshControlVisibility();
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Only the press toggles the preview; returning true consumes every trackball event,
		// including moves.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			trackballDown = true;
			togglePreviewVisibility();
			break;

		case MotionEvent.ACTION_UP:
			trackballDown = false;
			break;
		}
		return true;
	}

	private void togglePreviewVisibility() {
		// The help overlay is closed first, so it is never left showing under the preview.
		if (infoOverlay.getVisibility() == View.VISIBLE) {
			infoOverlay.setVisibility(View.GONE);
		}
		if (previewOverlay.getVisibility() == View.GONE) {
			previewOverlay.setVisibility(View.VISIBLE);
			// The drawing surface stops taking focus while the preview covers it and gets it back
			// when the preview closes.
			dsv.setFocusable(false);
		}
		else {
			previewOverlay.setVisibility(View.GONE);
			dsv.setFocusable(true);
		}

		doRefreshHack();
	}

	/**
	 * Value order sets the cycle order used by incrementControlVisibility.
	 */
	enum ControlVisibility 
	{ 
		Both, None
	}
}
