/*
 * Puts each product's price on the Premium screen button stored under its product id. Buttons that
 * are missing or disabled are skipped. The progress bar is hidden whether the offerings arrive or
 * fail, and a failure also shows a toast with the error message.
 */
package billing;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.veltario.phrasalverbs.PremiumActivity;
import com.veltario.phrasalverbs.R;

/** The Premium screen's offerings: each product's price goes on its button, under its name. */
public class OfferingsListener implements ReceiveOfferingsCallback {
    private final PremiumActivity activity;

    public OfferingsListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Offerings offerings) {
        // Only the packages of the current offering are priced.
        for (Package pkg : offerings.getCurrent().getAvailablePackages()) {
            Button button = activity.buttonsByKey.get(pkg.getProduct().getId());
            // a disabled button is bought and says so instead
            if (button != null && button.isEnabled()) {
                // Only the text before the first line break is kept as the name, so a second call
                // replaces the price instead of adding another: "Yearly\n$9.99" becomes "Yearly"
                // plus the new price.
                String name = button.getText().toString().split("\n")[0];
                button.setText(name + "\n" + pkg.getProduct().getPrice().getFormatted());
            }
        }
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(PurchasesError error) {
        activity.progressBar.setVisibility(View.GONE);
        // The error's message is formatted into the offerings_failed string.
        Toast.makeText(activity, activity.getString(R.string.offerings_failed, error.getMessage()), Toast.LENGTH_LONG).show();
    }
}
