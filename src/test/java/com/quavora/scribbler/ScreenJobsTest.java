/*
 * Works the screens opened from the main one: background selection, the brush editor, save options
 * and sharing. Each is built from the intent the main activity asked for, driven through its
 * controls, then checked through the application's state, its bitmaps, its preferences and the
 * files written.
 */
package com.quavora.scribbler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.quavora.scribbler.app.AppState;
import com.quavora.scribbler.app.ApplicationEx;
import com.quavora.scribbler.model.PaintBrush;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ScreenJobsTest extends AppTest {

    /** Touches the colour picker's saturation/brightness panel at the given fractions of it. */
    static int pickColor(HSBColorPickerView picker, float across, float down) {
        // The fractions map onto the panel's destination rectangle; for a panel 200 px wide
        // starting at 20, 0.9 across gives x 200.
        float x = picker.SBRectDest.left + picker.SBRectDest.width() * across;
        float y = picker.SBRectDest.top + picker.SBRectDest.height() * down;
        touch(picker, MotionEvent.ACTION_DOWN, x, y);
        touch(picker, MotionEvent.ACTION_UP, x, y);
        // A down and up at one point select the colour the picker returns.
        return picker.getSelectedColor();
    }

    int backgroundPixel() {
        // Pixel (10, 10) is read as the background away from any centred picture.
        return app.getDrawingController().getBackground().getPixel(10, 10);
    }

    @Test
    public void backgroundImageOrSolidColorIsAppliedAndTheScreenReopensOnIt() {
        click(main, R.id.btnBackground);
        SelectBackgroundActivity screen = next(main, SelectBackgroundActivity.class);
        assertTrue(screen.findViewById(R.id.layoutSelectColor).isShown());
        // Confirming without changes stores the colour the screen opened with.
        click(screen, R.id.btnOK);
        assertEquals(0xFF34577C, app.getAppState().LastSelectedBackgroundColor);
        click(main, R.id.btnBackground);
        screen = next(main, SelectBackgroundActivity.class);
        click(screen, R.id.rbBackgroundImage);
        assertTrue(screen.findViewById(R.id.layoutSelectImage).isShown());
        ((Spinner) screen.findViewById(R.id.cboBackgroundImages)).setSelection(8);
        idle();
        ImageView preview = screen.findViewById(R.id.imgSelectBackground);
        // The preview shows the chosen image once the looper has run.
        assertEquals(0xFF2E8B7A, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(1, 1));
        click(screen, R.id.btnOK);
        assertTrue(screen.isFinishing());
        assertEquals(0xFF2E8B7A, backgroundPixel());
        assertEquals(R.drawable.mosaic1, app.getAppState().LastSelectedBackgroundImageId);

        click(main, R.id.btnBackground);
        screen = next(main, SelectBackgroundActivity.class);
        // Reopening restores both the selected image and the image mode.
        assertEquals(8, ((Spinner) screen.findViewById(R.id.cboBackgroundImages)).getSelectedItemPosition());
        assertTrue(screen.findViewById(R.id.layoutSelectImage).isShown());
        click(screen, R.id.rbBackgroundSolidColor);
        int color = pickColor(screen.findViewById(R.id.colorPickerView), 0.9f, 0.2f);
        LinearLayout swatch = screen.findViewById(R.id.layoutColorPreview);
        // The swatch follows each pick on the picker.
        assertEquals(color, ((ColorDrawable) swatch.getBackground()).getColor());
        click(screen, R.id.btnOK);
        assertEquals(color, backgroundPixel());
        assertEquals(AppState.BackgroundMode.Color, app.getAppState().LastSelectedBackgroundMode);

        click(main, R.id.btnBackground);
        screen = next(main, SelectBackgroundActivity.class);
        // With colour mode stored, the screen reopens on the colour panel.
        assertTrue(screen.findViewById(R.id.layoutSelectColor).isShown());
        click(screen, R.id.rbBackgroundImage);
        // Switching to image mode and then cancelling changes nothing.
        click(screen, R.id.btnCancel);
        assertTrue(screen.isFinishing());
        assertEquals(color, backgroundPixel());
    }

    @Test
    public void inStartupSelectModeCancelIsHiddenAndOkOpensTheMainScreen() {
        Intent intent = new Intent(main, SelectBackgroundActivity.class)
                .putExtra(SelectBackgroundActivity.StartupSelectMode, true);
        // The screen is built directly here rather than through next, since it is started with the
        // extra set.
        SelectBackgroundActivity screen = Robolectric.buildActivity(SelectBackgroundActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.btnCancel).getVisibility());
        click(screen, R.id.btnOK);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    SelectColorActivity openBrushEditor() {
        click(main, R.id.btnColor);
        return next(main, SelectColorActivity.class);
    }

    /** Sets sizes and colours in the editor, saves, and returns the saved brush. */
    PaintBrush saveBrush(float across) {
        SelectColorActivity editor = openBrushEditor();
        // The sizes are set after choosing the size option; progress 29 and 39 are saved as widths
        // 30 and 40, one more than each progress.
        click(editor, R.id.rbBrushSize);
        ((SeekBar) editor.findViewById(R.id.sbBrushSize)).setProgress(29);
        ((SeekBar) editor.findViewById(R.id.sbShadowSize)).setProgress(39);
        // The picker edits whichever colour option is checked, so the shadow is picked before
        // switching to the brush colour.
        click(editor, R.id.rbShadowColor);
        int shadow = pickColor(editor.findViewById(R.id.colorPickerView), 0.1f, 0.9f);
        click(editor, R.id.rbBrushColor);
        int brush = pickColor(editor.findViewById(R.id.colorPickerView), across, 0.1f);
        click(editor, R.id.btnSave);
        assertTrue(editor.isFinishing());
        PaintBrush saved = app.getPaintBrushProvider().getCurrentBrush();
        assertEquals(brush, saved.BrushColor);
        assertEquals(shadow, saved.ShadowColor);
        assertEquals(30, (int) saved.BrushWidth);
        assertEquals(40, (int) saved.ShadowWidth);
        return saved;
    }

    @Test
    public void savedBrushBecomesCurrentDrawsTheNextStrokeAndJoinsTheHistory() {
        PaintBrush saved = saveBrush(0.9f);
        View surface = main.findViewById(R.id.drawingSurfaceView);
        touch(surface, MotionEvent.ACTION_DOWN, 100, 400);
        // The single move is 100 px from the down point, well over the surface's 4 px tolerance,
        // so one quad is drawn.
        touch(surface, MotionEvent.ACTION_MOVE, 200, 400);
        touch(surface, MotionEvent.ACTION_UP, 200, 400);
        assertTrue(DrawingJobsTest.count(app.getDrawingController().getDrawingBitmap(), saved.BrushColor) > 100);
        // The history is kept in preferences as brush text forms, the newest first and followed by
        // ';'.
        String history = app.getSharedPreferences(ApplicationEx.SharedPrefsKey, Context.MODE_PRIVATE)
                .getString("BrushHistoryPrefsKey", "");
        assertTrue(history, history.startsWith(saved + ";"));
    }

    static void menu(SelectColorActivity editor, int item) {
        // Runs the options menu item with that id as if chosen from the menu.
        editor.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, item, 0);
        idle();
    }

    @Test
    public void brushMenuItemsSetTheEditorsControlsAndPreview() {
        PaintBrush saved = saveBrush(0.9f);
        // Index 1 is the brush that was current before the save, since the saved one went to the
        // front.
        PaintBrush original = app.getPaintBrushProvider().getBrushHistory().get(1);
        SelectColorActivity editor = openBrushEditor();
        SeekBar size = editor.findViewById(R.id.sbBrushSize);
        BrushPreviewView preview = editor.findViewById(R.id.brushPreviewView);

        menu(editor, R.id.menuItemPreviousBrushes);
        LinearLayout rows = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.scroller);
        // Two rows: the saved brush and the one before it.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).findViewById(R.id.preview).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The size bar holds the width minus 1, and the preview's stroke width follows the loaded
        // brush.
        assertEquals((int) original.BrushWidth - 1, size.getProgress());
        assertEquals((int) original.BrushWidth, preview.mPaintForeground.getStrokeWidth(), 0);
        menu(editor, R.id.menuItemPreviousBrushes);
        rows.getChildAt(0).findViewById(R.id.preview).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(29, size.getProgress());

        menu(editor, R.id.menuItemDefaultBrush);
        PaintBrush standard = app.getPaintBrushProvider().getDefaultBrush();
        assertEquals((int) standard.BrushWidth - 1, size.getProgress());
        // Loading the default brush also sets the blur bar to 10.
        assertEquals(10, ((SeekBar) editor.findViewById(R.id.sbBlurAmount)).getProgress());
        assertEquals(0xFFFFFFFF, preview.mPaintForeground.getColor());
        assertEquals(0xFF000000, preview.mPaintShadow.getColor());

        menu(editor, R.id.menuItemSwapColors);
        // Swap exchanges the foreground and shadow colours.
        assertEquals(0xFF000000, preview.mPaintForeground.getColor());
        assertEquals(0xFFFFFFFF, preview.mPaintShadow.getColor());

        menu(editor, R.id.menuItemRandomBrush);
        // A random brush needs confirming; its stroke width still follows the size bar.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotEquals(0xFF000000, preview.mPaintForeground.getColor());
        assertEquals(size.getProgress() + 1, preview.mPaintForeground.getStrokeWidth(), 0);
        click(editor, R.id.btnCancel);
        // Cancel leaves the current brush as it was saved.
        assertEquals(saved, app.getPaintBrushProvider().getCurrentBrush());
    }

    @Test
    @Config(qualifiers = "+ar-rEG")
    public void brushHistoryIsKeptOverARestart() {
        PaintBrush saved = saveBrush(0.5f);
        // Robolectric keeps one Application per test: the restart is its onCreate run again.
        app.onCreate();
        // A fresh MainActivity is launched against the re-created application state.
        main = (MainActivity) launchApp();
        SelectColorActivity editor = openBrushEditor();
        menu(editor, R.id.menuItemPreviousBrushes);
        LinearLayout rows = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.scroller);
        assertEquals(2, rows.getChildCount());
        BrushPreviewView row = rows.getChildAt(1).findViewById(R.id.preview);
        assertEquals(saved.BrushColor, row.mPaintForeground.getColor());
        assertEquals(saved.ShadowWidth, row.mPaintShadow.getStrokeWidth(), 0);
    }

    File[] saved(String suffix) {
        // Only names of digits and the suffix count, which leaves out other files such as the
        // shared scribbler.png; they are sorted by name.
        File[] files = app.getStorageDirectory().listFiles((dir, name) -> name.matches("\\d+\\." + suffix));
        Arrays.sort(files);
        return files;
    }

    void save(int size, int quality) {
        click(main, R.id.btnSave);
        SaveOptionsActivity options = next(main, SaveOptionsActivity.class);
        ((Spinner) options.findViewById(R.id.cboImageSize)).setSelection(size);
        ((Spinner) options.findViewById(R.id.cboImageQuality)).setSelection(quality);
        click(options, R.id.btnSave);
        assertTrue(options.isFinishing());
    }

    @Test
    public void saveWritesTheScaledImageWithItsSignatureAndTheDrawingsData() throws Exception {
        click(main, R.id.btnSave);
        click(next(main, SaveOptionsActivity.class), R.id.btnCancel);
        // Cancel writes no image.
        assertEquals(0, saved("png").length + saved("jpg").length);

        // Size 1 gives three quarters of the 1440 x 1280 image, 1080 x 960; quality 0 writes a
        // PNG.
        save(1, 0);
        File[] png = saved("png");
        assertEquals(1, png.length);
        Bitmap image = BitmapFactory.decodeFile(png[0].getPath());
        assertEquals(1080, image.getWidth());
        assertEquals(960, image.getHeight());
        int white = 0;
        // A 300 x 60 strip along the bottom-left edge must hold white pixels.
        for (int x = 0; x < 300; x++) {
            for (int y = 900; y < 960; y++) {
                white += image.getPixel(x, y) == 0xFFFFFFFF ? 1 : 0;
            }
        }
        assertTrue(white > 50);
        String stamp = png[0].getName().replace(".png", "");
        // The data file sits in the data directory under the image's name stamp with .dat.
        String data = new String(Files.readAllBytes(new File(app.getDataDirectory(), stamp + ".dat").toPath()));
        // It opens with the background section, the colour as a signed decimal int, then the
        // layers header; %n is the platform line separator.
        assertTrue(data, data.startsWith(String.format("[BACKGROUND]%nBackgroundColor:%d%n[DRAWINGLAYERS]%n", 0xFF34577C)));

        // Size 2 halves the image to 720 x 640 and quality 2 writes a JPEG.
        save(2, 2);
        File[] jpg = saved("jpg");
        assertEquals(1, jpg.length);
        byte[] bytes = Files.readAllBytes(jpg[0].toPath());
        // FF D8 is the JPEG start-of-image marker.
        assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(bytes, 2));
        image = BitmapFactory.decodeFile(jpg[0].getPath());
        assertEquals(720, image.getWidth());
        assertEquals(640, image.getHeight());
        assertTrue(new File(app.getDataDirectory(), jpg[0].getName().replace(".jpg", ".dat")).exists());
    }

    @Test
    public void shareWritesAHalfSizePngAndStartsAChooserForIt() {
        click(main, R.id.btnSend);
        // Share writes a fixed file name in the storage directory, at half the 1440 x 1280 size.
        File file = new File(app.getStorageDirectory(), "scribbler.png");
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        assertEquals(720, image.getWidth());
        assertEquals(640, image.getHeight());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which points at the file by its file uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
