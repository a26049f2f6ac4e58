/*
 * Runs a screen with two text buttons, an exit button and an optional rating bar. Their labels and
 * behaviour come from strings in the "columns" preferences and from a JSON config stored under
 * "handicap". onCreate reads these once, builds two aircraft settings from response31 and
 * response32, and through AdManager loads or preloads interstitials for firstUnit and secondUnit
 * when their counters allow. "franz" is a shared marker: other screens write a tag into it,
 * onResume reads it to decide whether to stay open, and this class resets it to homeTag. Three
 * listeners handle rating, the action button and exit.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class serial extends Activity {
    /**
     * Loaded from stored counters in onCreate; rated and shownCount are also raised in memory so
     * the listeners see current values without reading them again.
     */
    long launchSets, launchSaves, totalSets, totalSaves, launchCount, rated, shownCount;
    lang response;
    /**
     * Counts onResume calls since onCreate. The call right after creation becomes 1 and is
     * skipped, so only returns to this screen are checked.
     */
    long resumeCount;
    SharedPreferences settings;
    String homeTag;
    int intentFlags;
    /**
     * Read once in onCreate, each defaulting to the empty string when its key is missing.
     */
    String firstUnit, secondUnit, messageTag, adTag, storeTag, rateUnit, languageFirst, languageSecond, storePackage, emptyValue, fastenersValue, spareFirst;
    String spareSecond, rumbleValue, payingValue, yakimaValue, unusedValue, marketPrefix, webPrefix, linkPrefix, displayingValue, defaultFlags, region;
    private InterstitialAd interstitialAd;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount = 0;

        response = new lang();
        settings = getSharedPreferences("columns", MODE_PRIVATE);
        homeTag = settings.getString("revelation", "");
        firstUnit = settings.getString("ekalavya", "");
        secondUnit = settings.getString("pleasure", "");
        messageTag = settings.getString("phases", "");

        adTag = settings.getString("windshield", "");
        storeTag = settings.getString("divorced", "");
        rateUnit = settings.getString("silver", "");

        languageFirst = settings.getString("refuse", "");
        languageSecond = settings.getString("audited", "");
        storePackage = settings.getString("youngest", "");
        emptyValue = "";

        fastenersValue = settings.getString("fasteners", "");
        spareFirst = settings.getString("amitabhaamitav", "");
        spareSecond = settings.getString("shrivatsa", "");
        rumbleValue = settings.getString("rumble", "");
        payingValue = settings.getString("paying", "");
        yakimaValue = settings.getString("yakima", "");
        unusedValue = settings.getString("unused", "");
        marketPrefix = settings.getString("bloody", "");
        webPrefix = settings.getString("locality", "");
        linkPrefix = settings.getString("sapiens", "");
        displayingValue = settings.getString("displaying", "");
        defaultFlags = settings.getString("grad", "");
        region = settings.getString("ashcroft", "");
        // If "downtown" is missing, the "grad" string is parsed instead; for example "grad"
        // holding "0" gives no extra flags. If neither key holds a number, parseInt throws
        // NumberFormatException and onCreate stops.
        intentFlags = Integer.parseInt(settings.getString("downtown", defaultFlags));


        SharedPreferences prefs = getSharedPreferences("columns", MODE_PRIVATE);
        // Starts this screen with "franz" at homeTag, the value onResume reads as "stay open".
        prefs.edit().putString("franz", homeTag).apply();

        // "handicap" must hold a JSON object, since config's fields are read below without a null
        // check.
        lang config = new Gson().fromJson(settings.getString("handicap", ""), lang.class);

        launchSets = settings.getLong("growers", 0);
        launchSaves = settings.getLong("examples", 0);
        totalSets = settings.getLong("manages", 0);
        totalSaves = settings.getLong("subscribe", 0);
        launchCount = settings.getLong("synthesis", 0);
        // How many times the rating button opened the store. It is also read directly from
        // preferences in each ad gate.
        rated = settings.getLong("stuck", 0);
        // How many times the one-button rating layout was shown; the prompt stops once this
        // reaches 5.
        shownCount = settings.getLong("emergency", 0);

        setContentView(R.layout.merck);
        Button button1 = findViewById(R.id.factual);
        button1.setText(settings.getString("lending", ""));
        Button button2 = findViewById(R.id.projection);
        button2.setText(settings.getString("fatty", ""));
        button1.setOnClickListener(new RateListener(this));
        button2.setOnClickListener(new ActionListener(this));
        Button exit = findViewById(R.id.exclude);
        RatingBar rate = findViewById(R.id.districts);
        // Hidden unless the rating branch below makes it visible.
        rate.setVisibility(View.GONE);
        exit.setOnClickListener(new FinishListener(this));

        // Gives aircraft a string to split; an empty line takes its all-zero fallback, so no ad is
        // loaded for firstUnit.
        if (config.response31 == null) {
            config.response31 = "";
        }
        AdManager.init(this);

        aircraft firstAd = new aircraft(config.response31);
        // True only when firstUnit's counters are under the parsed limits, "stuck" is below 1,
        // "matches" is set, and AdManager.canShowAd accepts the start time, period and count.
        boolean firstAdAllowed = AdManager.getShowCount(this, firstUnit) < firstAd.limit && AdManager.getClickCount(this, firstUnit) < firstAd.maxAttempts && settings.getLong("stuck", 0) < 1 && settings.getBoolean("matches", false) && AdManager.canShowAd(this, firstUnit, firstAd.startTime, firstAd.period, firstAd.count);
        // The rating bar appears only while rateUnit's counter is 0, firstAdAllowed is false,
        // nothing has been rated and it has been shown fewer than five times.
        if (AdManager.getShowCount(this, rateUnit) == 0 && !firstAdAllowed && rated < 1 && shownCount < 5) {
            TextView textView = findViewById(R.id.routed);
            textView.setText(settings.getString("stretches", ""));
            rate.setVisibility(View.VISIBLE);
            // Parsed again from the same preference, which drops the response31 default set above;
            // only response32 is read from here on.
            config = new Gson().fromJson(settings.getString("handicap", ""), lang.class);
            if (config.response32 == null) {
                config.response32 = "";
            }
            // Hide the second button and center the first one
            if (((!settings.getBoolean("matches", false) || AdManager.getShowCount(this, rateUnit) == 0)) && (launchSets + launchSaves) > config.retained && config.freeport.equals(region)
                    || ((totalSets + totalSaves) > 15 && ((launchSets + launchSaves) > 1 ))) {
                // Reached when ("matches" is off or rateUnit's count is 0) and launchSets +
                // launchSaves exceeds config.retained and config.freeport equals region, or when
                // totalSets + totalSaves exceeds 15 and the launch sum exceeds 1. For example,
                // totals of 20 and a launch sum of 2 take this branch whatever the region.
                button2.setVisibility(View.GONE);
                button1 = findViewById(R.id.factual);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button1.getLayoutParams();
                // Passing 0 removes the right alignment, so CENTER_IN_PARENT decides the position.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                button1.setLayoutParams(params);
                editor = settings.edit();
                // Each one-button showing is counted, so after five showings the rating gate above
                // and in RateListener fails.
                editor.putLong("emergency", settings.getLong("emergency", 0) + 1);
                editor.apply();
                settings = getSharedPreferences("columns", MODE_PRIVATE);
                shownCount = shownCount + 1;
            }
        } else {
            TextView textView = findViewById(R.id.routed);
            textView.setText(settings.getString("henderson", ""));
        }

        ((TextView) findViewById(R.id.lexmark)).setText(settings.getString("michelle", ""));

        ((TextView) findViewById(R.id.symbian)).setText(settings.getString("inferior", ""));


        // The network is set before loading; category was already lowercased by aircraft.
        if (firstAdAllowed) {
            AdManager.setNetwork(firstAd.category);
            AdManager.loadInterstitial(firstAd.label, this, firstAd.offset, firstUnit);
        }

        if (config.response32 == null) {
            config.response32 = "";
        }
        // config may be the copy parsed again inside the rating branch; both copies come from the
        // same JSON.
        aircraft secondAd = new aircraft(config.response32);
        // Same gate as firstAdAllowed, but for secondUnit and without the AdManager.canShowAd
        // check.
        if (AdManager.getShowCount(this, secondUnit) < secondAd.limit && AdManager.getClickCount(this, secondUnit) < secondAd.maxAttempts && settings.getLong("stuck", 0) < 1 && settings.getBoolean("matches", false)) {
            AdManager.setNetwork(secondAd.category);
            // Preloaded now so that ActionListener can show it on a tap once AdManager.isAdReady
            // reports it ready.
            AdManager.preloadInterstitial(secondAd.label, this, secondUnit);
        }

    }

    @Override
    protected void onDestroy() {
        SharedPreferences prefs = getSharedPreferences("columns", MODE_PRIVATE);
        // Leaves "franz" at homeTag when this screen goes away, the same value onCreate and
        // onResume write.
        prefs.edit().putString("franz", homeTag).apply();

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
        boolean stayOpen = false;
        resumeCount = resumeCount + 1;
        // The first resume is the initial start; later ones are returns to this screen
        if (resumeCount > 1) {
            if (resumeCount > 1) {
                // Stays open after returning when "franz" holds the message tag or the home tag,
                // or holds the ad tag while AdManager.adKey equals firstUnit.
                if (getSharedPreferences("columns", MODE_PRIVATE).getString("franz", "").equals(messageTag)) {
                    // martha writes the "phases" value, which is messageTag, so returning from
                    // martha keeps this screen.
                    stayOpen = true;
                } else if (getSharedPreferences("columns", MODE_PRIVATE).getString("franz", "").equals(adTag)) {
                    if (AdManager.adKey.equals(firstUnit)) {

                        stayOpen = true;

                    } else if (AdManager.adKey.equals(secondUnit)) {
                        // Returning from the second unit's ad, which ActionListener shows, closes
                        // this screen, so that button ends up as "show ad, then leave".
                        stayOpen = false;
                    } else {
                        stayOpen = false;
                    }
                } else if (getSharedPreferences("columns", MODE_PRIVATE).getString("franz", "").equals(homeTag)) {
                    // After a return from openStorePage, "franz" still holds the homeTag written
                    // on the previous resume, so the screen stays.
                    stayOpen = true;
                }
            }
            if (stayOpen) {
                // Parsed again on every qualifying return, so preference changes since onCreate
                // are used.
                lang config = new Gson().fromJson(settings.getString("handicap", ""), lang.class);
                if (config.response32 == null) {
                    config.response32 = "";
                }
                aircraft secondAd = new aircraft(config.response32);
                if (AdManager.getShowCount(this, secondUnit) < secondAd.limit && AdManager.getClickCount(this, secondUnit) < secondAd.maxAttempts && settings.getLong("stuck", 0) < 1 && settings.getBoolean("matches", false)) {
                    // When AdManager.isAdReady is true, the second unit is skipped if AdManager.currentSlot
                    // already equals secondUnit.
                    if (AdManager.isAdReady(this)) {
                        // Skips reloading when the held ad already belongs to secondUnit.
                        if (!AdManager.currentSlot.equals(secondUnit)) {
                            // Drops the ad held for another unit before preloading the second one.
                            AdManager.destroyAd(this);
                            AdManager.setNetwork(secondAd.category);
                            AdManager.preloadInterstitial(secondAd.label, this, secondUnit);
                        }
                    } else {
                        AdManager.setNetwork(secondAd.category);
                        AdManager.preloadInterstitial(secondAd.label, this, secondUnit);

                    }
                }
            }
            if (!stayOpen) {
                SharedPreferences prefs = getSharedPreferences("columns", MODE_PRIVATE);
                // Both branches reset "franz" to homeTag, so the next return stays open unless
                // another screen overwrites it first.
                prefs.edit().putString("franz", homeTag).apply();
                finish();
            } else {
                SharedPreferences prefs = getSharedPreferences("columns", MODE_PRIVATE);
                prefs.edit().putString("franz", homeTag).apply();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to AdManager.onActivityResult.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    // Opens the link in the preferred store app if installed, otherwise with any viewer
    public void openStorePage(Context con, String packageName)
    {
        // Builds the store link from marketPrefix and the package name, for example marketPrefix
        // plus this app's own package when called from RateListener.
        Intent intent =new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix + packageName));
        boolean opened=false;
        PackageManager pm = con.getPackageManager();
        // Lists every app that can handle the link; the loop keeps only the one whose package
        // equals storePackage.
        List<ResolveInfo> act = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo ri : act)
        {
            if (ri.activityInfo.applicationInfo.packageName.equals(storePackage))
            {
                ActivityInfo ai = ri.activityInfo;
                ComponentName name = new ComponentName(ai.applicationInfo.packageName, ai.name);
                // NEW_TASK and CLEAR_TOP open the store in its own task rather than stacking it on
                // this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                con.startActivity(intent);
                opened=true;
                break;
            }
        }
        if (!opened) {
            // If no app can handle this link either, startActivity throws
            // ActivityNotFoundException back to the caller; RateListener catches it and closes the
            // screen.
            con.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + packageName)));
        }
    }

    class FinishListener implements View.OnClickListener {
        final serial acObj;

        FinishListener(serial obj) {
            acObj = obj;
        }

        @Override
        public void onClick(View v) {
            // Closes this screen with no ad and no preference change.
            acObj.finish();
        }
    }

    class ActionListener implements View.OnClickListener {
        final serial acObj;

        ActionListener(serial obj) {
            acObj = obj;
        }

        @Override
        public void onClick(View v) {
            // Parsed again on each tap so that the current preference value is used.
            lang config = new Gson().fromJson(settings.getString("handicap", ""), lang.class);
            if (config.response32 == null) {
                config.response32 = "";
            }
            aircraft secondAd = new aircraft(config.response32);
            // Unlike the preload gates, this one also asks AdManager.canShowAd about start time,
            // period and count.
            boolean secondAdAllowed = AdManager.getShowCount(acObj, secondUnit) < secondAd.limit && AdManager.getClickCount(acObj, secondUnit) < secondAd.maxAttempts && settings.getLong("stuck", 0) < 1 && settings.getBoolean("matches", false) && AdManager.canShowAd(acObj, secondUnit, secondAd.startTime, secondAd.period, secondAd.count);
            if (secondAdAllowed) {
                // When AdManager.isAdReady is false, the screen only closes.
                if (AdManager.isAdReady(acObj)) {
                    // The screen stays open here; onResume decides whether it closes when the user
                    // comes back.
                    AdManager.showAd(acObj, secondAd.offset, secondUnit);
                } else {
                    acObj.finish();
                }
            } else {
                acObj.finish();
            }
        }
    }

    class RateListener implements View.OnClickListener {

        final serial acObj;
        /**
         * Runs when onCreate builds this listener, after settings is assigned, so it holds the
         * config as it was at creation, not at tap time.
         */
        lang config = new Gson().fromJson(settings.getString("handicap", ""), lang.class);

        RateListener(serial obj) {
            acObj = obj;
        }

        @Override
        public void onClick(View v) {
            // The same rating gate as in onCreate, without the firstAdAllowed check.
            if (AdManager.getShowCount(acObj, rateUnit) == 0 && acObj.rated < 1 && acObj.shownCount < 5)  {
                try {
                    openStorePage(acObj, acObj.getPackageName());
                    acObj.editor = acObj.settings.edit();
                    // Any "stuck" value of 1 or more stops the rating prompt and every AdManager
                    // gate that checks "stuck".
                    acObj.editor.putLong("stuck", 1 + acObj.settings.getLong("stuck", 0));
                    acObj.editor.apply();
                    // Fetched again so the outer field points at the preferences just written.
                    settings = getSharedPreferences("columns", MODE_PRIVATE);
                    // Counted only after openStorePage returns. If it throws, nothing is counted
                    // and the screen closes.
                    acObj.rated = acObj.rated + 1;
                } catch (android.content.ActivityNotFoundException anfe) {
                    acObj.finish();
                }
            } else {
                // && binds tighter than ||, so a languageSecond match alone opens the link. For
                // example, launchSets + launchSaves = 3 still opens it, while languageFirst also
                // needs an even sum.
                if ((acObj.launchSets + acObj.launchSaves) % 2 == 0 && config.discuss.toLowerCase().equals(languageFirst) || config.discuss.toLowerCase().equals(languageSecond)) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(linkPrefix + acObj.settings.getString("caesar", "")));
                    myIntent.addFlags(intentFlags);
                    try {
                        // Written before the link opens, so on return onResume sees storeTag and
                        // closes the screen, unless storeTag equals messageTag, adTag or homeTag.
                        getSharedPreferences("columns", MODE_PRIVATE).edit().putString("franz", storeTag).apply();
                        acObj.startActivity(myIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        acObj.finish();
                    }
                } else {

                    // Reached when neither language test matches, and it also leaves "franz"
                    // unchanged.
                    acObj.startActivity(new Intent(acObj, tues.class));
                }
            }
        }
    }
}
