/*
 * Tests the gallery activity topical end to end under Robolectric. Native graphics gives decoded
 * bitmaps real pixels, so wallpapers can be told apart by colour. AsyncTasks are captured in a
 * list rather than run, and runBackground drains them in a chosen order before idling the main
 * looper; this lets a test decide which of two image loads finishes last. Wallpapers are located
 * through their names in R.array.circle and the resource type held in the "mixer" setting. Each
 * action is then checked for its effect, its "inferior" record, its two counters and the serial
 * screen it opens.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The gallery screen starts, browses, sets, saves and shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Every setting that the first launch must store with a non-empty value; the first test checks
     * each one.
     */
    private static final String SETTINGS = "quite detects titled maahir pins sexo greek older grad downtown icelandic capri issuer"
            + " dock vincent handsome seasoned ekalavya pleasure torres fingers silver revelation phases windshield divorced"
            + " hint occurring profit teamwork mixer amitabhaamitav emission shrivatsa ventura paying yakima unused buddy udit"
            + " meghnad anangaanang ethiopia bloody locality youngest sapiens caesar refuse audited todos niranjan ashcroft"
            + " lending fatty stretches henderson michelle verify trainees regulate thongs flaws fasteners lowell ibiza lahar"
            + " displaying pearce rumble";

    /**
     * Tasks the app hands to AsyncTask. The executor override in start fills this list, and
     * runBackground empties it.
     */
    private final List<Runnable> background = new ArrayList<>();
    private topical activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        // The override is installed before launch, so the launch's own tasks also land in the list
        // instead of running.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity = Launcher.firstLaunch().get();
        // Draining the launch's tasks oldest first puts the first wallpaper on screen before any
        // test body runs.
        runBackground(false);
        prefs = Launcher.prefs();
    }

    /**
     * A task may queue further tasks while it runs, so emptiness is checked again after each one.
     * newestFirst reverses the order so that older work finishes last.
     */
    private void runBackground(boolean newestFirst) {
        while (!background.isEmpty()) {
            background.remove(newestFirst ? background.size() - 1 : 0).run();
        }
        // AsyncTask results are posted to the main thread, so the looper is idled to deliver them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Images are compared by one middle pixel; for a 1080x1920 bitmap that is (540, 960).
     */
    private int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type.
     */
    private int wallpaperId(int position) {
        String name = activity.getResources().getStringArray(R.array.circle)[position];
        return activity.getResources().getIdentifier(name, prefs.getString("mixer", ""), activity.getPackageName());
    }

    private int wallpaperColour(int position) {
        return centre(BitmapFactory.decodeResource(activity.getResources(), wallpaperId(position)));
    }

    /** Clicks the button, which asks for storage, and grants what it asked for. */
    private void clickAndGrant(int button) {
        activity.findViewById(button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // "examples", which a finished save raises, is still 0 while the permission is pending.
        assertEquals(0, prefs.getLong("examples", 0));
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        // Granting in the shadow does not deliver a result, so onRequestPermissionsResult is
        // called by hand with the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /**
     * The cast fails if the big view holds anything other than a BitmapDrawable.
     */
    private int shownColour() {
        ImageView big = activity.findViewById(R.id.kitchens);
        return centre(((BitmapDrawable) big.getDrawable()).getBitmap());
    }

    /** The action is recorded in "inferior" and in this launch's and all launches' counters. */
    private void assertRecordedAndSerialOpened(String inferior, String launchCounter, String totalCounter) {
        assertEquals(inferior, prefs.getString("inferior", null));
        assertEquals(1, prefs.getLong(launchCounter, 0));
        assertEquals(1, prefs.getLong(totalCounter, 0));
        // getNextStartedActivity also removes the intent from the shadow's queue, so a later call
        // sees the next one.
        assertEquals(serial.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startReadsSettingsAndShowsThumbnailsAndFirstWallpaper() {
        for (String key : SETTINGS.split(" ")) {
            // The key is the assertion message, so a failure names the empty setting.
            assertNotEquals(key, "", prefs.getString(key, ""));
        }
        Gallery gallery = activity.findViewById(R.id.pollutants);
        // One thumbnail for each entry of R.array.honor.
        assertEquals(activity.getResources().getStringArray(R.array.honor).length, gallery.getAdapter().getCount());
        assertNotNull(((ImageView) gallery.getSelectedView()).getDrawable());
        assertEquals(wallpaperColour(0), shownColour());
    }

    @Test
    public void browsingCancelsTheRunningLoadAndShowsTheSelectedWallpaper() {
        Gallery gallery = activity.findViewById(R.id.pollutants);
        gallery.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is selected while position 1's load is still waiting in background.
        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The older load would finish last; cancelled, it cannot overwrite the new wallpaper.
        runBackground(true);
        // Newest first runs position 2's load before position 1's, and position 2's colour is
        // still the one shown.
        assertEquals(wallpaperColour(2), shownColour());
    }

    @Test
    public void setMakesTheSelectedImageTheWallpaperAndRecordsIt() {
        // The wallpaper is set without queued work: the shadow's system bitmap is read right after
        // the click, with nothing drained.
        activity.findViewById(R.id.kareem).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(wallpaperColour(0), centre(wallpaper));
        // A set is recorded as the "verify" text and counted in "growers" and "manages".
        assertRecordedAndSerialOpened(prefs.getString("verify", ""), "growers", "manages");
    }

    @Test
    public void saveAsksForStorageThenCopiesTheImageToDownloads() throws Exception {
        clickAndGrant(R.id.warren);
        // The file name joins the "buddy" setting, the "ventura" setting, the wallpaper's name,
        // the "shrivatsa" setting and the "unused" setting, in that order.
        String name = prefs.getString("buddy", "") + prefs.getString("ventura", "")
                + activity.getResources().getStringArray(R.array.circle)[0] + prefs.getString("shrivatsa", "") + prefs.getString("unused", "");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        byte[] image;
        // The raw resource bytes are the expected content, so the file must be a byte-for-byte
        // copy, not a re-encoded bitmap.
        try (InputStream raw = activity.getResources().openRawResource(wallpaperId(0))) {
            image = raw.readAllBytes();
        }
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
        // The first insert is a MediaStore row that points at the file, with a generic image MIME
        // type and an added date.
        ContentValues inserted = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved.getAbsolutePath(), inserted.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/*", inserted.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertNotNull(inserted.getAsLong(MediaStore.Images.Media.DATE_ADDED));
        // The record is the "udit" setting followed by the file name.
        assertRecordedAndSerialOpened(prefs.getString("udit", "") + name, "examples", "subscribe");

        // Saving the same wallpaper again replaces the file instead of adding to it.
        activity.findViewById(R.id.warren).performClick();
        // The bytes match again; had the second save appended, the file would be twice as long.
        assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void shareWritesAPngAndOffersItsContentUriInAChooser() throws Exception {
        // Sharing also asks for storage and then opens a chooser titled with the "regulate"
        // setting.
        clickAndGrant(R.id.protein);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(prefs.getString("regulate", ""), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri whose authority is the package name.
        assertEquals(activity.getPackageName(), uri.getAuthority());
        assertEquals("image/png", send.getType());
        // Reading through the content resolver shows that the Uri resolves, and the PNG decodes to
        // the first wallpaper's colour.
        try (InputStream shared = activity.getContentResolver().openInputStream(uri)) {
            Bitmap png = BitmapFactory.decodeStream(shared);
            assertEquals(wallpaperColour(0), centre(png));
        }
        // The flag gives the receiving app read access to the Uri.
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
