/*
 * Drives the gallery activity topical and the wait screen martha under Robolectric and checks what
 * AdManager reports afterwards: its static loaded ad, current slot and network, and the per-key
 * show and click counters in the "columns" preferences. Launcher publishes a remote config whose
 * ad lines come from Launcher.line, and a later launch applies it. Counter keys are read through
 * Launcher.setting, so the tests follow whatever names the first launch stored. AdManager keeps
 * its state in static fields, so each test sets the network it needs before loading anything.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.sql.Date;
import java.time.Duration;

/** The gallery's ads, the wait screen and the ad counters. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void galleryShowsTheAutoAdThenThePreloadedOneAfterTheWaitScreen() {
        // response21 gets an offset-0 line and response22 an offset-3000 line. After launch the
        // first has one show under the "handsome" key, and the second is preloaded into the
        // "seasoned" slot.
        ActivityController<topical> controller = Launcher.launchWith(config -> {
            config.response21 = Launcher.line(0, "auto-unit");
            config.response22 = Launcher.line(3000, "scroll-unit");
            config.seminar = 2;
        });
        topical activity = controller.get();
        String scroll = Launcher.setting("seasoned");
        assertEquals(1, AdManager.getShowCount(activity, Launcher.setting("handsome")));
        assertTrue(AdManager.isAdReady(activity));
        assertEquals(scroll, AdManager.currentSlot);

        Gallery gallery = activity.findViewById(R.id.pollutants);
        ShadowActivity.IntentForResult wait = null;
        // Binding thumbnail views is what brings on the wait screen. The loop binds up to 20 times
        // and stops at the first activity started for a result; if none starts, wait stays null
        // and the next line throws.
        for (int bind = 0; bind < 20 && wait == null; bind++) {
            gallery.getAdapter().getView(0, null, gallery);
            wait = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(martha.class.getName(), wait.intent.getComponent().getClassName());
        // The wait screen receives the 3000 offset from response22's line as its "lobbying" extra.
        assertEquals(3000, wait.intent.getLongExtra("lobbying", 0));
        assertEquals(1, AdManager.getShowCount(activity, scroll));
        // "silver" sums shows over all keys: the one at launch plus this one makes 2.
        assertEquals(2, AdManager.getShowCount(activity, Launcher.setting("silver")));

        // A RESULT_OK from the wait screen shows the preloaded ad, which is then no longer loaded,
        // and "franz" takes the "windshield" value.
        shadowOf(activity).receiveResult(wait.intent, Activity.RESULT_OK, new Intent());
        assertFalse(AdManager.admobAd.isLoaded());
        assertEquals(Launcher.setting("windshield"), Launcher.setting("franz"));

        // Coming back to the gallery preloads the next ad.
        controller.pause().resume();
        assertTrue(AdManager.isAdReady(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void waitScreenReturnsOkAfterItsDelayAndWithoutExtrasStaysOpen() {
        Launcher.firstLaunch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), martha.class)
                .putExtra("lobbying", 500L).putExtra("tarakeshwar", "Please wait");
        martha wait = Robolectric.buildActivity(martha.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) wait.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Please wait", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals(Launcher.setting("phases"), Launcher.setting("franz"));
        assertFalse(wait.isFinishing());

        // Idling exactly the 500 ms given in "lobbying" is enough for the delayed finish to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(wait.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wait).getResultCode());
        assertTrue(shadowOf(wait).getResultIntent().hasExtra(Launcher.setting("lowell")));

        // tues opened without extras has no delay, so a full minute of idling leaves it open.
        tues message = Robolectric.buildActivity(tues.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(message.isFinishing());
    }

    @Test
    public void finishedUnityAdsCountTodaysClicksPerKeyAndForAllKeys() {
        topical activity = Launcher.firstLaunch().get();
        // The "issuer" setting names the network whose unit ids need a "#", as the last test
        // shows.
        AdManager.setNetwork(Launcher.setting("issuer"));
        // With a delay of 0 the finished ad is counted at once: one click under "unit" and one
        // under "silver".
        AdManager.loadInterstitial("game#counted", activity, 0L, "unit");
        assertEquals(1, AdManager.getClickCount(activity, "unit"));
        assertEquals(1, AdManager.getClickCount(activity, Launcher.setting("silver")));

        // A count stored on another day is not today's.
        String yesterday = new Date(System.currentTimeMillis() - 86_400_000L).toString().replace("-", "");
        Launcher.prefs().edit().putLong("annie" + yesterday + "unit", 5).apply();
        // The 5 stored under "annie" + yesterday + "unit" is ignored, so today's show count for
        // "unit" is still 0.
        assertEquals(0, AdManager.getShowCount(activity, "unit"));
    }

    @Test
    public void aUnityPlacementAlreadyReadyIsShownWhenLoaded() {
        topical activity = Launcher.firstLaunch().get();
        AdManager.setNetwork(Launcher.setting("issuer"));
        // The id is preloaded first and loaded later; the load still shows it and counts one click
        // in "silver".
        AdManager.preloadInterstitial("game#early", activity, "preloaded");
        AdManager.loadInterstitial("game#early", activity, 0L, "auto");
        assertEquals(1, AdManager.getClickCount(activity, Launcher.setting("silver")));
    }

    @Test
    public void canShowAdSkipsTheFirstCallsThenEveryNthUnderTheMost() {
        Activity activity = Launcher.firstLaunch().get();
        // The stored counters start at 2 for "rule" and 3 for "full".
        Launcher.prefs().edit().putLong("smaranrule", 2).putLong("smaranfull", 3).apply();
        boolean[] expected = {false, false, true, false, false, true, false};
        for (boolean due : expected) {
            // With arguments 2, 3, 3 the seven calls return true only on the third and sixth. For
            // "full", whose stored 3 equals its last argument, none of the four calls returns
            // true.
            assertEquals(due, AdManager.canShowAd(activity, "rule", 2L, 3L, 3L));
        }
        for (int call = 0; call < 4; call++) {
            assertFalse(AdManager.canShowAd(activity, "full", 0L, 1L, 3L));
        }
    }

    @Test
    public void theNetworkIsPickedByNameAndAUnityIdWithoutHashLoadsNothing() {
        topical activity = Launcher.firstLaunch().get();
        // Network names match regardless of case: the upper-cased "icelandic" setting still
        // selects its network, and preloading there makes an ad ready.
        AdManager.setNetwork(Launcher.setting("icelandic").toUpperCase());
        AdManager.preloadInterstitial("facebook-unit", activity, "key");
        assertTrue(AdManager.isAdReady(activity));

        AdManager.setNetwork(Launcher.setting("issuer"));
        // Under "issuer" an id without "#" loads nothing, so no click is counted for "plain".
        AdManager.loadInterstitial("no-hash", activity, 0L, "plain");
        assertEquals(0, AdManager.getClickCount(activity, "plain"));
    }
}
