/*
 * Robolectric tests that drive the main activity through the inherited main and app fields and the
 * click and next helpers. The first test checks the state right after start: the default theme is
 * selected, the drawing background and brush hold that theme's colors, and every main-screen
 * control is laid out. The second test presses each button and checks that the matching activity,
 * dialog or overlay appears.
 */
package com.quavora.scribbler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavora.scribbler.app.ApplicationEx;
import com.quavora.scribbler.model.PaintBrush;
import com.quavora.scribbler.model.ThemeProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

    @Test
    public void appStartsOnTheDefaultThemeWithItsMainScreen() {
        assertTrue(main.getApplication() instanceof ApplicationEx);
        assertEquals(ThemeProvider.DefaultThemeName, app.getAppState().LastSelectedTheme);
        // Reads the top-left pixel of the drawing background, compared as opaque ARGB.
        assertEquals(0xFF34577C, app.getDrawingController().getBackground().getPixel(0, 0));
        PaintBrush brush = app.getPaintBrushProvider().getCurrentBrush();
        assertEquals(0xFF95C03C, brush.BrushColor);
        assertEquals(0xFFFFFFFF, brush.ShadowColor);
        for (int id : new int[] { R.id.drawingSurfaceView, R.id.surfaceScrollingView, R.id.btnNew,
                R.id.btnBackground, R.id.btnColor, R.id.btnSelectImage, R.id.btnUndo, R.id.btnRedo,
                R.id.btnSave, R.id.btnSend, R.id.btnPreview, R.id.btnInfo }) {
            View view = main.findViewById(id);
            // A view must be shown and also have a nonzero size, so a control that is visible but
            // collapsed to zero fails.
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    @Test
    public void eachScreenAndDialogOpensFromItsButton() {
        click(main, R.id.btnSave);
        SaveOptionsActivity save = next(main, SaveOptionsActivity.class);
        // The save options spinner must offer exactly three image sizes.
        assertEquals(3, ((Spinner) save.findViewById(R.id.cboImageSize)).getCount());

        click(main, R.id.btnBackground);
        SelectBackgroundActivity background = next(main, SelectBackgroundActivity.class);
        assertTrue(background.findViewById(R.id.colorPickerView).isShown());

        click(main, R.id.btnColor);
        SelectColorActivity color = next(main, SelectColorActivity.class);
        assertTrue(color.findViewById(R.id.brushPreviewView).isShown());

        click(main, R.id.btnNew);
        AlertDialog newDocument = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(newDocument.isShowing());
        assertNotNull(newDocument.findViewById(R.id.cboThemes));
        // Dismissed so the check after the next click fails if no new dialog opens, since the
        // latest dialog would still be this closed one.
        newDocument.dismiss();

        click(main, R.id.btnSelectImage);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        click(main, R.id.btnInfo);
        // Info opens as an overlay inside the main activity, not as a new screen.
        assertTrue(main.findViewById(R.id.infoOverlay).isShown());
        assertEquals(main.getString(R.string.info_title_info), ((TextView) main.findViewById(R.id.txtInfoTitle)).getText());
    }
}
