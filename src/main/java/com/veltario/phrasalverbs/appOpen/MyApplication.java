/*
 * Sets up app-wide state when the process starts: loads preferences, starts the mobile ads SDK and
 * creates the app-open ad manager.
 */
package com.veltario.phrasalverbs.appOpen;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import data.AppPrefs;

public class MyApplication extends Application {

    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // the first load of a process counts one launch
        AppPrefs.load(this);
        // The completion listener is empty, so the manager below is created without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Constructing the manager registers it for activity callbacks and process start; the
        // static field keeps it referenced for the life of the process.
        appOpenManager = new AppOpenManager(this);
    }


}
