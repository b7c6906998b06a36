/*
 * Robolectric tests for the background and theme pickers: choosing a preset, taking a camera or
 * gallery picture through the 3:5 crop, keeping the camera's output path across recreation, and
 * storing a theme. Screens are opened from the intents that taps on the home screen start, using
 * the Screens helpers: tap returns the started intent or null, and start builds an activity from
 * that intent. Results are checked in the preferences the screens write (BACKGROUNG_IMAGE_NO,
 * VIDEO_PATH, THEME_NO) and in the backgrounds that other screens then draw. MediaStoreScan is
 * registered under the media store authority so the app's call into it returns a file uri.
 */
package com.lanvilin.idial.screen;

import static com.lanvilin.idial.screen.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import image.rb.crop.CropImage;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAndThemeTest {

    /** The phone's media store, which scans the camera's output file before the camera starts. */
    public static class MediaStoreScan extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Whatever the method name, the path argument comes back as a file uri under
            // EXTRA_STREAM.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        /**
         * The remaining provider operations return true, null or zero and store nothing.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void presetIsMarkedStoredAndShownOnEveryScreen() {
        Activity_SetBackground screen = start(Activity_SetBackground.class, tap(home(), R.id.selectimg));
        GridView grid = screen.findViewById(R.id.gridView1);
        // Lets the grid's adapter lay out its cells before they are counted.
        idle();
        // Six cells: cell 0 for a custom picture, drawn with bg_s0, and then one cell for each of
        // the five presets.
        assertEquals(6, grid.getChildCount());
        assertEquals(R.drawable.bg_s0, drawableId(grid.getChildAt(0).findViewById(R.id.grid_item_image).getBackground()));
        // Nothing is stored yet, so the default 1 applies: cell 1 carries the mark and cell 0 does
        // not.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.selected_img).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.selected_img).getVisibility());

        // Clicking cell 4 stores 4 and closes the picker; bg4 then shows on the home, dial and
        // theme screens.
        grid.performItemClick(grid.getChildAt(4), 4, 0);
        assertEquals(4, prefs().getInt("BACKGROUNG_IMAGE_NO", 1));
        assertTrue(screen.isFinishing());
        assertEquals(R.drawable.bg4, drawableId(home().findViewById(R.id.image_back).getBackground()));
        // Clearing this flag lets the dial pad open without also launching its help video.
        prefs().edit().putBoolean("video_load", false).commit();
        Activity dial = start(Activity_Dial.class, new Intent(app(), Activity_Dial.class));
        assertEquals(R.drawable.bg4, drawableId(dial.findViewById(R.id.image_back).getBackground()));
        Activity theme = start(Activity_ThemeSelection.class, new Intent(app(), Activity_ThemeSelection.class));
        assertEquals(R.drawable.bg4, drawableId(theme.findViewById(R.id.image_back).getBackground()));
    }

    /** Hands the picture file to the app as the camera or gallery would, and returns the crop's size. */
    static int[] cropStoredFrom(Activity_SetBackground screen, int pictureId, int width, int height) throws Exception {
        ((GridView) screen.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        // Clicking cell 0 pops a chooser dialog, and pictureId picks its camera or gallery button.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(pictureId).performClick();
        assertFalse(chooser.isShowing());
        Intent request = shadowOf(screen).getNextStartedActivity();
        // A camera request names its output file in EXTRA_OUTPUT, so the picture must be written
        // there; a gallery request has no such extra, so a cache file is used and its uri is
        // returned as the result data.
        File picture = request.hasExtra(MediaStore.EXTRA_OUTPUT)
                ? new File(request.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath())
                : new File(app().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank bitmap of the requested size, saved as a JPEG so that the crop reads real
            // dimensions from it.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop request must ask for a 3:5 aspect ratio.
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(5, crop.getIntExtra("aspectY", 0));
        // CropImage really runs here; creating it is enough for it to finish with RESULT_OK.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Handing the crop result back makes the screen store mode 0 and the cropped file's path.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        assertEquals(0, prefs().getInt("BACKGROUNG_IMAGE_NO", 1));
        Bitmap stored = BitmapFactory.decodeFile(prefs().getString("VIDEO_PATH", ""));
        return new int[]{stored.getWidth(), stored.getHeight()};
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraOrGalleryPictureIsCroppedToThreeByFiveAndShown() throws Exception {
        // Registered before the screen opens, so the camera path's media store call succeeds.
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        Activity_SetBackground screen = start(Activity_SetBackground.class, tap(home(), R.id.selectimg));
        // A 600x400 camera picture: height 400 limits the 3:5 box, so its width is 400*3/5 = 240
        // and the crop is 240x400.
        assertArrayEquals(new int[]{240, 400}, cropStoredFrom(screen, R.id.camera, 600, 400));
        // A 300x900 gallery picture: width 300 limits the box, so its height is 300*5/3 = 500 and
        // the crop is 300x500.
        assertArrayEquals(new int[]{300, 500}, cropStoredFrom(screen, R.id.gallery, 300, 900));
        // A fresh home screen from the launcher intent must show the stored picture; its width of
        // 300 shows it is the latest, gallery crop.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        ImageView background = home.get().findViewById(R.id.image_back);
        assertEquals(300, background.getDrawable().getIntrinsicWidth());

        GridView grid = start(Activity_SetBackground.class, tap(home.get(), R.id.selectimg)).findViewById(R.id.gridView1);
        // Preset 2 is picked after the custom picture was stored.
        grid.performItemClick(null, 2, 0);
        // On resume the existing home re-reads the choice: it clears the picture drawable and sets
        // bg2 as its background.
        home.pause().resume();
        assertNull(background.getDrawable());
        assertEquals(R.drawable.bg2, drawableId(background.getBackground()));
    }

    @Test
    public void cameraPictureIsCroppedAfterTheScreenWasRecreated() {
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
        ActivityController<Activity_SetBackground> screen =
                Robolectric.buildActivity(Activity_SetBackground.class, tap(home(), R.id.selectimg)).setup();
        ((GridView) screen.get().findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent request = shadowOf(screen.get()).getNextStartedActivity();
        // Recreation replaces the activity instance before the camera result arrives.
        screen.recreate();
        // The camera returns no data, yet the crop must still get the EXTRA_OUTPUT path, so the
        // screen has to keep that path across recreation.
        shadowOf(screen.get()).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertEquals(request.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath(),
                shadowOf(screen.get()).getNextStartedActivity().getStringExtra("image-path"));
    }

    @Test
    public void themeIsMarkedAndStored() {
        Activity_ThemeSelection screen = start(Activity_ThemeSelection.class, tap(home(), R.id.selecttheme));
        // With nothing stored, theme 1 is marked and the others are hidden with INVISIBLE rather
        // than GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.theme_select1).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.theme_select4).getVisibility());
        // Tapping t4 stores 4 and closes the theme screen.
        screen.findViewById(R.id.t4).performClick();
        assertEquals(4, prefs().getInt("THEME_NO", 1));
        assertTrue(screen.isFinishing());
    }
}
