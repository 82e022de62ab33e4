/*
 * Requests an interstitial in the constructor and keeps it in a field once it loads. showAd
 * navigates straight away while no ad is held; otherwise it shows the ad and navigates when the ad
 * is dismissed. It then clears the field and never loads another, so each later call navigates at
 * once.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads an interstitial when made; showAd shows it and opens the stored intent when it is
 * dismissed, or opens the intent at once while none is loaded.
 */
public class AdMobManager extends AdManager {
    private final Activity activity;
    private final AdNavigationListener listener;
    private InterstitialAd interstitialAd;

    public AdMobManager(Activity activity, AdNavigationListener listener, String adUnitId) {
        this.activity = activity;
        this.listener = listener;
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Until this runs, and after a failed load, which is not handled, showAd navigates
                // directly.
                interstitialAd = ad;
            }
        });
    }

    @Override
    public void showAd() {
        if (interstitialAd == null) {
            listener.openActivity(intent);
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The intent field is read when the ad closes, so a later setIntent would change
                // where this goes.
                listener.openActivity(intent);
            }
        });
        interstitialAd.show(activity);
        // Clearing the field means the ad is shown only once.
        interstitialAd = null;
    }
}
