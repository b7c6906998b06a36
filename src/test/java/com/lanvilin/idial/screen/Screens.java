/*
 * Static helpers shared by the screen tests: the application and its default preferences, starting
 * an activity with a check that the intent targets the expected class, tapping a view and
 * collecting what it launched, running pending main-looper work, and finding which resource a
 * drawable came from.
 */
package com.lanvilin.idial.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the app's screens as a user reaches them. */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The home screen, started as the launcher starts the app. */
    static MainActivity home() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launcher intent must target MainActivity before it is started.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return start(MainActivity.class, launcher);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view and returns the activity that the tap started, or null. */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling first lets work posted by the click run before the started-activity queue is
        // read.
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int drawableId(Drawable drawable) {
        // This gives the resource id that the shadow recorded when the drawable was created from a
        // resource.
        return shadowOf(drawable).getCreatedFromResId();
    }
}
