/*
 * Entry screen that applies the saved night mode and starts the billing manager. When the intro
 * flag is set it goes straight to MainActivity. Otherwise it shows the logo layout, styles the
 * system bars for the current theme and waits for offerings. That wait has two parts: an
 * IntroRunnable posted with a five-second delay on the main looper, and an offerings request whose
 * callback receives the same handler, runnable and preferences.
 */
package com.veltario.phrasalverbs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.revenuecat.purchases.Purchases;

import callbacks.OfferingsCallback;

import intro.IntroRunnable;

import managers.AppPreferences;
import managers.BillingManager;

/** First activity that checks night mode and app purchase */
public class SplashActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    /** Load main activity */
    public final void goToMain() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(mainIntent);
        // finish takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // set night mode
        AppCompatDelegate.setDefaultNightMode(AppPreferences.get(this).sharedPreferences.getInt("night_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));

        // The saved mode, which defaults to following the system, is set before super.onCreate so
        // the activity is created with it.
        super.onCreate(savedInstanceState);

        // Initialize the billing manager and SDK.
        BillingManager.getInstance(this);

        AppPreferences prefs = AppPreferences.get(this);
        SharedPreferences sharedPreferences = prefs.sharedPreferences;
        if (!sharedPreferences.getBoolean("intro_shown", false)) {
            // logo activity
            setContentView(R.layout.activity_splash);

            // True for both the NO and UNDEFINED night states; light mode asks for dark status-bar
            // icons.
            boolean isLightMode =
                    (getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;

            Window window = this.getWindow();

            // Check against the actual android SDK build version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Set dark icons for status bar.
                WindowInsetsController controller = window.getInsetsController();
                if (controller != null) {
                    // The mask limits the change to the light-status-bar bit and leaves the other
                    // appearance bits as they were.
                    controller.setSystemBarsAppearance(isLightMode ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                }
                window.setNavigationBarColor(ContextCompat.getColor(this, R.color.appBackgroundColor));
            } else {
                // Set dark icons for status bar.
                View decorView = window.getDecorView();
                int systemUiFlags = decorView.getSystemUiVisibility();
                // The older API path sets or clears only the light-status-bar flag and keeps the
                // other visibility flags.
                systemUiFlags = isLightMode ?
                        systemUiFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR :
                        systemUiFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                decorView.setSystemUiVisibility(systemUiFlags);
            }
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.appBackgroundColor));

            Handler handler = new Handler(Looper.getMainLooper());
            IntroRunnable runnable = new IntroRunnable(4, this, prefs, false);

            // Refresh customer data, then wait for the offerings or the timeout
            Purchases.getSharedInstance().invalidateCustomerInfoCache();
            // The intro runnable is queued to run after 5000 ms on the main thread, and the
            // callback below is handed the same handler and runnable.
            handler.postDelayed(runnable, 5000L);
            Purchases sharedInstance = Purchases.getSharedInstance();
            OfferingsCallback callback = new OfferingsCallback();
            callback.activity = this;
            callback.handler = handler;
            callback.runnable = runnable;
            callback.preferences = prefs;
            sharedInstance.getOfferings(callback);
        } else {
            goToMain();
        }
    }
}
