/*
 * Tests serial, the screen that the gallery's set button opens. It covers the screen's texts from
 * settings, its rate, action and exit buttons, its rating bar, and when its second button shows.
 * launchWithAfterActionAds fills response31 and response32 with AdMob lines, so the screen has one
 * ad to count and one to preload. Rating opens a store app if one resolves the "bloody" + package
 * intent, otherwise the "locality" web page. Counters "stuck" and "emergency" in the "columns"
 * preferences record the rates and the single-button layout.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The after-action screen, rating, its action and exit buttons. */
@RunWith(RobolectricTestRunner.class)
public class SerialTest {
    /**
     * The cast throws if the id is not a TextView.
     */
    private static String text(serial screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * response31 gets an offset-0 line and response32 an offset-3000 line.
     */
    private static ActivityController<topical> launchWithAfterActionAds() {
        return Launcher.launchWith(config -> {
            config.response31 = Launcher.line(0, "after-unit");
            config.response32 = Launcher.line(3000, "action-unit");
        });
    }

    @Test
    public void afterSettingItShowsItsTextsButtonsAndLoadsItsAds() {
        serial screen = Launcher.openSerial(launchWithAfterActionAds().get()).get();
        assertEquals(Launcher.setting("michelle"), text(screen, R.id.lexmark));
        assertEquals(Launcher.setting("verify"), text(screen, R.id.symbian));
        assertEquals(Launcher.setting("henderson"), text(screen, R.id.routed));
        // With the config fetched by launchWith, the bar is hidden and "henderson" is shown. After
        // a first launch, the last test sees the bar visible with "stretches".
        assertEquals(View.GONE, screen.findViewById(R.id.districts).getVisibility());
        assertEquals(Launcher.setting("lending"), text(screen, R.id.factual));
        assertEquals(Launcher.setting("fatty"), text(screen, R.id.projection));
        // Opening counts one show of response31's ad under "ekalavya" and preloads response32 into
        // the "pleasure" slot.
        assertEquals(1, AdManager.getShowCount(screen, Launcher.setting("ekalavya")));
        assertTrue(AdManager.isAdReady(screen));
        assertEquals(Launcher.setting("pleasure"), AdManager.currentSlot);
    }

    @Test
    public void rateOpensTheStoreAppThenTuesOrTheLinkByTheLanguageRule() {
        topical gallery = Launcher.firstLaunch().get();
        // Registering an activity named "Store" in the "youngest" package makes this intent
        // resolvable.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(Launcher.setting("bloody") + gallery.getPackageName()));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.name = "Store";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = Launcher.setting("youngest");
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(store, app);

        serial screen = Launcher.openSerial(gallery).get();
        // The first rate opens that package and raises "stuck" to 1.
        screen.findViewById(R.id.factual).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Launcher.setting("youngest"), opened.getComponent().getPackageName());
        assertEquals(1, Launcher.prefs().getLong("stuck", 0));

        // Rated, with one set so far (odd): the message screen.
        screen.findViewById(R.id.factual).performClick();
        assertEquals(tues.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Two sets (even) and the config's language is the first one: the link.
        serial second = Launcher.openSerial(gallery).get();
        second.findViewById(R.id.factual).performClick();
        Intent link = shadowOf(second).getNextStartedActivity();
        // The link is "sapiens" followed by "caesar", and its flags keep every bit of the
        // "downtown" value.
        assertEquals(Launcher.setting("sapiens") + Launcher.setting("caesar"), link.getDataString());
        assertEquals(Integer.parseInt(Launcher.setting("downtown")), link.getFlags() & Integer.parseInt(Launcher.setting("downtown")));
        // Opening the link leaves "franz" at the "divorced" value.
        assertEquals(Launcher.setting("divorced"), Launcher.setting("franz"));
    }

    @Test
    public void withoutTheStoreAppRateOpensTheWebPage() {
        topical gallery = Launcher.firstLaunch().get();
        serial screen = Launcher.openSerial(gallery).get();
        // No resolver is registered, so the first rate falls back to "locality" + package name and
        // is still counted in "stuck".
        screen.findViewById(R.id.factual).performClick();
        assertEquals(Launcher.setting("locality") + gallery.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(1, Launcher.prefs().getLong("stuck", 0));
    }

    @Test
    public void actionShowsThePreloadedAdAfterTheWaitScreenAndComingBackClosesWhileExitCloses() {
        topical gallery = launchWithAfterActionAds().get();
        ActivityController<serial> controller = Launcher.openSerial(gallery);
        serial screen = controller.get();
        // With response32's ad preloaded, the action button starts martha for a result.
        screen.findViewById(R.id.projection).performClick();
        ShadowActivity.IntentForResult wait = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(martha.class.getName(), wait.intent.getComponent().getClassName());
        // RESULT_OK shows the ad: it is no longer loaded, "pleasure" is the shown key, and the
        // screen stays open.
        shadowOf(screen).receiveResult(wait.intent, Activity.RESULT_OK, new Intent());
        assertFalse(screen.isFinishing());
        assertFalse(AdManager.admobAd.isLoaded());
        assertEquals(Launcher.setting("pleasure"), AdManager.adKey);
        assertEquals(Launcher.setting("windshield"), Launcher.setting("franz"));
        // The resume after the ad closes the screen.
        controller.pause().resume();
        assertTrue(screen.isFinishing());

        // Nothing ready: the action button only closes.
        serial second = Launcher.openSerial(gallery).get();
        // The "none" network preloads nothing, so no ad is ready and the click closes the screen
        // at once.
        AdManager.setNetwork("none");
        AdManager.preloadInterstitial("unit", second, "key");
        second.findViewById(R.id.projection).performClick();
        assertTrue(second.isFinishing());

        serial third = Launcher.openSerial(gallery).get();
        third.findViewById(R.id.exclude).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void comingBackStaysOpenAfterTheWaitScreenAndClosesElsewhere() {
        // Starting martha sets "franz" to "phases", which keeps serial open across a pause and
        // resume. Writing "divorced" into "franz" makes the next resume close it.
        ActivityController<serial> controller = Launcher.openSerial(Launcher.firstLaunch().get());
        Robolectric.buildActivity(martha.class).setup();
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        Launcher.prefs().edit().putString("franz", Launcher.setting("divorced")).apply();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theRatingBarAndTheSecondButtonFollowTheCountersAndRegion() {
        topical gallery = Launcher.firstLaunch().get();
        serial screen = Launcher.openSerial(gallery).get();
        // After a first launch the bar shows with "stretches", and both buttons are visible.
        assertEquals(Launcher.setting("stretches"), text(screen, R.id.routed));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.districts).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.projection).getVisibility());

        // More sets than the config's retained, in its region: one centred button, counted.
        for (int set = 0; set < 2; set++) {
            // Each opening clicks set again, so the screen built next comes after four sets.
            Launcher.openSerial(gallery);
        }
        screen = Launcher.openSerial(gallery).get();
        assertEquals(View.GONE, screen.findViewById(R.id.projection).getVisibility());
        // Only the rate button remains, and its rule moves from right-aligned to centred. getRules
        // holds 0 for an unset rule and RelativeLayout.TRUE (-1) for a set one.
        int[] rules = ((RelativeLayout.LayoutParams) ((Button) screen.findViewById(R.id.factual)).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        // "emergency" counts this single-button layout once.
        assertEquals(1, Launcher.prefs().getLong("emergency", 0));

        // Shown five times, the rating bar gives way to the thanks text.
        for (int shown = 1; shown < 5; shown++) {
            Launcher.openSerial(gallery);
        }
        screen = Launcher.openSerial(gallery).get();
        // The bar is hidden, and "henderson" replaces "stretches".
        assertEquals(View.GONE, screen.findViewById(R.id.districts).getVisibility());
        assertEquals(Launcher.setting("henderson"), text(screen, R.id.routed));
    }
}
