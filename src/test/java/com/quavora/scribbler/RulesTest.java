/*
 * Checks model and storage rules apart from the screens: the brush's text form, the brush
 * history's size and order, the serialized background, replay of recorded path actions, and the
 * file sizes of JPEG qualities.
 */
package com.quavora.scribbler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Path;

import com.quavora.scribbler.app.AppState;
import com.quavora.scribbler.app.FileOperationsController;
import com.quavora.scribbler.model.DrawingLayer;
import com.quavora.scribbler.model.PaintBrush;
import com.quavora.scribbler.model.PaintBrushProvider;
import com.quavora.scribbler.model.PathAction;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

public class RulesTest extends AppTest {

    @Test
    public void paintBrushSurvivesItsTextForm() {
        PaintBrush brush = new PaintBrush();
        brush.BrushColor = Color.TRANSPARENT;
        brush.ShadowColor = 0x99000000;
        brush.BrushWidth = 12.7f;
        brush.ShadowWidth = 27;
        brush.BlurAmount = 2.5f;
        brush.PaintCap = Paint.Cap.ROUND;
        String text = brush.toString();
        // Six fields split by ':': colours as # and hex without leading zeros, widths and blur cut
        // to whole numbers (12.7 becomes 12, 2.5 becomes 2), then the cap's name.
        assertEquals("#0:#99000000:12:27:2:ROUND", text);
        PaintBrush read = new PaintBrush(text);
        assertEquals(text, read.toString());
        assertEquals(0x99000000, read.ShadowColor);
        assertEquals(Paint.Cap.ROUND, read.PaintCap);

        // A string with only five fields ends with BrushColor 0 and cap SQUARE, so its first
        // colour is not taken.
        PaintBrush partial = new PaintBrush("#FFFFFFFF:#FF000000:12:27:2");
        assertEquals(0, partial.BrushColor);
        assertEquals(Paint.Cap.SQUARE, partial.PaintCap);
    }

    @Test
    public void brushHistoryKeepsTwentyNewestFirstWithoutRepeats() {
        PaintBrushProvider provider = app.getPaintBrushProvider();
        // The list is fetched once and checked after later setBrush calls, so the test relies on
        // it being the live history.
        ArrayList<PaintBrush> history = provider.getBrushHistory();
        for (int width = 1; width <= 25; width++) {
            PaintBrush brush = new PaintBrush();
            brush.BrushWidth = width;
            provider.setBrush(brush);
        }
        // After widths 1 to 25, the 20 kept are 25 down to 6, newest first.
        assertEquals(20, history.size());
        assertEquals(25, (int) history.get(0).BrushWidth);
        assertEquals(6, (int) history.get(19).BrushWidth);

        PaintBrush again = new PaintBrush();
        again.BrushWidth = 10;
        // Setting width 10 again puts the new object at the front and drops the old width-10
        // entry, so the size stays 20 and 25 becomes the previous brush.
        provider.setBrush(again);
        assertEquals(20, history.size());
        assertSame(again, history.get(0));
        assertEquals(25, (int) provider.getPreviousBrush().BrushWidth);
        int tens = 0;
        for (PaintBrush brush : history) {
            tens += brush.BrushWidth == 10 ? 1 : 0;
        }
        assertEquals(1, tens);
    }

    @Test
    public void serializedBackgroundNamesItsModeAndValue() {
        AppState state = new AppState();
        // The colour is written as a signed decimal int.
        assertEquals("BackgroundColor:-65536", state.getSerializedBackground());
        state.LastSelectedBackgroundMode = AppState.BackgroundMode.Image;
        state.LastSelectedBackgroundImageId = R.drawable.bricks2;
        assertEquals("BackgroundImage:" + R.drawable.bricks2, state.getSerializedBackground());
    }

    @Test
    public void pathActionsReplayTheStrokeAsDrawn() {
        DrawingLayer layer = new DrawingLayer(0, 0, app.getPaintBrushProvider());
        layer.moveTo(10, 20);
        layer.quadTo(50, 80, 90, 20);
        layer.lineTo(100, 30);
        Path replayed = new Path();
        for (PathAction action : layer.getPathActions()) {
            action.applyToPath(replayed);
        }
        Path drawn = new Path();
        drawn.moveTo(10, 20);
        drawn.quadTo(50, 80, 90, 20);
        drawn.lineTo(100, 30);
        // The approximated points of both paths must match exactly.
        assertArrayEquals(drawn.approximate(0.5f), replayed.approximate(0.5f), 0);
    }

    File saveAt(String quality) {
        FileOperationsController files = app.getFileOperationsController();
        files.save(FileOperationsController.ImageSizeFull, quality);
        File[] all = app.getStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
        // The newest file is the lexically greatest name, so each save must get a name that sorts
        // after the one before; the test sleeps between saves for that.
        File newest = all[0];
        for (File file : all) {
            newest = file.getName().compareTo(newest.getName()) > 0 ? file : newest;
        }
        return newest;
    }

    @Test
    public void jpegQualityFallsFromBestToHighToMediumAtFullSize() throws Exception {
        long best = saveAt(FileOperationsController.ImageQualityBestJpg).length();
        Thread.sleep(2);
        long high = saveAt(FileOperationsController.ImageQualityHigh).length();
        Thread.sleep(2);
        File medium = saveAt(FileOperationsController.ImageQualityMedium);
        assertTrue(best + " > " + high + " > " + medium.length(), best > high && high > medium.length());
        // Full size is 1440 px wide.
        assertEquals(1440, BitmapFactory.decodeFile(medium.getPath()).getWidth());
    }
}
