/*
 * Runs the app's launcher activity once under Robolectric to look at its first screen; it asserts
 * nothing. It takes the launch intent from the package manager and loads the activity class that
 * intent names. It then lets background work settle and prints the screen's class, thumbnail
 * count, selected wallpaper name and three button labels. Finally it draws the decor view into
 * target/start.png.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric: `mvn test -Dtest=StartApp`. Opens the launcher activity from the
 * manifest's launcher intent, prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launch intent. asSubclass throws if that class is
        // not an Activity.
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Twenty rounds of a 50 ms sleep and a main-looper idle, about one second in all, give
        // background loads time to post their results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Gallery gallery = activity.findViewById(R.id.pollutants);
        String[] names = activity.getResources().getStringArray(R.array.circle);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Thumbnails: " + gallery.getAdapter().getCount());
        System.out.println("Big view: " + names[gallery.getSelectedItemPosition()]);
        for (int id : new int[]{R.id.kareem, R.id.warren, R.id.protein}) {
            System.out.println("Button: " + ((Button) activity.findViewById(id)).getText());
        }
        View root = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so its size fits the bitmap; a width or height of 0
        // would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }
}
