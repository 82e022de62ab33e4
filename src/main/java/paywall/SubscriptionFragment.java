/*
 * Builds the paywall's view: it inflates fragment_subscription, sets the offer text from
 * getOfferText, and fills the price field asynchronously from RevenueCat's current offering.
 * Subclasses change only the offer text. The price lookup and the product sold come from PRODUCT,
 * which SubscriptionClickListener also buys.
 */
package paywall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.veltario.phrasalverbs.R;

import managers.BillingManager;

/** The paywall's offer: its text and the price of the package it sells, from the current offering. */
public class SubscriptionFragment extends Fragment {
    /** The product whose package the paywall shows and sells. */
    public static final String PRODUCT = "premium";

    /**
     * Returns a string resource id; IntroFragment and OneTimeOfferFragment override it.
     */
    protected int getOfferText() {
        return R.string.offer_subscription;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        ((TextView) view.findViewById(R.id.offerText)).setText(getOfferText());
        TextView price = view.findViewById(R.id.offerPrice);
        // The price arrives later through this callback, so the view is returned first with the
        // layout's own price text.
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                Package pkg = BillingManager.findPackage(offerings, PRODUCT);
                // When the current offering has no "premium" package, the price text stays
                // unchanged.
                if (pkg != null) {
                    price.setText(price.getContext().getString(R.string.offer_price, pkg.getProduct().getPrice().getFormatted()));
                }
            }

            @Override
            public void onError(PurchasesError error) {
                // On failure the price field shows the error message instead.
                price.setText(error.getMessage());
            }
        });
        return view;
    }
}
