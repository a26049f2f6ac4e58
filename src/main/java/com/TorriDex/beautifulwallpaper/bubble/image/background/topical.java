/*
 * A wallpaper gallery screen. onCreate copies key-value pairs from an XOR-encoded raw resource
 * into the "columns" preferences, then reads most of its strings and numbers back from there and
 * builds a gallery whose selection decodes the full image in a WallpaperLoader. A config is cached
 * as JSON under "handicap" with its version under "animalsex". onCreate compares that version with
 * one kept in Firebase Realtime Database, then applies the cache, uploads defaults or fetches a
 * newer copy. applyConfig, showAdIfReady, the adapter's getView and onResume read that config to
 * drive AdManager interstitials, and the buttons set, save or share the selected wallpaper.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class topical extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private Gallery gallery;
    private ImageView wallpaperView;
    /**
     * The bitmap shown in wallpaperView; WallpaperLoader recycles it when a newer decode arrives,
     * so nothing else may keep drawing it after that.
     */
    private Bitmap currentBitmap;
    /**
     * The decode task for the latest selection, or null once it has delivered its bitmap;
     * onItemSelected cancels an unfinished one before starting another.
     */
    private WallpaperLoader loader;
    /**
     * Resolved from R.array.honor; the gallery's item count comes from this list.
     */
    private ArrayList<Integer> thumbnailResIds;
    /**
     * Resolved from R.array.circle; gallery positions index this list, so it must hold at least as
     * many entries as thumbnailResIds.
     */
    private ArrayList<Integer> wallpaperResIds;
    /**
     * When true, onItemSelected still cancels a running decode but starts no new one.
     */
    boolean loadingDisabled;
    DatabaseReference ref;
    /**
     * Set to true once the version listener in onCreate answers or is cancelled.
     */
    boolean resp;
    /**
     * Cached config and version rebuilt from preferences in onCreate.
     */
    cest localCache;
    /**
     * Last value read by fetchRemoteConfig, or null when the node held nothing.
     */
    cest remoteConfig;
    lang newConfig;
    /**
     * Config parsed from "handicap"; applyConfig, showAdIfReady and every getView call re-parse
     * it, and onResume reads it as left by them.
     */
    lang config;
    lang mLocalConfig;
    SharedPreferences.Editor editor;
    /**
     * Every value this activity stores lives in the one "columns" file; the reference is
     * re-fetched after each apply.
     */
    SharedPreferences prefs;
    FirebaseDatabase database;
    /**
     * Version of the cached config; 0 means none was cached before saveDefaultConfig runs.
     */
    Long localVersion;
    /**
     * Value of the "badger" child of the database node, null until the listener answers.
     */
    Long remoteVersion;
    /**
     * Ads attempted from getView this launch; 0 selects the seminar threshold, anything higher
     * selects vallabhesvara.
     */
    long playedCount;
    /**
     * Counts onResume calls since onCreate; the first one follows creation itself.
     */
    long resumeCount;
    /**
     * Drawn once per onCreate in 1..randomBound.
     */
    long launchDraw;
    /**
     * 1 for save, 2 for share; onRequestPermissionsResult uses it to resume the action that asked
     * for permission.
     */
    int pendingAction;
    int requestCode;
    /**
     * Name from R.array.circle of the wallpaper last handled by saveWallpaperToDownloads;
     * recordWallpaperSave reads it.
     */
    String wallpaperName;
    /**
     * Parsed from "quite"; it versions the default config and is the minimum local version for
     * applying the cache without a fresh fetch.
     */
    long defaultVersion;
    long secondNumber;
    /**
     * Parsed from the same "quite" key as defaultVersion, so both hold the same number.
     */
    int randomBound;
    /**
     * getView calls since the last ad attempt made from the adapter.
     */
    int scrollCount = 0;

    /**
     * These strings are filled in onCreate from preferences that loadPreferencesFromRaw stored; a
     * missing key leaves the empty string.
     */
    String emptyValue;
    String numberFallback;
    String resumeMarker;
    String repeatMarker;
    String launchMarker;
    String segment1, segment2, segment3, segment4, segment5, segment6, segment7, segment8;
    String unusedValue1, unusedValue2, unusedValue3, unusedValue4, unusedValue5, unusedValue6, unusedValue7;
    String databasePath;
    String debugCode;
    String defaultMode;
    String mediaType;
    String shareDirName;
    String fileNamePart;
    String nameSeparator;
    String pathSeparator;
    String shareExtension;
    String saveExtension;
    String dataColumnSuffix;
    String dateColumn;
    String mimeTypeColumn;
    String resourceType;
    String chooserTitle;

    /*  Request for permission to write on storage and carries action to be performed upon response.
     * 1 ->  Save wallpaper
     * 2 ->  Share wallpaper */
    private void requestStoragePermissions() {
        // The request code comes back to onRequestPermissionsResult, which does not read it and
        // relies on pendingAction instead.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode);
    }

    /* Uploads a default Config into Firebase database */
    private void uploadDefaultConfig() {
        newConfig = new lang();
        // Each of these keys must hold a decimal number; a missing key gives the empty string and
        // Long.parseLong then throws NumberFormatException.
        newConfig.entire = Long.parseLong(prefs.getString("pins", emptyValue));
        newConfig.hurts = 0L;
        newConfig.seminar = Long.parseLong(prefs.getString("sexo", emptyValue));
        newConfig.vallabhesvara = Long.parseLong(prefs.getString("greek", emptyValue));
        newConfig.retained = Long.parseLong(prefs.getString("older", emptyValue));

        newConfig.freeport = prefs.getString("niranjan", emptyValue);
        newConfig.discuss = prefs.getString("todos", emptyValue);
        newConfig.drama = prefs.getString("caesar", emptyValue);
        newConfig.dell = defaultMode;


        // All eight response slots start empty, so aircraft later receives empty strings for
        // response21 and response22 until a remote config fills them.
        newConfig.response11 = emptyValue;
        newConfig.response12 = emptyValue;
        newConfig.response21 = emptyValue;
        newConfig.response22 = emptyValue;
        newConfig.response31 = emptyValue;
        newConfig.response32 = emptyValue;
        newConfig.response41 = emptyValue;
        newConfig.response42 = emptyValue;
        // The wrapper pairs the version (badger) with the config (throwing); fetchRemoteConfig
        // reads the whole node and the version listener reads only its "badger" child.
        cest cest = new cest();
        cest.badger = defaultVersion;
        cest.throwing = newConfig;
        // The node path is databasePath followed by the "lahar" preference; setValue replaces
        // whatever that node held.
        database.getReference(databasePath + prefs.getString("lahar", emptyValue)).setValue(cest);
    }

    /* Saves the default Config into local preferences */
    private void saveDefaultConfig() {
        // Builds the same defaults as uploadDefaultConfig but stores them locally, so applyConfig
        // can parse "handicap" before any network answer.
        newConfig = new lang();
        newConfig.entire = Long.parseLong(prefs.getString("pins", emptyValue));
        newConfig.hurts = 0L;
        newConfig.seminar = Long.parseLong(prefs.getString("sexo", emptyValue));
        newConfig.vallabhesvara = Long.parseLong(prefs.getString("greek", emptyValue));
        newConfig.retained = Long.parseLong(prefs.getString("older", emptyValue));

        newConfig.freeport = prefs.getString("niranjan", emptyValue);
        newConfig.discuss = prefs.getString("todos", emptyValue);
        newConfig.drama = prefs.getString("caesar", emptyValue);
        newConfig.dell = defaultMode;


        newConfig.response11 = emptyValue;
        newConfig.response12 = emptyValue;
        newConfig.response21 = emptyValue;
        newConfig.response22 = emptyValue;
        newConfig.response31 = emptyValue;
        newConfig.response32 = emptyValue;
        newConfig.response41 = emptyValue;
        newConfig.response42 = emptyValue;
        Gson gson = new Gson();
        String json = gson.toJson(newConfig);
        // With the version stored beside the JSON, the next onCreate finds a nonzero localVersion
        // (unless defaultVersion is 0) and keeps this cache.
        editor.putLong("animalsex", defaultVersion);
        editor.putString("handicap", json);
        editor.apply();
        prefs = getSharedPreferences("columns", MODE_PRIVATE);
    }

    /* Fetches a new Config which was updated in Firebase remote database */
    private void fetchRemoteConfig() {
        // Reads the node once; the listener is not kept, so later remote changes need another
        // call.
        database.getReference(databasePath + prefs.getString("lahar", emptyValue)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteConfig = null;
                // getValue maps the snapshot onto cest and gives null for an empty node; the cache
                // then stays as it was and applyConfig is not called.
                remoteConfig = dataSnapshot.getValue(cest.class);

                if (remoteConfig != null) {
                    editor = prefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(remoteConfig.throwing);

                    // Config and version are written together, so the next launch compares the
                    // remote version against this one.
                    editor.putString("handicap", json);
                    editor.putLong("animalsex", remoteConfig.badger);

                    editor.apply();
                    prefs = getSharedPreferences("columns", MODE_PRIVATE);
                    applyConfig();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // This toast shows on cancellation whatever the "abhyudaya" flag says, unlike the
                // other error toasts.
                Toast.makeText(topical.this, "slip", Toast.LENGTH_LONG).show();
            }
        });

    }

    /* Applies the config retrieved */
    private void applyConfig() {


        /* Extracting Config object */
        Gson gson = new Gson();
        // "handicap" holds JSON on every path that reaches here, because onCreate writes defaults
        // whenever it finds no cached version.
        config = gson.fromJson(prefs.getString("handicap", emptyValue), lang.class);


        // launchDraw is drawn once per launch in onCreate, so this check decides for the whole
        // session; a larger entire keeps "matches" set on more launches.
        if (launchDraw > config.entire) {
            // Example: randomBound 10 and entire 7 means draws 8, 9 and 10 clear the flag, so
            // about three launches in ten skip the ad blocks below.
            editor.putBoolean("matches", false);
            editor.apply();
            prefs = getSharedPreferences("columns", MODE_PRIVATE);
        }


        /* Enables error toasts */
        if (config.dell.equals(debugCode)) {
            // In this branch no ad is loaded; onCreate resets the flag to false on every launch.
            editor.putBoolean("abhyudaya", true);
            editor.apply();
            prefs = getSharedPreferences("columns", MODE_PRIVATE);
        } else {

            // A null slot becomes the empty string so the aircraft constructor is never handed
            // null.
            if (config.response21 == null) {
                config.response21 = "";
            }
            // response21 configures segment3; response22, below, configures segment4.
            aircraft ad = new aircraft(config.response21);

            // Each block runs only while both AdManager counts for its segment are under the limits
            // from the config, "stuck" is below 1, and "matches" is still set.
            if (AdManager.getShowCount(this, segment3) < ad.limit && AdManager.getClickCount(this, segment3) < ad.maxAttempts && prefs.getLong("stuck", 0) < 1) {
                if (prefs.getBoolean("matches", false)) {
                    // Only segment3 also passes the window fields through AdManager.canShowAd
                    // before loading; segment4 is merely preloaded here and shown later by
                    // showAdIfReady.
                    if (AdManager.canShowAd(this, segment3, ad.startTime, ad.period, ad.count)) {
                        AdManager.setNetwork(ad.category);
                        AdManager.loadInterstitial(ad.label, this, ad.offset, segment3);

                    }
                }
            }


            if (config.response22 == null) {
                config.response22 = "";
            }
            ad = new aircraft(config.response22);

            if (AdManager.getShowCount(this, segment4) < ad.limit && AdManager.getClickCount(this, segment4) < ad.maxAttempts && prefs.getLong("stuck", 0) < 1) {
                if (prefs.getBoolean("matches", false)) {
                    AdManager.setNetwork(ad.category);
                    AdManager.preloadInterstitial(ad.label, this, segment4);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both counters restart per creation; onResume and getView rely on them starting at 0.
        resumeCount = 0;
        playedCount = 0;
        prefs = getSharedPreferences("columns", MODE_PRIVATE);
        editor = prefs.edit();
        // Must run before the reads below, which depend on the keys it stores.
        loadPreferencesFromRaw();

        emptyValue = "";
        // numberFallback is the fallback for the numeric keys parsed further down.
        numberFallback = prefs.getString("titled", emptyValue);
        unusedValue1 = prefs.getString("grad", emptyValue);
        resumeMarker = prefs.getString("hint", emptyValue);
        segment1 = prefs.getString("dock", emptyValue);
        segment2 = prefs.getString("vincent", emptyValue);
        launchMarker = prefs.getString("occurring", emptyValue);
        segment3 = prefs.getString("handsome", emptyValue);
        segment4 = prefs.getString("seasoned", emptyValue);
        unusedValue2 = prefs.getString("revelation", emptyValue);
        segment5 = prefs.getString("ekalavya", emptyValue);
        segment6 = prefs.getString("pleasure", emptyValue);
        unusedValue3 = prefs.getString("pearce", emptyValue);
        segment7 = prefs.getString("torres", emptyValue);
        segment8 = prefs.getString("fingers", emptyValue);
        databasePath = prefs.getString("ibiza", emptyValue);
        unusedValue4 = prefs.getString("windshield", emptyValue);
        repeatMarker = prefs.getString("phases", emptyValue);
        debugCode = prefs.getString("profit", emptyValue);
        defaultMode = prefs.getString("teamwork", emptyValue);
        unusedValue5 = prefs.getString("fasteners", emptyValue);
        mediaType = prefs.getString("amitabhaamitav", emptyValue);
        shareDirName = prefs.getString("emission", emptyValue);
        fileNamePart = prefs.getString("shrivatsa", emptyValue);
        nameSeparator = prefs.getString("ventura", emptyValue);
        unusedValue6 = prefs.getString("rumble", emptyValue);
        pathSeparator = prefs.getString("paying", emptyValue);
        shareExtension = prefs.getString("yakima", emptyValue);
        saveExtension = prefs.getString("unused", emptyValue);
        dataColumnSuffix = prefs.getString("meghnad", emptyValue);
        dateColumn = prefs.getString("ethiopia", emptyValue);
        mimeTypeColumn = prefs.getString("anangaanang", emptyValue);

        unusedValue1 = prefs.getString("grad", emptyValue);


        unusedValue7 = prefs.getString("ashcroft", emptyValue);


        resourceType = prefs.getString("mixer", emptyValue);


        chooserTitle = prefs.getString("regulate", emptyValue);


        // "quite" and "detects", or numberFallback when they are missing, must hold decimal
        // numbers, or onCreate throws NumberFormatException.
        defaultVersion = Long.parseLong(prefs.getString("quite", numberFallback));
        secondNumber = Long.parseLong(prefs.getString("detects", numberFallback));
        randomBound = Integer.parseInt(prefs.getString("quite", numberFallback));


        randomBound = Integer.parseInt(prefs.getString("quite", numberFallback));
        scrollCount = 0;
        AdManager.init(this);
        // nextInt(randomBound) + 1 gives 1..randomBound, and randomBound must be positive or
        // nextInt throws; with randomBound 5 the draw is 1 to 5.
        launchDraw = new Random().nextInt(randomBound) + 1;
        editor = prefs.edit();
        // onResume compares "franz" with repeatMarker on the second resume.
        editor.putString("franz", launchMarker);
        // "synthesis" counts launches across sessions, while "growers", "examples" and "emergency"
        // restart at 0 each launch.
        editor.putLong("synthesis", prefs.getLong("synthesis", 0) + 1);
        editor.putLong("growers", 0);
        editor.putLong("examples", 0);
        editor.putLong("emergency", 0);


        // Each segment gets its own draw, in the same range as launchDraw, stored under "smaran"
        // followed by the segment string.
        long sharedSpace = new Random().nextInt(randomBound) + 1;
        editor.putLong("smaran" + segment1, sharedSpace);

        long sharedSpace2 = new Random().nextInt(randomBound) + 1;
        editor.putLong("smaran" + segment2, sharedSpace2);

        long sharedSpace3 = new Random().nextInt(randomBound) + 1;
        editor.putLong("smaran" + segment3, sharedSpace3);


        long sharedSpace4 = new Random().nextInt(randomBound) + 1;
        editor.putLong("smaran" + segment4, sharedSpace4);


        long sharedSpace5 = new Random().nextInt(randomBound) + 1;
        editor.putLong("smaran" + segment5, sharedSpace5);


        long sharedSpace6 = new Random().nextInt(randomBound) + 1;
        editor.putLong("smaran" + segment6, sharedSpace6);


        long sharedSpace7 = new Random().nextInt(randomBound) + 1;
        editor.putLong("smaran" + segment7, sharedSpace7);


        long sharedSpace8 = new Random().nextInt(randomBound) + 1;
        editor.putLong("smaran" + segment8, sharedSpace8);


        // "matches" starts true each launch and applyConfig may clear it; "abhyudaya" starts false
        // and applyConfig may set it.
        editor.putBoolean("matches", true);
        editor.putBoolean("abhyudaya", false);
        editor.putString("tarakeshwar", prefs.getString("trainees", emptyValue));
        editor.apply();
        prefs = getSharedPreferences("columns", MODE_PRIVATE);

        // Views are built before the config check, so the gallery works even when no config is
        // ever applied.
        setupViews();

        /* FirebaseSetup */


        Gson gson = new Gson();
        String json = prefs.getString("handicap", emptyValue);
        localCache = new cest();
        localVersion = 0L;
        // An empty "handicap" means no config is cached yet. localVersion then stays 0, and the
        // defaults are written below with version defaultVersion.
        if (!json.equals(emptyValue)) {


            localCache.throwing = gson.fromJson(json, lang.class);
            localVersion = prefs.getLong("animalsex", 0);
            localCache.badger = localVersion;
        }
        // Also catches a cached config whose stored version is 0: the defaults overwrite it.
        if (localVersion == 0) {


            saveDefaultConfig();
            localVersion = defaultVersion;

        }


        // Without a network the cache is applied only if its version is at least defaultVersion;
        // every failure path below uses the same rule.
        if (isNetworkAvailable()) {


            try {
                if (isPlayServicesAvailable(this)) {

                    remoteVersion = null;

                    /* Connect to firebase and check version */
                    database = FirebaseDatabase.getInstance();
                    // ref and versionReference name the same child; only versionReference gets a
                    // listener.
                    ref = database.getReference(databasePath + prefs.getString("lahar", emptyValue))
                            .child("badger");
                    resp = false;
                    DatabaseReference versionReference = database.getReference(databasePath + prefs.getString("lahar", emptyValue))
                            .child("badger");
                    versionReference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot data) {
                            resp = true;
                            // getValue(Long.class) is null when the child is absent, and that is
                            // handled as a node that was never created.
                            remoteVersion = data.getValue(Long.class);

                            if (remoteVersion == null) {
                                // The upload and the local defaults share defaultVersion, so a
                                // cache that holds defaults is applied by the equality check
                                // below, and any other cache fetches the uploaded defaults.
                                uploadDefaultConfig();
                                remoteVersion = defaultVersion;
                            }


                            // Long.equals compares values, unlike == on two boxed Longs.
                            if (remoteVersion.equals(localVersion)) {
                                applyConfig();
                            }

                            else if (remoteVersion == 999 && localVersion >= defaultVersion) {
                                applyConfig();
                            }


                            else {
                                // Every other mismatch, newer or older, replaces the cache with
                                // the remote copy.
                                fetchRemoteConfig();

                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            resp = true;
                            SharedPreferences prefs = getSharedPreferences("columns", MODE_PRIVATE);
                            if (prefs.getBoolean("abhyudaya", false)) {
                                Toast.makeText(topical.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            // A cancelled read falls back to the same cache rule as the offline
                            // case.
                            if (localVersion >= defaultVersion) {
                                applyConfig();
                            }

                        }


                    });
                } else {
                    if (prefs.getBoolean("abhyudaya", false)) {
                        Toast.makeText(this, "bahiyudeen", Toast.LENGTH_LONG).show();
                    }


                    if (localVersion >= defaultVersion) {
                        applyConfig();
                    }
                }

            } catch (Exception ex) {

                if (prefs.getBoolean("abhyudaya", false)) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }

                if (localVersion >= defaultVersion) {
                    applyConfig();
                }

            }
        } else if (localVersion >= defaultVersion) {
            applyConfig();
        }

    }

    /* Initializing functions */
    private void initResourceLists() {
        // 24 is only the starting capacity; the lists grow to fit the arrays.
        thumbnailResIds = new ArrayList<Integer>(24);
        wallpaperResIds = new ArrayList<Integer>(24);
        // R.array.circle fills wallpaperResIds and R.array.honor fills thumbnailResIds, matching
        // the parameter order of loadResourceIds.
        loadResourceIds(getResources(), getApplication().getPackageName(), R.array.circle, R.array.honor);
    }

    private void loadResourceIds(Resources res, String pkgName, int resid, int thumbResid) {
        String[] extras = res.getStringArray(resid);
        for (String extra : extras) {
            // getIdentifier returns 0 for a name it cannot resolve; such entries are skipped, so
            // later entries move up one position.
            int res_id = res.getIdentifier(extra, resourceType, pkgName);
            if (res_id != 0) {
                wallpaperResIds.add(res_id);
            }
        }
        extras = res.getStringArray(thumbResid);
        for (String extra : extras) {
            int res_id = res.getIdentifier(extra, resourceType, pkgName);
            if (res_id != 0) {
                thumbnailResIds.add(res_id);
            }
        }

    }

    /* Activity button click listener */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each action works on the gallery's current selection.
            case R.id.kareem:
                // set the wallpaper
                setWallpaperFromResource(gallery.getSelectedItemPosition());
                break;

            case R.id.warren:
                // save the wallpaper
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Below Android 6.0 storage permission is granted at install, so those
                    // branches act at once.
                    if (!hasStoragePermission()) {
                        pendingAction = 1;
                        requestStoragePermissions();

                    }

                    else {
                        // recordWallpaperSave must follow saveWallpaperToDownloads, because it
                        // builds its record from wallpaperName, which that call sets. A failed save
                        // is not recorded.
                        if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                            recordWallpaperSave();
                    }
                } else {
                    if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                        recordWallpaperSave();
                }
                break;


            case R.id.protein:

                // share the wallpaper
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasStoragePermission()) {
                        pendingAction = 2;
                        requestStoragePermissions();
                    }

                    else {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    }
                } else {
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                break;
        }
    }

    /**
     * @return true if the app has permission to write to the SD card
     */
    public boolean hasStoragePermission() {
        // Only the write permission is checked, although the request asks for read as well.
        int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    private void shareWallpaper(int position) {
        // The full-size raw resource is decoded here, not the thumbnail.
        InputStream wallpaper = getResources().openRawResource(wallpaperResIds.get(position));
        Bitmap image = BitmapFactory.decodeStream(wallpaper);
        try {
            wallpaper.close();

            // The file goes into a subdirectory of the app cache and is exposed through
            // FileProvider, whose authority string must match the provider declared for the app.
            File file = new File(getCacheDir(), shareDirName);
            file.mkdirs();
            // This path is joined with pathSeparator, while the code after the try rebuilds it
            // with File(parent, child); both must name the same file.
            FileOutputStream outStream = new FileOutputStream(file + pathSeparator + mediaType + fileNamePart + shareExtension);
            // PNG is lossless, so compress ignores the quality argument.
            image.compress(Bitmap.CompressFormat.PNG, randomBound, outStream);
            outStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            // A failed write ends the method and nothing is shared.
            return;
        }
        File file = new File(getCacheDir(), shareDirName);
        File newFile = new File(file, mediaType + fileNamePart + shareExtension);
        Uri contentUri = FileProvider.getUriForFile(this, "com.TorriDex.beautifulwallpaper.bubble.image.background", newFile);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            // For a FileProvider uri the resolver derives the MIME type from the file extension.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }

    /**
     * Sets the wallpaper from raw resource
     */
    private void setWallpaperFromResource(int position) {
        // try-with-resources closes the stream even when setWallpaper throws; an IOException skips
        // the result and recordWallpaperSet.
        try (InputStream wallpaper = getResources().openRawResource(wallpaperResIds.get(position))) {
            setWallpaper(wallpaper);
            setResult(RESULT_OK);
            // Counts the set and starts the serial activity.
            recordWallpaperSet();


        } catch (IOException e) {
            Log.e("buddha", e.getMessage());
        }
    }

    private void showAdIfReady() {

        /* Extracting Config object */
        Gson gson = new Gson();
        // Re-parses the cache on each call, so it sees whatever fetchRemoteConfig stored last.
        config = gson.fromJson(prefs.getString("handicap", emptyValue), lang.class);


        if (config.response22 == null) {
            config.response22 = "";
        }
        aircraft ad = new aircraft(config.response22);


        // Same count and flag gates as applyConfig uses for segment4, plus canShowAd and
        // isAdReady; if any fails, the call does nothing.
        if (AdManager.getShowCount(this, segment4) < ad.limit && AdManager.getClickCount(this, segment4) < ad.maxAttempts && prefs.getLong("stuck", 0) < 1) {
            if (prefs.getBoolean("matches", false)) {
                if (AdManager.canShowAd(this, segment4, ad.startTime, ad.period, ad.count)) {
                    if (AdManager.isAdReady(this)) {
                        AdManager.showAd(this, ad.offset, segment4);
                    }
                }
            }
        }
    }

    public void copyToFile(InputStream inputStream,
                           File destFile) throws IOException {

        // The stream truncates an existing file, so saving under a name that already exists
        // replaces the old content.
        destFile.getParentFile().mkdirs();
        destFile.createNewFile();
        FileOutputStream out = new FileOutputStream(destFile);
        try {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            // Both streams close even if a write throws; the caller's input stream is consumed and
            // closed here.
            inputStream.close();
            out.close();
        }
        // The file is registered in MediaStore only after the copy finished.
        insertImage(destFile);

    }

    private void insertImage(File file) {
        ContentValues values = new ContentValues();

        // The column name is joined from two preference strings; the MIME type is mediaType with a
        // wildcard subtype.
        values.put(nameSeparator + dataColumnSuffix, file.getAbsolutePath());

        values.put(mimeTypeColumn, mediaType + "/*");
        // The date is stored in milliseconds since the epoch.
        values.put(dateColumn, System.currentTimeMillis());

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the path already exists or mkdirs creates it; an existing plain file at
     * the path also counts as success.
     */
    public static boolean makeDirectories(String path) {
        boolean success = false;
        File f = new File(path);
        if (!f.exists()) {
            if (!f.mkdirs()) {
                Log.e("abundance :: ", "mach");
            } else {
                success = true;
            }
        } else {
            success = true;
        }
        return success;
    }

    /* Checks if play services is available on the device */
    public boolean isPlayServicesAvailable(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Any code other than SUCCESS, including ones the user could resolve by updating, counts
        // as unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    /* Records a wallpaper set and opens the next screen */
    public void recordWallpaperSet() {
        editor = prefs.edit();
        // "verify" is copied into "inferior"; "growers" restarts each launch while "manages" keeps
        // counting across launches.
        String date = prefs.getString("verify", emptyValue);
        editor.putString("inferior", date);
        editor.putLong("growers", prefs.getLong("growers", 0) + 1);
        editor.putLong("manages", prefs.getLong("manages", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("columns", MODE_PRIVATE);
        startActivity(new Intent(topical.this, serial.class));
    }

    /* Records a saved wallpaper and opens the next screen */
    public void recordWallpaperSave() {
        editor = prefs.edit();
        // The record is "udit" followed by the same name parts that saveWallpaperToDownloads
        // places after the Downloads directory.
        String date = prefs.getString("udit", emptyValue) + prefs.getString("buddy", emptyValue) + nameSeparator + wallpaperName + fileNamePart +
                saveExtension;
        editor.putString("inferior", date);
        // "examples" restarts each launch while "subscribe" keeps counting across launches.
        editor.putLong("examples", prefs.getLong("examples", 0) + 1);
        editor.putLong("subscribe", prefs.getLong("subscribe", 0) + 1);
        editor.apply();
        prefs = getSharedPreferences("columns", MODE_PRIVATE);
        startActivity(new Intent(topical.this, serial.class));
    }


    /**
     * Decodes one full-size wallpaper off the main thread; the gallery position arrives as the
     * single execute argument.
     */
    class WallpaperLoader extends AsyncTask<Integer, Void, Bitmap> {
        BitmapFactory.Options options;
        topical activity;
        WallpaperLoader(topical activity) {
            this.activity = activity;
            options = new BitmapFactory.Options();
            // ARGB_8888 without dithering keeps full colour for the displayed image.
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecode() {
            // requestCancelDecode stops a decode in progress and sets mCancel, which onPostExecute
            // checks.
            options.requestCancelDecode();
            super.cancel(true);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // A task cancelled before it started skips the decode entirely.
            if (isCancelled())
                return null;

            try {
                return BitmapFactory.decodeResource(activity.getResources(), activity.wallpaperResIds.get(params[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            if (b == null)
                return;

            if (!isCancelled() && !options.mCancel) {
                // The previous bitmap is recycled only when a new one actually arrived.
                if (activity.currentBitmap != null)
                    activity.currentBitmap.recycle();
                activity.wallpaperView.setImageBitmap(b);
                setCurrentBitmap(activity, b);

                Drawable drawable = activity.wallpaperView.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                activity.wallpaperView.postInvalidate();

                // Clearing loader marks that no decode is pending.
                setLoader(activity, null);

            } else {
                // A bitmap that arrives after cancellation is shown nowhere, so it is recycled at
                // once.
                b.recycle();
            }
        }

    }

    /**
     * Static helpers through which the inner task writes the activity's private fields.
     */
    static void setCurrentBitmap(topical activity, Bitmap b) {
        activity.currentBitmap = b;
    }

    static void setLoader(topical activity, WallpaperLoader loader) {
        activity.loader = loader;
    }

    private class ImageAdapter extends BaseAdapter {
        topical activity;

        ImageAdapter(topical activity) {
            this.activity = activity;
            mInflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The count follows thumbnails, while selection indexes wallpaperResIds.
            return activity.thumbnailResIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view request, recycled ones during scrolling included, advances scrollCount.
            scrollCount += 1;
            Gson gson = new Gson();
            // Gson returns null for an empty string, so with no cached config the ad logic is
            // skipped.
            config = gson.fromJson(prefs.getString("handicap", emptyValue), lang.class);
            if (config != null) {

                if (playedCount == 0) {
                    // The first attempt needs more than seminar + 5 views and later ones more than
                    // vallabhesvara; with seminar 10 and vallabhesvara 20, the 16th view tries
                    // first, then the 21st view after each reset.
                    if (scrollCount - 5 > config.seminar) {
                        showAdIfReady();
                        // Both counters advance whether or not showAdIfReady actually showed an
                        // ad.
                        scrollCount = 0;
                        playedCount += 1;
                    }
                } else {
                    if (scrollCount > config.vallabhesvara) {
                        showAdIfReady();
                        scrollCount = 0;
                        playedCount += 1;
                    }
                }
            }

            ImageView view;
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                view = (ImageView) mInflater.inflate(
                        R.layout.mckenzie, parent, false);
            } else {
                view = (ImageView) convertView;
            }
            final int resId = activity.thumbnailResIds.get(position);
            view.setImageResource(resId);
            Drawable thumbDrawable = view.getDrawable();
            if (thumbDrawable != null) {
                thumbDrawable.setDither(true);
            } else {
                // Log only; a thumbnail that yields no drawable is still returned, blank.
                Log.e("raising", String.format("duplicated", resId, position));
            }
            return view;
        }

        private LayoutInflater mInflater;
    }




    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // An unfinished decode is cancelled so an older selection cannot replace a newer image.
        if (loader != null && loader.getStatus() != AsyncTask.Status.FINISHED) {
            loader.cancelDecode();
        }
        if (!loadingDisabled) {
            loader = (WallpaperLoader) new WallpaperLoader(this).execute(position);
        }
    }

    @Override
    protected void onDestroy() {
        // AdManager is released before the superclass teardown; an unfinished decode is then
        // cancelled, so AsyncTask calls onCancelled instead of onPostExecute.
        AdManager.destroyAd(this);

        super.onDestroy();
        if (loader != null && loader.getStatus() != AsyncTask.Status.FINISHED) {
            loader.cancel(true);
            loader = null;
        }
    }


    @Override
    public void onNothingSelected(AdapterView parent) {
    }
    @Override
    protected void onResume() {
        super.onResume();
        prefs = getSharedPreferences("columns", MODE_PRIVATE);
        resumeCount += 1;

        // The first resume follows onCreate and does nothing more; the second and later resumes
        // set allowAd.
        if (resumeCount > 1) {
            boolean allowAd = false;
            if (resumeCount == 2) {
                if (prefs.getString("franz", emptyValue).equals(repeatMarker)) {

                } else if (prefs.getString("franz", emptyValue).equals(repeatMarker)) {

                }
                allowAd = true;
            }

            if (resumeCount > 2) {
                allowAd = true;
            }
            if (allowAd) {
            // Relies on config having been parsed earlier this session by applyConfig,
            // showAdIfReady or getView.
            if (config.response22 == null) {
                config.response22 = "";
            }
                aircraft ad = new aircraft(config.response22);

            if (AdManager.getShowCount(this, segment4) < ad.limit && AdManager.getClickCount(this, segment4) < ad.maxAttempts && prefs.getLong("stuck", 0) < 1) {
                if (prefs.getBoolean("matches", false)) {
                    if (AdManager.isAdReady(this)) {
                        // When AdManager.isAdReady is true, this branch runs only if AdManager.currentSlot
                        // differs from segment4, and AdManager.destroyAd is called first.
                        if (!AdManager.currentSlot.equals(segment4)) {
                            AdManager.destroyAd(this);
                            AdManager.setNetwork(ad.category);
                            AdManager.preloadInterstitial(ad.label, this, segment4);
                        }
                    } else {
                        // With no ad ready, one is preloaded for segment4 so that a later
                        // showAdIfReady can show it.
                        AdManager.setNetwork(ad.category);
                        AdManager.preloadInterstitial(ad.label, this, segment4);
                    }
                }
            }
            }

            if (!allowAd) {
                finish();

            }
        }
    }

    /* Android 6.0 + permission grant result */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first grant result is checked; it belongs to WRITE_EXTERNAL_STORAGE, the
            // first permission requested. A denial leaves pendingAction as it was.
            if (pendingAction == 1) {
                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition()))
                    recordWallpaperSave();
            }


            if (pendingAction == 2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }

        }
    }

    /* On activity result of intents or activity */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to AdManager only; the superclass method is not called.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }


    private boolean saveWallpaperToDownloads(int position) {

        // position must be a valid index into R.array.circle.
        wallpaperName = getResources().getStringArray(R.array.circle)[position];

        // The file name is built from the same parts as the record that recordWallpaperSave writes.
        String destPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + pathSeparator + prefs.getString("buddy", emptyValue) + nameSeparator + wallpaperName + fileNamePart +
                saveExtension;


        File destFile = new File(destPath);

        // The raw resource is looked up again by name rather than read from wallpaperResIds.
        InputStream is =
                getResources().openRawResource(
                        getResources().getIdentifier(wallpaperName,
                                resourceType,
                                getPackageName()));
        try {
            copyToFile(is, destFile);
        } catch (IOException e) {
            e.printStackTrace();
            // false makes the caller skip recordWallpaperSave and the next screen.
            return false;
        }
        return true;

    }


    /* Load the encoded configuration from a raw resource into preferences */
    private String loadPreferencesFromRaw() {
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = getResources().openRawResource(R.raw.socks);
            reader = new BufferedReader(new InputStreamReader(inputStream));

            // The buffer is sized from available() and filled by one read; the text is the whole
            // buffer.
            final int bufferSize = inputStream.available();
            final char[] buffer = new char[bufferSize];
            reader.read(buffer);
            reader.close();


            String data = new String(buffer);




            // The key handed to decodeXor is itself the hex output of encodeXor over two literals,
            // so it is a string of hex digits rather than either literal.
            data = decodeXor(data, encodeXor("com.TorriDex.beautifulwallpaper.bubble.image.backgroundgoogle", "dnuorgkcab.egami.elbbub.repapllawlufituaeb.repapllaWelbbuB.moc"));





            editor = prefs.edit();
            // Each line is split on double quotes, so a line like "a":"b" gives ["", "a", ":",
            // "b"], with the key at index 1 and the value at index 3; lines with fewer than four
            // pieces are skipped.
            String[] lines = data.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String[] env = lines[i].split("\"");



                if (env.length > 3) {
                    String key = env[1];
                    String value = env[3];
                    // A key already stored is overwritten, so the resource takes precedence over
                    // earlier values.
                    editor.putString(key, value);


                }

            }
            editor.apply();
            prefs = getSharedPreferences("columns", MODE_PRIVATE);
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }

        // The empty string is the only return value; the method works through its effect on
        // preferences.
        return "";
    }

    /* Setup views and elements */
    private void setupViews() {
        scrollCount = 0;
        // The layout is set before initResourceLists and again after it; the views found below
        // come from the second call.
        setContentView(R.layout.equitable);

        initResourceLists();

        setContentView(R.layout.equitable);
        gallery = findViewById(R.id.pollutants);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With callbacks off during a fling, onItemSelected fires once the gallery settles instead
        // of starting a decode for every item passed.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.kareem).setOnClickListener(this);
        findViewById(R.id.warren).setOnClickListener(this);
        findViewById(R.id.protein).setOnClickListener(this);

        wallpaperView = findViewById(R.id.kitchens);

    }

    /* Decode a hex string XOR encrypted with the password */
    private static String decodeXor(String string, String password) {
        // Each pair of hex digits becomes one char, XORed with the key char at the pair's index;
        // the key is doubled until it covers string.length()/2 chars. Input "41" with key char
        // 0x01 gives 0x40. The input needs even length and only hex digits, or substring or
        // parseInt throws.
        StringBuilder stringBuilder = new StringBuilder();
        String passwordExtended = password;
        while (passwordExtended.length() < string.length() / 2) {
            passwordExtended += passwordExtended;
        }

        for (int i = 0; i < string.length(); i += 2) {
            String data = string.substring(i, i + 2);
            int intData = Integer.parseInt(data, 16);
            data = Character.toString((char) (intData ^ passwordExtended.charAt(i / 2)));
            stringBuilder.append(data);
        }
        return stringBuilder.toString();
    }

    /* Encode a string with XOR into a hex string */
    private static String encodeXor(String string1, String string2) {
        // The inverse of decodeXor: each char of string1 is XORed with the char at the same index
        // of string2, repeated as needed, and written as lowercase hex. 'a' (0x61) with 'b' (0x62)
        // gives 0x03, written "03".
        String string = "";
        String password = string2;
        while (password.length() < string1.length()) {
            password = password + password;
        }

        for (int i = 0; i < string1.length(); i++) {
            Integer i1 = Integer.valueOf(string1.charAt(i));
            Integer i2 = Integer.valueOf(password.charAt(i));

            String tmp = Integer.toHexString(i1 ^ i2);

            // Padding keeps two digits per char for values below 16; only results below 256 fit
            // the two-digit pairs that decodeXor reads.
            if (tmp.length() < 2) {
                tmp = "0" + tmp;
            }
            if (i == 0) {
                string = tmp;
            } else {
                string += tmp;
            }
        }

        return string;
    }

    /* Check network availability */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
