/*
 * Shows a portrait screen with a list of other apps in a RecyclerView fed by MoreAppsAdapter. The
 * adapter is told whether ads apply, which they don't when the user is premium or has bought ad
 * removal. onCreate loads AppPrefs before building the list because setupAppList reads
 * AppPrefs.instance. The status bar follows the global night-mode setting, applied whenever the
 * options menu is prepared.
 */
package com.veltario.phrasalverbs;

import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import adapters.MoreAppsAdapter;
import data.AppPrefs;

public class MoreAppsActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;


    /**
     * Clears the light-status-bar flag so the bar's icons draw light, then tints the toolbar title
     * and up arrow white. Everything sits behind an API 23 check because that flag and
     * getColor(int, Theme) start there. The navigation icon can be null when no up button is set.
     */
    private void applyDarkStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            int backgroundColor = getResources().getColor(R.color.appBackgroundColor, null);
            getWindow().setStatusBarColor(backgroundColor);
            Toolbar toolbar = findViewById(R.id.my_toolbar);
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            Drawable navIcon = toolbar.getNavigationIcon();
            if (navIcon != null) {
                navIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Sets the flag so status bar icons draw dark. The toolbar's title and icon colours are not
     * changed here.
     */
    private void applyLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            int backgroundColor = getResources().getColor(R.color.appBackgroundColor, null);
            getWindow().setStatusBarColor(backgroundColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        analytics = FirebaseAnalytics.getInstance(this);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(
                    getResources().getString(R.string.more_apps));
        }

        // Must run before setupAppList, which reads the shared AppPrefs.instance.
        AppPrefs.load(this);

        setupAppList();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only MODE_NIGHT_YES takes the dark branch; any other default mode, including following
        // the system, gets the light bar.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // dark theme
            applyDarkStatusBar();
        } else {
            // light theme
            applyLightStatusBar();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    protected void setupAppList() {
        RecyclerView rv = findViewById(R.id.rv);
        // Lets RecyclerView skip re-measuring itself when the adapter's content changes.
        rv.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);

        // True if either the premium flag or the no-ads purchase is set; the adapter receives its
        // negation as the show-ads argument.
        boolean adsRemoved = (AppPrefs.instance.isPremium(this) || AppPrefs.instance.isNoAdsPurchased(this));

        MoreAppsAdapter adapter = new MoreAppsAdapter(this, !adsRemoved, analytics);
        rv.setAdapter(adapter);
    }


}
