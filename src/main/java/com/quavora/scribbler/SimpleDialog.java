/*
 * A confirmation dialog with a message and up to two buttons whose texts, listeners, visible
 * buttons and layout are set through setters before it is shown. onCreate inflates the chosen
 * layout with a left icon and decides which buttons are visible. onStart then copies the current
 * texts, message and listeners onto the views.
 */
package com.quavora.scribbler;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavora.scribbler.app.DialogBase;

public class SimpleDialog extends DialogBase {

    public SimpleDialog(Context context) {
        super(context);
    }
    private String message = "Press OK to confirm.";
    String okText = "OK";
    String cancelText = "Cancel";
    int layout = R.layout.dialog_simple;

    public enum ButtonOptions {Ok, Cancel, OkCancel};

    private ButtonOptions buttonOptions = ButtonOptions.OkCancel;

    private View.OnClickListener okListener;
    /**
     * By default Cancel only dismisses; a listener given to setCancelListener replaces this and
     * must call dismiss itself if that is wanted.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {

        public void onClick(View v) {
            dismiss();

        }
    };

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setButtonLabels(String okText, String cancelText) {
        this.okText = okText;
        this.cancelText = cancelText;
    }

    public void setOkListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onStart() {
        refreshControls();
    }

    Button btnCancel;
    Button btnOK;
    TextView txtMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestFeature has to come before setContentView, and the icon drawable can be set only
        // after the feature is requested.
        window.requestFeature(Window.FEATURE_LEFT_ICON);

        setContentView(layout);
        window.setFeatureDrawable(Window.FEATURE_LEFT_ICON, getAppContext().getResources().getDrawable(R.drawable.ic_dialog_menu_generic));
        initControls();

    }
    private void initControls(){

        // The layout must contain btnOK, btnCancel and txtMessage; buttonOptions is read only
        // here, so changing it after creation has no effect.
        btnOK = (Button)findViewById(R.id.btnOK);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        txtMessage = (TextView)findViewById(R.id.txtMessage);
        switch (buttonOptions) {
            case Ok:
                btnOK.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                break;
            case Cancel:
                btnOK.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                break;
            case OkCancel:
                btnOK.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void refreshControls() {

        btnOK.setOnClickListener(okListener);
        btnOK.setText(okText);
        btnCancel.setOnClickListener(cancelListener);
        btnCancel.setText(cancelText);

        txtMessage.setText(message);
    }


    public void setButtonOptions(ButtonOptions options) {
        buttonOptions = options;
    }

    /**
     * Read only by setContentView in onCreate, so it counts only when set before the dialog is
     * first created.
     */
    public void setLayoutResourceId(int layoutId) {
        layout = layoutId;
    }
}
