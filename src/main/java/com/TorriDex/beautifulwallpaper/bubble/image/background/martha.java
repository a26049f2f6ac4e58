/*
 * Shows a full screen, untitled view with one centered white line of text from the launching
 * intent. If the intent carries a positive delay in milliseconds, it closes itself after that
 * delay with RESULT_OK. On start it copies the "phases" preference into "franz" in the shared
 * "columns" store, which is the value serial compares with messageTag when it resumes, so serial
 * stays open after this screen. The timer is the only state onCreate shares with onDestroy.
 */
package com.TorriDex.beautifulwallpaper.bubble.image.background;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class martha extends Activity {
    Bundle extras;
    long delay;
    String message;
    SharedPreferences prefs;
    String resultKey;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        if (extras == null) {
            delay = 0;
            message = "";
        } else {
            // getLong gives 0 for a missing key, and a delay of 0 or less starts no timer, so the
            // screen then stays until it is closed some other way.
            delay = extras.getLong("lobbying");
            message = extras.getString("tarakeshwar");
        }
        prefs = getSharedPreferences("columns", MODE_PRIVATE);
        // The name of the single extra put in the result intent.
        resultKey = prefs.getString("lowell", "");
        prefs.edit().putString("franz", prefs.getString("phases", "")).apply();
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout layout = new RelativeLayout(this);
        TextView text = new TextView(this);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        text.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(text, params);
        setContentView(layout);
        // Close automatically after the requested delay and report back to the caller
        if (delay > 0) {
            // The tick interval equals the whole delay, so onTick has no work and onFinish fires
            // once, after the delay has passed.
            timer = new CountDownTimer(delay, delay) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Intent returnIntent = new Intent();
                    // Only the key matters to the caller; its value is always empty.
                    returnIntent.putExtra(resultKey, "");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }.start();
        }
    }

    protected void onDestroy() {
        // A screen closed before its delay ends gives no result.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Adds nothing to the platform's onResume.
     */
    protected void onResume() {
        super.onResume();
    }
}
