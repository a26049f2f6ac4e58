/*
 * Shows full-screen interstitial ads from AdMob, Facebook Audience Network or Unity Ads, picking
 * the network by comparing a lowercased name against three network names read from the "columns"
 * SharedPreferences. All state is static: init reads the constants once, preloadInterstitial loads
 * an ad to show later, and loadInterstitial loads one that shows itself as soon as it is ready.
 * isAdReady, showAd and showLoadedAd then check, count and show the ad, either at once through
 * showPendingAd or after starting martha for a result that onActivityResult must forward back.
 * Daily show and click counters live in the same preferences, under keys made of a prefix, today's
 * date without dashes and a slot key. setNetwork and init must run before any load, and a load
 * must run before a show.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

import static android.content.Context.MODE_PRIVATE;

@SuppressWarnings("all")
public class AdManager {

    /**
     * Unity game and placement ids split from the id given to preloadInterstitial; unityGameId and
     * unityPlacement below hold the pair from loadInterstitial, and showPendingAd picks one pair
     * or the other by autoShow.
     */
    public static String preloadUnityGameId = "";
    public static String preloadUnityPlacement = "";
    public static String unityGameId = "";
    public static String unityPlacement = "";

    // Preferences
    private static SharedPreferences prefs;

            // Constants
            private static String requestCodeDefault;
            /**
             * Stays null until init runs, and so do the other string constants here, so every
             * date-keyed counter method needs init first: String.replace with a null target
             * throws.
             */
            private static String dateSeparator;
            /**
             * Lowercased name of the chosen network, set by setNetwork; every dispatch calls
             * network.equals, so a null here throws inside the callers' try blocks and ends up
             * logged or toasted.
             */
            private static String network;
            /**
             * Incremented by each preload or load call; isAdReady answers false while it is still
             * zero.
             */
            private static int requestCount;
            /**
             * False after showAd and true after showLoadedAd; showPendingAd uses it to choose
             * between the preloaded ad fields and the auto-loaded ones.
             */
            private static boolean autoShow;
            /**
             * Request code for starting martha; onActivityResult only reacts when the returned
             * code equals this value.
             */
            private static int requestCode;
            private static String errorSuffix;
            private static String emptyString;


    // Networks
    private static String facebookNetwork;
    /**
     * Network names come from preferences and are tried in the order AdMob, Facebook, Unity, so if
     * two of them hold the same string (both empty, say), the earlier branch always wins.
     */
    private static String admobNetwork;
    private static String unityNetwork;

    // Activities
    private static Activity currentActivity;
    /**
     * toastContext and currentActivity are set by the load methods, while hostActivity and
     * appContext are set only in showAd; toasts from isAdReady and showPendingAd use appContext.
     */
    private static Context toastContext;
    private static Context appContext;
    private static Activity hostActivity;

    // Ads
    public static String adKey;
    /**
     * Filled by preloadInterstitial; facebookAutoAd and admobAutoAd below are filled by
     * loadInterstitial, so one ad of each kind can be held at the same time.
     */
    private static com.facebook.ads.InterstitialAd facebookAd;
    public static InterstitialAd admobAd;
    private static com.facebook.ads.InterstitialAd facebookAutoAd;
    private static InterstitialAd admobAutoAd;
    /**
     * Rebuilt before every AdMob load and shared by the preload and auto paths.
     */
    private static AdRequest admobRequest;

    /**
     * The preference values are compared case-sensitively with this lowercased string, so they
     * only match if they are stored in lowercase too; a null argument throws here.
     */
    public static void setNetwork(String n) {
        network = n.toLowerCase();
    }

    /**
     * The guard works because getString with a non-null default never returns null, so after the
     * first successful call facebookNetwork is non-null and later calls change nothing, including
     * requestCount.
     */
    public static void init(Activity act) {
        if (facebookNetwork == null) {
            prefs = act.getSharedPreferences("columns", MODE_PRIVATE);

            // Initialize constants
            requestCount = 0;
            emptyString = "";
            dateSeparator = "-";
            errorSuffix = prefs.getString("fasteners", emptyString);
            requestCodeDefault = prefs.getString("titled", emptyString);
            facebookNetwork = prefs.getString("icelandic", emptyString);
            admobNetwork = prefs.getString("capri", emptyString);
            unityNetwork = prefs.getString("issuer", emptyString);
            // Not inside a try block: if neither "maahir" nor "titled" holds an integer string,
            // parseInt throws NumberFormatException to the caller and init stops before
            // completing.
            requestCode = Integer.parseInt(prefs.getString("maahir", requestCodeDefault));
        }
    }

    /**
     * Set only by preloadInterstitial; the preload listeners read it when a click arrives, so a
     * newer preload with another key moves the clicks of an earlier ad to the new key.
     */
    public static String currentSlot;
    public static String currentPlacement;

    /**
     * java.sql.Date.toString gives yyyy-mm-dd, so removing dateSeparator leaves eight digits and
     * each day uses a fresh key; returns 0 until showAd or showLoadedAd has counted a show for
     * this key today.
     */
    public static long getShowCount(Activity act, String key) {
        String prefix = "annie";

        String today = new Date(System.currentTimeMillis()).toString();
        String keyname = prefix + today.replace(dateSeparator, emptyString) + key;

        prefs = act.getSharedPreferences(
                "columns", MODE_PRIVATE);
        return prefs.getLong(keyname, 0);
    }

    /**
     * Same key scheme as getShowCount with the "civil" prefix, which the ad listeners bump on
     * clicks, AdMob leave-app events and finished or errored Unity ads.
     */
    public static long getClickCount(Activity act, String key) {
        String prefix = "civil";

        String today = new Date(System.currentTimeMillis()).toString();
        String keyname = prefix + today.replace(dateSeparator, emptyString) + key;

        prefs = act.getSharedPreferences(
                "columns", MODE_PRIVATE);
        return prefs.getLong(keyname, 0);
    }

    /**
     * Slot of the latest loadInterstitial call; the auto-ad listeners key their click counts by it
     * when the event fires, not by the slot they were created with.
     */
    public static String placementName;
    /**
     * Every call counts as a request, even one that returns false. With after = 2 and every = 3,
     * requests 1 and 2 give false, request 3 gives true ((3-2-1)%3 == 0), 4 and 5 give false, and
     * 6 gives true. every = 0 throws ArithmeticException and a null argument throws on unboxing.
     * The request counter is not day-keyed, so it keeps growing across days.
     */
    public static Boolean canShowAd(Activity act, String key, Long after, Long every, Long maxCount) {
        // Skip first n times
        long count;
        prefs = act.getSharedPreferences("columns", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String prefix = "flavour";
        String keyname = prefix + key;
            count = prefs.getLong(keyname, 0);
            count++;
            editor.putLong(keyname, count);
            editor.apply();

        // Limit ad displays count
        long displayCount;
        prefs = act.getSharedPreferences("columns", MODE_PRIVATE);
        prefix = "smaran";
        keyname = prefix + key;
            // The display limit reads the "smaran" counter for this key and never increments it; a
            // missing entry reads as 0.
            displayCount = prefs.getLong(keyname, 0);

        if (count > after && (count-after-1)%every == 0 && displayCount < maxCount) {
            return true;
        }
        return false;
    }

    /**
     * Only loads the ad; showing waits for showAd. The activity is stored so isAdReady and showAd
     * can check that they are called from the same screen, and any exception in setup is caught,
     * logged and optionally toasted.
     */
    public static void preloadInterstitial(final String adUnitId, Activity activity, String key) {
        prefs = activity.getSharedPreferences("columns", MODE_PRIVATE);
        try {
            currentActivity = activity;
            toastContext = activity;
            currentSlot = key;
            currentPlacement = key;
            requestCount++;
            if (network.equals(admobNetwork)) {
                admobAd = new InterstitialAd(activity);
                admobAd.setAdUnitId(adUnitId);
                admobRequest = new AdRequest.Builder().build();
                admobAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    // Leaving the app from an AdMob interstitial counts as a click, both under the
                    // preload slot and under the slot name stored in "silver", so every click adds
                    // one to two daily counters.
                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String prefix = "civil";

                        String today = new Date(System.currentTimeMillis()).toString();
                        String keyname = prefix + today.replace(dateSeparator, emptyString) + currentSlot;
                        editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                        keyname = prefix + today.replace(dateSeparator, emptyString) + prefs.getString("silver", emptyString);
                        editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                        editor.apply();
                        // Reopens the same "columns" file through the stored activity, so the
                        // static prefs still points at the same data after the edit.
                        prefs = currentActivity.getSharedPreferences("columns", MODE_PRIVATE);
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        // The error code is logged with errorSuffix appended; the toast appears
                        // only when the "abhyudaya" preference flag is true, and the same flag
                        // gates every toast in this class.
                        Log.e("segments", error + errorSuffix);
                        if (prefs.getBoolean("abhyudaya", false)) {
                            Toast.makeText(toastContext, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });
                admobAd.loadAd(admobRequest);
            } else if (network.equals(facebookNetwork)) {

                // Facebook takes the placement id in the constructor, whereas AdMob takes it
                // through setAdUnitId.
                facebookAd = new com.facebook.ads.InterstitialAd(activity, adUnitId);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        Log.e("segments", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("abhyudaya", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                    }

                    // Facebook reports clicks directly, and they are counted the same way as the
                    // AdMob leave-app event.
                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String prefix = "civil";

                        String today = new Date(System.currentTimeMillis()).toString();
                        String keyname = prefix + today.replace(dateSeparator, emptyString) + currentSlot;
                        editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                        keyname = prefix + today.replace(dateSeparator, emptyString) + prefs.getString("silver", emptyString);
                        editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("columns", MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }
                });
                facebookAd.loadAd();
            } else if (network.equals(unityNetwork)) {

                // Unity ids come as "gameId#placementId"
                final String[] splitData = adUnitId.split("#");

                // Cleared first so that a malformed id leaves no placement from an earlier call
                // behind.
                preloadUnityGameId = emptyString;
                preloadUnityPlacement = emptyString;
                if(splitData.length == 2) {
                    preloadUnityGameId = splitData[0];
                    preloadUnityPlacement = splitData[1];

                    // If the placement is already ready nothing is done, and showPendingAd can
                    // show it. The flag passed as the last initialize argument is, in this Unity
                    // API, test mode, so debug toasts and test ads are switched on together.
                    if (!UnityAds.isReady(preloadUnityPlacement)) {
                        UnityAds.initialize(currentActivity, preloadUnityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                            }

                            @Override
                            public void onUnityAdsStart(java.lang.String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(java.lang.String placementId, UnityAds.FinishState finishState) {
                                // Completed Unity ads are counted in the click counters, as
                                // finished views.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String prefix = "civil";

                                    String today = new Date(System.currentTimeMillis()).toString();
                                    // This listener keys the count by currentSlot, the preload key.
                                    String keyname = prefix + today.replace(dateSeparator, emptyString) + currentSlot;
                                    editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                                    keyname = prefix + today.replace(dateSeparator, emptyString) + prefs.getString("silver", emptyString);
                                    editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("columns", MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // Skipped ads are not counted
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    // An errored Unity ad adds to the same two counters as a
                                    // completed one.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String prefix = "civil";

                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String keyname = prefix + today.replace(dateSeparator, emptyString) + currentSlot;
                                    editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                                    keyname = prefix + today.replace(dateSeparator, emptyString) + prefs.getString("silver", emptyString);
                                    editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("columns", MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, java.lang.String s) {
                                // Unity errors go to standard output, not to the Android log.
                                System.out.println(s);
                                if (prefs.getBoolean("abhyudaya", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, (prefs.getBoolean("abhyudaya", false)));
                    }
                }

            } else {
                // No network matched: the toast text is read from the "thongs" preference.
                if (prefs.getBoolean("abhyudaya", false)) {
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("columns", MODE_PRIVATE).getString("thongs", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // getMessage can be null, and string concatenation then logs the word null followed by
            // errorSuffix.
            System.out.println(e.getMessage());
            Log.e("segments", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("abhyudaya", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Ready only when a load has run, the caller is an activity of the same class as the one that
     * loaded the ad (compared by local class name, so another instance of that class also passes),
     * and the chosen network reports the ad as loaded.
     */
    public static boolean isAdReady(Activity act) {

        if(currentActivity == null) {
            return false;
        }
        if(act == null) {
            return false;
        }

        prefs = act.getSharedPreferences("columns", MODE_PRIVATE);

        if(!currentActivity.getLocalClassName().equals(act.getLocalClassName())) {
            return false;
        }

        try {
            if (requestCount == 0) {
                return false;
            } else if (network.equals(admobNetwork)) {
                if (admobAd == null) {
                    return false;
                } else {
                    return admobAd.isLoaded();
                }
            } else if (network.equals(facebookNetwork)) {
                if (facebookAd == null) {
                    return false;
                } else {
                    return facebookAd.isAdLoaded();
                }
            } else if (network.equals(unityNetwork)) {
                // Clears the loadInterstitial Unity ids as a side effect; readiness is judged on
                // the preload placement only.
                unityGameId = emptyString;
                unityPlacement = emptyString;
                return UnityAds.isReady(preloadUnityPlacement);
            } else {
                if (prefs.getBoolean("abhyudaya", false)) {
                    Toast.makeText(appContext, prefs.getString("thongs", emptyString), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception e) {
            Log.e("segments", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("abhyudaya", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        return false;
    }
    /**
     * Shows the preloaded ad. If no load has run, currentActivity is null and the exception is
     * caught and logged. The show is counted before the ad is actually displayed. A non-zero
     * cacheTime defers the show until martha returns RESULT_OK through onActivityResult; zero
     * shows it at once.
     */
    public static void showAd(final Activity act, long cacheTime, String key) {

        prefs = act.getSharedPreferences("columns", MODE_PRIVATE);
        autoShow = false;

        try {
                hostActivity = act;
                appContext = act.getApplicationContext();

                // Refuses to show an ad loaded by a different activity class, with an optional
                // toast from "flaws".
                if(!currentActivity.getLocalClassName().equals(hostActivity.getLocalClassName())) {
                    if (prefs.getBoolean("abhyudaya", false)) {
                        Toast.makeText(appContext, prefs.getString("flaws", emptyString), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                adKey = key;


                SharedPreferences.Editor editor = prefs.edit();
                String prefix = "annie";

                String today = new Date(System.currentTimeMillis()).toString();
                String keyname = prefix + today.replace(dateSeparator, emptyString) + key;
                // Adds one to today's show count for this key, and a second one for the slot name
                // kept in "silver", matching the keys getShowCount reads.
                editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                keyname = prefix + today.replace(dateSeparator, emptyString) + prefs.getString("silver", emptyString);
                editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                editor.apply();
                prefs = act.getSharedPreferences("columns", MODE_PRIVATE);

                if (cacheTime != 0) {
                    Intent intent = new Intent(appContext, martha.class);
                    intent.putExtra("lobbying", cacheTime);
                    intent.putExtra("tarakeshwar", prefs.getString("tarakeshwar", emptyString));
                    // Started from the host activity, so the result comes back to that activity's
                    // onActivityResult, which has to pass it on to AdManager.onActivityResult.
                    hostActivity.startActivityForResult(intent, requestCode);
                } else {
                    showPendingAd();
                }
        } catch (Exception e) {
            Log.e("segments", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("abhyudaya", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Variant for ads that loadInterstitial has loaded: it skips the activity-class check of
     * showAd and starts martha from the stored currentActivity and toastContext, and autoShow set
     * to true makes showPendingAd pick the auto ad fields.
     */
    public static void showLoadedAd(Activity act, long cacheTime, String key) {

        prefs = act.getSharedPreferences("columns", MODE_PRIVATE);
        autoShow = true;

        try {
                adKey = key;

                SharedPreferences.Editor editor = prefs.edit();
                String prefix = "annie";

                String today = new Date(System.currentTimeMillis()).toString();
                String keyname = prefix + today.replace(dateSeparator, emptyString) + key;
                editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                keyname = prefix + today.replace(dateSeparator, emptyString) + prefs.getString("silver", emptyString);
                editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                editor.apply();
                prefs = act.getSharedPreferences("columns", MODE_PRIVATE);

                if (cacheTime != 0) {
                    // Copies "phases" into "franz" before martha starts; showPendingAd overwrites
                    // "franz" with the "windshield" value just before it shows the ad.
                    prefs.edit().putString("franz", prefs.getString("phases", emptyString)).apply();
                    Intent intent = new Intent(toastContext, martha.class);
                    intent.putExtra("lobbying", cacheTime);
                    intent.putExtra("tarakeshwar", prefs.getString("tarakeshwar", emptyString));
                    currentActivity.startActivityForResult(intent, requestCode);
                } else {
                    showPendingAd();
                }
        } catch (Exception e) {
            if (prefs.getBoolean("abhyudaya", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Loads an ad and shows it as soon as it is ready, with no later show call needed. AdMob goes
     * through showLoadedAd and so gets counted and can wait on martha, Facebook calls show
     * directly, and Unity shows when the placement is ready, so the last two are not added to the
     * "annie" show counters.
     */
    public static void loadInterstitial(String adUnitId, Activity activity, Long cacheTime, String slot) {
        prefs = activity.getSharedPreferences("columns", MODE_PRIVATE);

        try {
            currentActivity = activity;
            toastContext = activity;
            placementName = slot;
            currentPlacement = slot;
            requestCount++;
            if (network.equals(admobNetwork)) {
                admobAutoAd = new InterstitialAd(activity);
                admobAutoAd.setAdUnitId(adUnitId);
                admobRequest = new AdRequest.Builder().build();
                admobAutoAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String prefix = "civil";

                        String today = new Date(System.currentTimeMillis()).toString();
                        // Clicks on auto ads are keyed by placementName, the slot of the most
                        // recent loadInterstitial.
                        String keyname = prefix + today.replace(dateSeparator, emptyString) + placementName;
                        editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                        keyname = prefix + today.replace(dateSeparator, emptyString) + prefs.getString("silver", emptyString);
                        editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("columns", MODE_PRIVATE);
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        // Auto-load failures go to standard output only, with no Log entry, unlike
                        // the preload path.
                        System.out.println(error + errorSuffix);
                        if (prefs.getBoolean("abhyudaya", false)) {
                            Toast.makeText(toastContext, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // cacheTime and slot are the arguments captured from this loadInterstitial
                        // call, while currentActivity is whatever the latest load call stored.
                        if (admobAutoAd != null) {
                            showLoadedAd(currentActivity, cacheTime, slot);
                        }
                    }
                });
                admobAutoAd.loadAd(admobRequest);
            } else if (network.equals(facebookNetwork)) {

                facebookAutoAd = new com.facebook.ads.InterstitialAd(activity, adUnitId);
                facebookAutoAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    }

                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("abhyudaya", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        // Shown directly from the load callback, so no show is counted and martha
                        // is never started for Facebook auto ads.
                        if (facebookAutoAd != null) {
                            facebookAutoAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                        SharedPreferences.Editor editor = prefs.edit();
                        String prefix = "civil";

                        String today = new Date(System.currentTimeMillis()).toString();
                        String keyname = prefix + today.replace(dateSeparator, emptyString) + placementName;
                        editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                        keyname = prefix + today.replace(dateSeparator, emptyString) + prefs.getString("silver", emptyString);
                        editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("columns", MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }
                });
                facebookAutoAd.loadAd();
            } else if (network.equals(unityNetwork)) {

                // Unity ids come as "gameId#placementId"
                final String[] splitData = adUnitId.split("#");

                unityGameId = emptyString;
                unityPlacement = emptyString;
                // A malformed id skips both branches and falls to the "thongs" toast below, with
                // the Unity ids left empty.
                if(splitData.length == 2) {
                    unityGameId = splitData[0];
                    unityPlacement = splitData[1];

                    // When the placement is already ready, it is shown at once.
                    if (UnityAds.isReady(unityPlacement)) {
                        UnityAds.show(currentActivity, unityPlacement);
                    } else {
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Unity calls this once for each placement that becomes ready;
                                // only the requested one is shown. unityPlacement is read when the
                                // callback runs, so a later loadInterstitial changes which
                                // placement this listener waits for.
                                if (s.equals(unityPlacement)) {
                                    UnityAds.show(currentActivity, unityPlacement);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(java.lang.String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(java.lang.String placementId, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String prefix = "civil";

                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String keyname = prefix + today.replace(dateSeparator, emptyString) + placementName;
                                    editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                                    keyname = prefix + today.replace(dateSeparator, emptyString) + prefs.getString("silver", emptyString);
                                    editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("columns", MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                    // Skipped ads are not counted
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String prefix = "civil";

                                    String today = new Date(System.currentTimeMillis()).toString();
                                    String keyname = prefix + today.replace(dateSeparator, emptyString) + placementName;
                                    editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                                    keyname = prefix + today.replace(dateSeparator, emptyString) + prefs.getString("silver", emptyString);
                                    editor.putLong(keyname, prefs.getLong(keyname, 0) + 1);

                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("columns", MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, java.lang.String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("abhyudaya", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, (prefs.getBoolean("abhyudaya", false)));
                    }
                } else {
                    // Reached only for a Unity id that does not split into two parts; an unknown
                    // network makes loadInterstitial do nothing except count the request.
                    if (prefs.getBoolean("abhyudaya", false)) {
                        Toast.makeText(toastContext, prefs.getString("thongs", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            if (prefs.getBoolean("abhyudaya", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases the loaded ads of the current network: AdMob fields are set to null, Facebook ads
     * are destroyed but stay referenced, and Unity needs nothing. Nothing happens while network is
     * null, that is, before setNetwork.
     */
    public static void destroyAd(Activity act) {
        try {
            if (network != null) {
                if (network.equals(admobNetwork)) {
                    if (admobAd != null) {
                        admobAd = null;
                    }
                    if (admobAutoAd != null) {
                        admobAutoAd = null;
                    }
                } else if (network.equals(facebookNetwork)) {
                    if (facebookAd != null) {
                        facebookAd.destroy();
                    }
                    if (facebookAutoAd != null) {
                        facebookAutoAd.destroy();
                    }
                } else if (network.equals(unityNetwork)) {
                    // Unity ads need no cleanup
                } else {
                    if (prefs.getBoolean("abhyudaya", false)) {
                        Toast.makeText(act, prefs.getString("thongs", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("segments", e.getMessage());
            if (prefs.getBoolean("abhyudaya", false)) {
                Toast.makeText(act, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The parameter shadows the field, hence the qualified AdManager.requestCode; any result other
     * than RESULT_OK, such as a cancel, leaves the pending ad unshown.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AdManager.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                showPendingAd();
            }
        }
    }

    /**
     * Shows the ad that autoShow selects, reading the static prefs left by the last caller. A null
     * AdMob or Facebook ad is skipped silently, with no "franz" write. Unity shows without a
     * readiness check, using the auto placement, or the preload placement when autoShow is false.
     */
    static void showPendingAd() {
        try {

            // The "windshield" tag is copied into "franz" just before each show call below, so
            // "franz" only changes when an ad is actually handed to a network.
            String adTag = prefs.getString("windshield", emptyString);

            if (network.equals(admobNetwork)) {
                if (autoShow) {
                    if (admobAutoAd != null) {
                        prefs.edit().putString("franz", adTag).apply();
                        admobAutoAd.show();
                    }
                } else {
                    if (admobAd != null) {
                        prefs.edit().putString("franz", adTag).apply();
                        admobAd.show();
                    }
                }
            } else if (network.equals(facebookNetwork)) {
                if (autoShow) {
                    if (facebookAutoAd != null) {
                        prefs.edit().putString("franz", adTag).apply();
                        facebookAutoAd.show();
                    }
                } else {
                    if (facebookAd != null) {
                        prefs.edit().putString("franz", adTag).apply();
                        facebookAd.show();
                    }
                }
            } else if (network.equals(unityNetwork)) {
                if (autoShow) {
                    prefs.edit().putString("franz", adTag).apply();
                    UnityAds.show(currentActivity, unityPlacement);
                } else {
                    prefs.edit().putString("franz", adTag).apply();
                    UnityAds.show(currentActivity, preloadUnityPlacement);
                }

            } else {
                // Unknown network: the toast uses appContext, which only showAd sets.
                if (prefs.getBoolean("abhyudaya", false)) {
                    Toast.makeText(appContext, prefs.getString("thongs", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("segments", e.getMessage());
            if (prefs.getBoolean("abhyudaya", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
