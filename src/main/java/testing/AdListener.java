package testing;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.veltario.phrasalverbs.tests.TestActivity;

/** Kind 0: keeps the loaded interstitial in the test, which shows it when the user leaves the result. */
public class AdListener extends InterstitialAdLoadCallback {
    private final TestActivity activity;
    private final int kind;

    public AdListener(TestActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        if (kind == 0) {
            activity.interstitialAd = ad;
        }
    }
}
