/*
 * Checks the main screen's help overlay, Back and Menu key handling and the reusable SimpleDialog,
 * acting only through views, clicks and key events and reading results from what is shown.
 */
package com.quavora.scribbler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenJobsTest extends AppTest {

    String infoTitle() {
        return ((TextView) main.findViewById(R.id.txtInfoTitle)).getText().toString();
    }

    String infoPage() {
        ScrollView page = main.findViewById(R.id.svInfo);
        View content = page.getChildAt(0);
        // The page's only child is either the text itself or a layout whose first child is the
        // text, so both forms are accepted.
        TextView text = content instanceof TextView ? (TextView) content : (TextView) ((ViewGroup) content).getChildAt(0);
        return text.getText().toString();
    }

    @Test
    public void helpPagesShowEachButtonsTitleAndPageAndLinksOpenAViewer() {
        // Each row holds a help button, the title string it should show and the page string it
        // should show.
        int[][] pages = {
                { R.id.btnInfoNew, R.string.info_title_new, R.string.info_detail_new },
                { R.id.btnInfoBackground, R.string.info_title_background, R.string.info_detail_background },
                { R.id.btnInfoColor, R.string.info_title_brush, R.string.info_detail_brush },
                { R.id.btnInfoSelectImage, R.string.info_title_image, R.string.info_detail_image },
                { R.id.btnInfoUndo, R.string.info_title_undo, R.string.info_detail_undo },
                { R.id.btnInfoRedo, R.string.info_title_redo, R.string.info_detail_redo },
                { R.id.btnInfoSave, R.string.info_title_save, R.string.info_detail_save },
                { R.id.btnInfoSend, R.string.info_title_share, R.string.info_detail_share },
                { R.id.btnInfoPreview, R.string.info_title_preview, R.string.info_detail_preview },
                { R.id.btnInfoMain, R.string.info_title_info, R.string.info_detail_info } };
        click(main, R.id.btnInfo);
        View overlay = main.findViewById(R.id.infoOverlay);
        assertTrue(overlay.isShown());
        for (int[] page : pages) {
            // The help buttons are driven by a touch down, not a click.
            touch(main.findViewById(page[0]), MotionEvent.ACTION_DOWN, 5, 5);
            assertEquals(main.getString(page[1]), infoTitle());
            assertEquals(main.getString(page[2]), infoPage());
        }
        // The link opens a viewer through an ACTION_VIEW intent carrying its address.
        click(main, R.id.txtTwitterLink);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://www.twitter.com/sampleauthor"), view.getData());
        click(main, R.id.imgInfoClose);
        assertFalse(overlay.isShown());
    }

    /** Hands the key to the window's decor view, where the system delivers it. */
    static void press(MainActivity activity, int keyCode) {
        View window = activity.getWindow().getDecorView();
        // Both down and up are sent, since one key press is that pair of events.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    @Test
    public void backClosesHelpThenPreviewThenExitsOnASecondPress() {
        // Help and preview are opened together so the order in which Back closes them can be seen.
        click(main, R.id.btnInfo);
        click(main, R.id.btnPreview);
        press(main, KeyEvent.KEYCODE_BACK);
        assertFalse(main.findViewById(R.id.infoOverlay).isShown());
        assertTrue(main.findViewById(R.id.previewOverlay).isShown());
        press(main, KeyEvent.KEYCODE_BACK);
        assertFalse(main.findViewById(R.id.previewOverlay).isShown());
        // The first Back with no overlay open only shows a toast; only the next press finishes the
        // activity.
        press(main, KeyEvent.KEYCODE_BACK);
        assertEquals("Press Back button again to exit Scribbler", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        press(main, KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuKeyHidesAndShowsTheControls() {
        // Menu toggles the button bar and the scroll bar together between GONE and VISIBLE.
        press(main, KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, main.findViewById(R.id.layoutButtons).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.surfaceScrollingView).getVisibility());
        press(main, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutButtons).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.surfaceScrollingView).getVisibility());
    }

    @Test
    public void simpleDialogShowsItsMessageAndButtonsAndCancelDismisses() {
        boolean[] ok = { false };
        SimpleDialog dialog = new SimpleDialog(main);
        dialog.setMessage("Clear the drawing?");
        dialog.setButtonLabels("Clear", "Keep");
        // The listener writes into an array because a lambda can only capture effectively final
        // locals.
        dialog.setOkListener(v -> ok[0] = true);
        dialog.show();
        idle();
        assertEquals("Clear the drawing?", ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals("Keep", ((TextView) dialog.findViewById(R.id.btnCancel)).getText().toString());
        // OK runs the listener, while Cancel is what dismisses the dialog.
        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(ok[0]);
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        SimpleDialog notice = new SimpleDialog(main);
        // With only an OK button, Cancel is GONE and the default message is shown when none was
        // set.
        notice.setButtonOptions(SimpleDialog.ButtonOptions.Ok);
        notice.show();
        assertEquals(View.GONE, notice.findViewById(R.id.btnCancel).getVisibility());
        assertEquals("Press OK to confirm.", ((TextView) notice.findViewById(R.id.txtMessage)).getText().toString());
    }
}
