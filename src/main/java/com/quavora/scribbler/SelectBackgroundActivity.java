/*
 * Lets the user choose a drawing background, either a bundled image from a spinner or a solid
 * color from an HSB picker, and applies it when OK is pressed. onCreate picks a layout by premium
 * status, loads the background list and passes the startup flag from the intent into initControls.
 * initControls wires every control and restores the previous choice from the shared app state. The
 * OK handler sends the choice to the drawing controller and records it, with the checked radio
 * button, in the app state for the next visit.
 */
package com.quavora.scribbler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavora.scribbler.app.ActivityBase;
import com.quavora.scribbler.app.AppState;
import com.quavora.scribbler.app.Utils;
import com.quavora.scribbler.model.BackgroundImageInfo;
import com.quavora.scribbler.model.FlurryEvent;

import java.util.ArrayList;

public class SelectBackgroundActivity extends ActivityBase {

    /**
     * Boolean intent extra; when true the screen cannot be cancelled and OK continues into the
     * main activity.
     */
    public static final String StartupSelectMode = "StartupSelectMode";
    public enum BackgroundType
    {
        Image,
        SolidColor
    }

    Button btnCancel;
    Button btnOK;
    Spinner cboBackgroundImages;
    RadioGroup rgBackgroundType;
    LinearLayout layoutSelectColor;
    LinearLayout layoutSelectImage;
    LinearLayout layoutColorPreview;
    ImageView imgSelectedBackground;
    HSBColorPickerView colorPickerView;
    /**
     * ARGB color for the solid-color option, opaque red until the picker reports a selection.
     */
    int selectedColor = 0xFFFF0000;

    BackgroundType backgroundType = BackgroundType.Image;
    /**
     * Must keep the same order as BackgroundImageInfo.getNames(), because spinner positions from
     * that name list index this list directly.
     */
    ArrayList<BackgroundImageInfo> backgroundImages;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must provide every view id that initControls uses without a null check.
        if (isPremium()) {
            setContentView(R.layout.select_background_premium);
        } else {
            setContentView(R.layout.select_background);
        }
        backgroundImages = BackgroundImageInfo.getBackgrounds();
        boolean startupSelectMode = getIntent().getBooleanExtra(StartupSelectMode, false);
        initControls(startupSelectMode);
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

    private void initControls(final boolean startupSelectMode) {
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnOK = (Button)findViewById(R.id.btnOK);
        cboBackgroundImages = (Spinner)findViewById(R.id.cboBackgroundImages);
        rgBackgroundType = (RadioGroup)findViewById(R.id.rgBackgroundType);
        layoutSelectColor = (LinearLayout)findViewById(R.id.layoutSelectColor);
        layoutSelectImage = (LinearLayout)findViewById(R.id.layoutSelectImage);
        layoutColorPreview = (LinearLayout)findViewById(R.id.layoutColorPreview);
        imgSelectedBackground = (ImageView)findViewById(R.id.imgSelectBackground);
        TextView txtLoadingAd = (TextView)findViewById(R.id.txtLoadingAd);

        if (!isPremium()) {
            if (txtLoadingAd != null) {
                // The loading-ad label stays visible for 2000 ms, fades over the next 1000 ms, and
                // setFillAfter keeps it invisible afterwards; the null check lets a layout omit
                // it.
                AlphaAnimation anim = new AlphaAnimation(1, 0);
                anim.setStartOffset(2000);
                anim.setDuration(1000);
                anim.setFillAfter(true);
                txtLoadingAd.startAnimation(anim);
            }
        }

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                switch (backgroundType)
                {
                    case Image:
                        // The spinner position indexes backgroundImages directly, so position 2
                        // applies the third entry's ResourceId and logs its Name.
                        int index = cboBackgroundImages.getSelectedItemPosition();
                        int resourceId = backgroundImages.get(index).ResourceId;
                        getDrawingController().setBackground(resourceId);
                        // Storing the image id lets initControls preselect it in the spinner on a
                        // later visit.
                        getAppState().LastSelectedBackgroundImageId = resourceId;
                        getAppState().LastSelectedBackgroundMode = AppState.BackgroundMode.Image;
                        FlurryEvent.onSetBackground(backgroundType, backgroundImages.get(index).Name);
                        break;
                    case SolidColor:
                        getDrawingController().setBackgroundColor(selectedColor);
                        getAppState().LastSelectedBackgroundColor = selectedColor;
                        getAppState().LastSelectedBackgroundMode = AppState.BackgroundMode.Color;
                        FlurryEvent.onSetBackground(backgroundType, Utils.getHex(selectedColor));
                }

                // In startup mode OK goes on to the main activity, which is started before this
                // activity finishes.
                if (startupSelectMode) {
                    Intent i = new Intent(SelectBackgroundActivity.this, MainActivity.class);
                    startActivity(i);
                }

                // Saved so the end of initControls can re-check the same radio button next time.
                getAppState().SelectBackgroundModeId = rgBackgroundType.getCheckedRadioButtonId();
                finish();
            }
        });
        if (startupSelectMode) {
            btnCancel.setVisibility(View.GONE);
        }
        // Updates backgroundType for the OK handler and shows only the matching panel; any other
        // id leaves both unchanged.
        rgBackgroundType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            public void onCheckedChanged(RadioGroup group, int checkedId){
                switch(checkedId)
                {
                    case R.id.rbBackgroundImage:
                        backgroundType = BackgroundType.Image;
                        layoutSelectImage.setVisibility(View.VISIBLE);
                        layoutSelectColor.setVisibility(View.GONE);
                        break;
                    case R.id.rbBackgroundSolidColor:
                        backgroundType = BackgroundType.SolidColor;
                        layoutSelectImage.setVisibility(View.GONE);
                        layoutSelectColor.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        colorPickerView = (HSBColorPickerView)findViewById(R.id.colorPickerView);
        colorPickerView.setOnColorSelectedListener(new OnColorSelectedListener()
        {

            public void onColorSelected(int color)
            {
                selectedColor = color;
                layoutColorPreview.setBackgroundColor(selectedColor);
            }
        });
        colorPickerView.setFromExternal(getAppState().LastSelectedBackgroundColor);
        layoutColorPreview.setBackgroundColor(colorPickerView.getSelectedColor());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, BackgroundImageInfo.getNames());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        cboBackgroundImages.setAdapter(adapter);

        cboBackgroundImages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Shows the entry's preview image; its full ResourceId is applied only when OK is
                // pressed.
                int previewId = backgroundImages.get(position).PreviewId;
                imgSelectedBackground.setImageResource(previewId);
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        int lastSelectedBackground = getAppState().LastSelectedBackgroundImageId;
        // A position of -1 or less skips the preselection, leaving the spinner on its default
        // item.
        int selectedBackgroundPosition = BackgroundImageInfo.getPosition(lastSelectedBackground);
        if (selectedBackgroundPosition > -1) {
            cboBackgroundImages.setSelection(selectedBackgroundPosition);
        }
        // Only a positive stored id is restored; checking it after the listener is attached lets
        // that listener set backgroundType and the visible panel.
        if (getAppState().SelectBackgroundModeId > 0) {
            rgBackgroundType.check(getAppState().SelectBackgroundModeId);
        }
    }
}
