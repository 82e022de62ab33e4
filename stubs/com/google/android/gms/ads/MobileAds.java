// Stand-in for Google Mobile Ads (an ad service that can't be had here): initialisation only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static final String TAG = "MobileAdsStandIn";

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize " + context.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
