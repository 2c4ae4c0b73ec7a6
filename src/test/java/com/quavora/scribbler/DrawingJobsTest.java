/*
 * Drives the drawing screen through touches, buttons and dialogs, and checks each result by
 * counting exact pixel colours in the controller's drawing and background bitmaps. A stroke drawn
 * with the starting brush is expected in GREEN, so the green count measures how much of a stroke
 * was committed.
 */
package com.quavora.scribbler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.quavora.scribbler.app.DrawingController;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class DrawingJobsTest extends AppTest {

    static final int GREEN = 0xFF95C03C;

    /**
     * Moves go every 20 px from fromX through toX. For 100 to 300 that is 11 moves: the first, at
     * the down point itself, is under the surface's 4 px tolerance and only redraws, and the other
     * 10 each add a quad segment before UP closes the path at 300.
     */
    void stroke(float fromX, float toX, float y) {
        View surface = main.findViewById(R.id.drawingSurfaceView);
        touch(surface, MotionEvent.ACTION_DOWN, fromX, y);
        for (float x = fromX; x <= toX; x += 20) {
            touch(surface, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(surface, MotionEvent.ACTION_UP, toX, y);
    }

    /**
     * Counts only exact ARGB matches, so blended edge pixels of a stroke are left out.
     */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    int strokePixels() {
        return count(app.getDrawingController().getDrawingBitmap(), GREEN);
    }

    @Test
    public void drawCommitsTheStrokeInTheBrushAndEnablesUndo() {
        // Undo starts disabled with nothing drawn and is enabled by the first finished stroke.
        assertFalse(main.findViewById(R.id.btnUndo).isEnabled());
        stroke(100, 300, 400);
        assertTrue(strokePixels() > 1000);
        assertTrue(main.findViewById(R.id.btnUndo).isEnabled());
    }

    @Test
    public void draggingTheScrollBarsTrackerMovesTheCanvas() {
        View bar = main.findViewById(R.id.surfaceScrollingView);
        DrawingController controller = app.getDrawingController();
        // Before any drag the destination starts 360 px left of the view; the drag then moves the
        // finger 100 px left, from x 360 to 260.
        assertEquals(-360, controller.getBackgroundRectDst().left);
        touch(bar, MotionEvent.ACTION_DOWN, 360, 10);
        touch(bar, MotionEvent.ACTION_MOVE, 260, 10);
        touch(bar, MotionEvent.ACTION_UP, 260, 10);
        // The tracker's left edge moves from 180 to 80 of 720, so the offset becomes 2 * 80.
        assertEquals(-160, controller.getBackgroundRectDst().left);
        assertEquals(-160 + 1440, controller.getBackgroundRectDst().right);
    }

    @Test
    public void undoAndRedoTakeTheStrokeAwayAndBringItBack() {
        stroke(100, 300, 400);
        // Redo must restore exactly the same pixel count, so the stroke is redrawn identically.
        int drawn = strokePixels();
        click(main, R.id.btnUndo);
        assertEquals(0, strokePixels());
        assertFalse(main.findViewById(R.id.btnUndo).isEnabled());
        assertTrue(main.findViewById(R.id.btnRedo).isEnabled());
        click(main, R.id.btnRedo);
        assertEquals(drawn, strokePixels());
        assertTrue(main.findViewById(R.id.btnUndo).isEnabled());
        assertFalse(main.findViewById(R.id.btnRedo).isEnabled());
    }

    /**
     * Selects the spinner item whose text equals theme; if none matches, the spinner keeps its
     * selection, and the dialog is returned still open.
     */
    AlertDialog newDocumentDialog(String theme) {
        click(main, R.id.btnNew);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner themes = dialog.findViewById(R.id.cboThemes);
        for (int i = 0; i < themes.getCount(); i++) {
            if (theme.equals(themes.getItemAtPosition(i))) {
                themes.setSelection(i);
            }
        }
        return dialog;
    }

    @Test
    public void newDocumentClearsTheStrokesAndAppliesTheChosenTheme() {
        stroke(100, 300, 400);
        // Confirming clears the strokes and undo history and applies the theme's brush and
        // background.
        newDocumentDialog("Blue Sky").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, strokePixels());
        assertFalse(main.findViewById(R.id.btnUndo).isEnabled());
        assertEquals(0xFFFFFFFF, app.getPaintBrushProvider().getCurrentBrush().BrushColor);
        assertEquals(0xFF6698FF, app.getDrawingController().getBackground().getPixel(10, 10));

        stroke(100, 300, 400);
        // Cancelling leaves the stroke, undo state, background and stored theme as they were.
        newDocumentDialog("Neon Red").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.findViewById(R.id.btnUndo).isEnabled());
        assertEquals(0xFF6698FF, app.getDrawingController().getBackground().getPixel(10, 10));
        assertEquals("Blue Sky", app.getAppState().LastSelectedTheme);
        // A new String instance shows the theme is matched by content, not by reference.
        app.getThemeProvider().applyTheme(new String("Neon Red"));
        assertEquals("Neon Red", app.getAppState().LastSelectedTheme);
    }

    void pickImage(Uri uri) {
        click(main, R.id.btnSelectImage);
        // The first dialog is confirmed before the picker starts; the uri is then handed back as
        // the picker's result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    static Uri redPicture() throws Exception {
        // A solid red 200 x 100 PNG written to a temporary file.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFFF0000);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void anImportedImageIsDrawnIntoTheBackgroundScaledToFit() throws Exception {
        Uri uri = redPicture();
        pickImage(uri);
        Bitmap background = app.getDrawingController().getBackground();
        // 200 x 100 centred on the 1440 x 1280 destination, shrunk with it into the background.
        int w = background.getWidth();
        int h = background.getHeight();
        int red = count(background, 0xFFFF0000);
        // Example: on a 720 x 640 background the expected area is 100 * 50 = 5000 pixels, and up
        // to 499 off is accepted for blended edges.
        int expected = (200 * w / 1440) * (100 * h / 1280);
        assertTrue(red + " of " + expected, Math.abs(red - expected) < expected / 10);
        assertEquals(0xFFFF0000, background.getPixel(w / 2, h / 2));
        assertEquals(0xFF34577C, background.getPixel(10, 10));

        // A file that does not exist beside the picture produces the toast.
        pickImage(Uri.fromFile(new File(new File(uri.getPath()).getParent(), "missing.png")));
        assertEquals("Unable to load selected image", ShadowToast.getTextOfLatestToast());

        stroke(100, 300, 400);
        // An empty file leaves both the strokes and the earlier background unchanged; background
        // is still the bitmap fetched before these picks.
        pickImage(Uri.fromFile(File.createTempFile("empty", ".png")));
        assertTrue(strokePixels() > 1000);
        assertEquals(0xFFFF0000, background.getPixel(w / 2, h / 2));
    }

    @Test
    public void anImageImportedOverABackgroundImageLandsOnACopyOfIt() throws Exception {
        newDocumentDialog("Brick Wall").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        pickImage(redPicture());
        Bitmap background = app.getDrawingController().getBackground();
        assertEquals(0xFFFF0000, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
        // The centre shows the picture while the corner keeps the theme's own background pixel.
        assertEquals(0xFF9C3B2E, background.getPixel(10, 10));
    }

    @Test
    public void previewShowsTheDrawingOverTheBackgroundUntilTouched() {
        stroke(100, 300, 400);
        click(main, R.id.btnPreview);
        View overlay = main.findViewById(R.id.previewOverlay);
        assertTrue(overlay.isShown());
        View preview = ((ViewGroup) overlay).getChildAt(0);
        // The preview view is drawn into a bitmap of its own size to read its pixels; far fewer
        // stroke pixels are required than on the surface.
        Bitmap shot = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shot));
        assertTrue(count(shot, 0xFF34577C) > 1000);
        assertTrue(count(shot, GREEN) > 10);
        // Any touch on the overlay hides it.
        touch(overlay, MotionEvent.ACTION_DOWN, 50, 50);
        assertFalse(overlay.isShown());

        // A trackball press on the activity brings the preview back.
        main.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(overlay.isShown());
    }
}
