/*
 * Base for the app's Robolectric tests: before each test it starts the launcher activity as the
 * system would, and its static helpers stand in for user input. Each helper that acts on a view
 * then runs the main looper, so posted work has finished before a test asserts.
 */
package com.quavora.scribbler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.quavora.scribbler.app.ApplicationEx;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the app from its launcher intent at a phone-sized screen, and drives it as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected MainActivity main;
    protected ApplicationEx app;

    @Before
    public void launch() {
        main = (MainActivity) launchApp();
        app = (ApplicationEx) main.getApplication();
    }

    static Activity launchApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quavora.scribbler");
        try {
            // The class comes from the launch intent's component, so the test starts whichever
            // activity the package declares as its launcher.
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, launch).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of surfacing as a checked exception.
            throw new AssertionError(e);
        }
    }

    static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and no meta state is set; the event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Starts the activity that {@code from} asked for, after checking it is {@code cls}. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the latest start request off the activity's queue, so each call uses up one
        // intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
