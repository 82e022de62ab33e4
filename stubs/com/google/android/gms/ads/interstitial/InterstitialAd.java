// Stand-in for Google Mobile Ads' InterstitialAd: a load delivers a plain ad on the main looper;
// show() reports shown, then dismissed. Each call is logged.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private static final String TAG = "InterstitialAdStandIn";
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback loadCallback) {
        Log.i(TAG, "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        Log.i(TAG, "setFullScreenContentCallback " + adUnitId);
        this.callback = callback;
    }

    public void show(Activity activity) {
        Log.i(TAG, "show " + adUnitId + " over " + activity.getClass().getSimpleName());
        // No ad is drawn: shown is reported at once and dismissed just after, whereas the real ad
        // stays up until the user closes it.
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
        }
    }
}
