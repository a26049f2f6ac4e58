/*
 * Checks the remote config node at "ibiza" + "lahar": a cest with its version in badger and a lang
 * config in throwing. On a first start with an empty database the app uploads its defaults under
 * the version in "quite". It caches the config as Gson JSON in "handicap" and its version in
 * "animalsex". A later start with a network fetches a node one version higher and applies it; an
 * equal version or 999 leaves the cache in place.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote config under ibiza+lahar against the cached one. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * The same "columns" preferences the app writes; they are read after each launch.
     */
    private final SharedPreferences prefs = Launcher.prefs();

    /** First start on an empty database, then a debug config under the next version is fetched. */
    private lang fetchDebugConfig() {
        Launcher.firstLaunch();
        // The defaults' version is the "quite" setting read as a number.
        long defaults = Long.parseLong(Launcher.setting("quite"));
        cest uploaded = Launcher.remote();
        assertEquals(defaults, uploaded.badger);
        assertEquals(Long.parseLong(Launcher.setting("pins")), uploaded.throwing.entire);
        // The cache holds exactly Gson's JSON of the uploaded config.
        assertEquals(new Gson().toJson(uploaded.throwing), prefs.getString("handicap", ""));
        assertEquals(defaults, prefs.getLong("animalsex", 0));

        // debug is a copy of the cache with only dell and response21 changed.
        lang debug = new Gson().fromJson(prefs.getString("handicap", ""), lang.class);
        debug.dell = Launcher.setting("profit");
        debug.response21 = Launcher.line(0, "auto");
        // Publishing one version higher makes the next launch fetch it.
        Launcher.publish(debug, defaults + 1);
        Launcher.launch();
        return debug;
    }

    /**
     * release differs from the cache only in its dell value, "teamwork".
     */
    private lang release() {
        lang release = new Gson().fromJson(prefs.getString("handicap", ""), lang.class);
        release.dell = Launcher.setting("teamwork");
        return release;
    }

    @Test
    public void firstStartUploadsTheDefaultsAndAnotherVersionIsFetchedCachedAndApplied() {
        lang debug = fetchDebugConfig();
        assertEquals(Long.parseLong(Launcher.setting("quite")) + 1, prefs.getLong("animalsex", 0));
        assertEquals(new Gson().toJson(debug), prefs.getString("handicap", ""));
        // The debug code turns error toasts on instead of loading the config's ads.
        assertTrue(prefs.getBoolean("abhyudaya", false));
        // No key starts with "annie", so no ad count was written.
        assertTrue(prefs.getAll().keySet().stream().noneMatch(key -> key.startsWith("annie")));
    }

    @Test
    public void anEqualVersionOr999AppliesTheCacheAndNoNetworkNeverFetches() {
        lang debug = fetchDebugConfig();
        String cached = new Gson().toJson(debug);
        long version = prefs.getLong("animalsex", 0);

        // An equal version is not fetched: the cache and "abhyudaya" stay unchanged.
        Launcher.publish(release(), version);
        Launcher.launch();
        assertEquals(cached, prefs.getString("handicap", ""));
        assertTrue(prefs.getBoolean("abhyudaya", false));

        // 999 is not fetched either, even though it differs from the cached version.
        Launcher.publish(release(), 999);
        Launcher.launch();
        assertEquals(cached, prefs.getString("handicap", ""));
        assertTrue(prefs.getBoolean("abhyudaya", false));

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the launch skips the fetch, so the cached version stays.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Launcher.publish(release(), version + 1);
        Launcher.launch();
        assertEquals(version, prefs.getLong("animalsex", 0));
        assertTrue(prefs.getBoolean("abhyudaya", false));

        // With the network back, the new version is fetched and its config applied.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Launcher.launch();
        assertEquals(version + 1, prefs.getLong("animalsex", 0));
        // "abhyudaya" turning false shows that release's config is now applied.
        assertFalse(prefs.getBoolean("abhyudaya", false));
    }
}
