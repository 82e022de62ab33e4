/*
 * Handles taps on the test's result dialog: kind 2 dismisses the dialog and finishes the
 * TestActivity, first showing the activity's loaded interstitial ad if there is one.
 */
package listeners;

import android.view.View;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.veltario.phrasalverbs.tests.TestActivity;

import dialogs.ResultDialog;

/** Kind 2, the result's button: closes the result and leaves the test, after the interstitial if one was loaded. */
public class ResultDialogListener implements View.OnClickListener {
    private final int kind;
    private final TestActivity activity;
    private final ResultDialog dialog;

    public ResultDialogListener(int kind, TestActivity activity, ResultDialog dialog) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (kind != 2) {
            return;
        }
        dialog.dismiss();
        InterstitialAd ad = activity.interstitialAd;
        // No ad loaded, so the test is left at once.
        if (ad == null) {
            activity.finish();
            return;
        }
        // The field is cleared before showing, so the activity no longer holds an ad that is being
        // used.
        activity.interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // With an ad shown, the activity finishes only once the user closes the ad.
                activity.finish();
            }
        });
        ad.show(activity);
    }
}
