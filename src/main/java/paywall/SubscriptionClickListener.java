/*
 * Handles the paywall's buttons in SubscriptionActivity: kind 0 closes the activity, and any other
 * kind shows the progress bar, buys the "premium" package through BillingManager, then hides the
 * bar and toasts the outcome.
 */
package paywall;

import android.view.View;
import android.widget.Toast;

import com.veltario.phrasalverbs.subscriptions.SubscriptionActivity;

/** The paywall's buttons: kind 0 closes it, kind 1 buys the shown package and says how that went. */
public class SubscriptionClickListener implements View.OnClickListener {
    private final SubscriptionActivity activity;
    private final int kind;

    public SubscriptionClickListener(SubscriptionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.finish();
            return;
        }
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.billingManager.purchase(activity, SubscriptionFragment.PRODUCT, message -> {
            // purchase reports an outcome for success, failure and a missing product alike, so the
            // bar is hidden again on every path.
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        });
    }
}
