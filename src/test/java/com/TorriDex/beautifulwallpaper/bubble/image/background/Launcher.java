package com.TorriDex.beautifulwallpaper.bubble.image.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

/** Test helper: starts the app as its launcher does and reaches its settings and remote config. */
final class Launcher {
    private Launcher() {
    }

    static ActivityController<topical> launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(topical.class, launch).setup();
    }

    /** The app's first start on this device, with nothing in the remote database yet. */
    static ActivityController<topical> firstLaunch() {
        FirebaseDatabase.getInstance().getReference("/").setValue(null);
        return launch();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("columns", 0);
    }

    static String setting(String key) {
        return prefs().getString(key, "");
    }

    /** A first start on an empty remote database, then a start that fetches the changed defaults. */
    static ActivityController<topical> launchWith(Consumer<lang> change) {
        firstLaunch();
        lang config = new Gson().fromJson(setting("handicap"), lang.class);
        config.entire = 1000;
        change.accept(config);
        publish(config, prefs().getLong("animalsex", 0) + 1);
        return launch();
    }

    static void publish(lang config, long version) {
        cest node = new cest();
        node.throwing = config;
        node.badger = version;
        FirebaseDatabase.getInstance().getReference(setting("ibiza") + setting("lahar")).setValue(node);
    }

    static cest remote() {
        final cest[] node = new cest[1];
        FirebaseDatabase.getInstance().getReference(setting("ibiza") + setting("lahar"))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        node[0] = snapshot.getValue(cest.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return node[0];
    }

    /** An ad line on the AdMob network: limit 10, the offset, 10 clicks, always due, 1000 shows. */
    static String line(long offset, String unit) {
        return "10," + offset + ",10,0,1,1000," + setting("capri") + "," + unit;
    }

    /** Clicks the gallery's set button and builds the screen it opens. */
    static ActivityController<serial> openSerial(Activity gallery) {
        gallery.findViewById(R.id.kareem).performClick();
        return Robolectric.buildActivity(serial.class, shadowOf(gallery).getNextStartedActivity()).setup();
    }
}
