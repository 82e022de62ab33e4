/*
 * Runs a billing action for a Premium screen button. The progress bar is shown first, then either
 * a restore or the premium purchase runs with the same callback.
 */
package ui;

import android.view.View;
import android.widget.Toast;

import com.veltario.phrasalverbs.PremiumActivity;

import managers.BillingManager;

/** The Premium screen's buttons: kind 0 restores the purchases, kind 1 buys Premium. */
public class ButtonClickListener implements View.OnClickListener {
    private final PremiumActivity activity;
    private final int kind;

    public ButtonClickListener(PremiumActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.progressBar.setVisibility(View.VISIBLE);
        // For restore and purchase alike, the outcome hides the progress bar, shows the message in
        // a long toast and refreshes the buttons.
        BillingManager.Outcome outcome = message -> {
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            activity.updateButtons();
        };
        if (kind == 0) {
            activity.billing.restore(activity, outcome);
        } else {
            // Any kind other than 0 buys, using the product key premium.
            activity.billing.purchase(activity, "premium", outcome);
        }
    }
}
