package managers;

import android.app.Activity;
import android.content.Context;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.StoreTransaction;
import com.veltario.phrasalverbs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The one place that knows what the user bought: the active entitlements of RevenueCat's customer
 * info, by key ("premium", "no_ads", ...).
 */
public class BillingManager {
    private static final String API_KEY = "goog_XXXXXXXXXXXXXXXXXXXXXXXXXXX";
    private static BillingManager instance;

    /** true for each entitlement key that is active */
    public final Map<String, Boolean> purchases = new HashMap<>();

    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            Purchases.configure(context.getApplicationContext(), API_KEY);
            instance = new BillingManager();
            instance.refresh();
        }
        return instance;
    }

    /** Re-reads the customer info; the answer arrives on the main thread. */
    public void refresh() {
        Purchases.getSharedInstance().getCustomerInfo(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo) {
                read(customerInfo);
            }

            @Override
            public void onError(PurchasesError error) {
            }
        });
    }

    private void read(CustomerInfo customerInfo) {
        purchases.clear();
        for (String key : customerInfo.getEntitlements().getActive()) {
            purchases.put(key, true);
        }
    }

    /** What a purchase or a restore came to, in words for the user. */
    public interface Outcome {
        void onDone(String message);
    }

    /** The current offering's package of the product key, or null. */
    public static Package findPackage(Offerings offerings, String key) {
        for (Package pkg : offerings.getCurrent().getAvailablePackages()) {
            if (pkg.getProduct().getId().equals(key)) {
                return pkg;
            }
        }
        return null;
    }

    /** Buys the product key's package of the current offering; the outcome arrives on the main thread. */
    public void purchase(Activity activity, String key, Outcome outcome) {
        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsCallback() {
            @Override
            public void onReceived(Offerings offerings) {
                Package pkg = findPackage(offerings, key);
                if (pkg == null) {
                    outcome.onDone(activity.getString(R.string.product_missing));
                    return;
                }
                Purchases.getSharedInstance().purchasePackage(activity, pkg, new PurchaseCallback() {
                    @Override
                    public void onCompleted(StoreTransaction storeTransaction, CustomerInfo customerInfo) {
                        read(customerInfo);
                        outcome.onDone(activity.getString(R.string.purchase_done));
                    }

                    @Override
                    public void onError(PurchasesError error, boolean userCancelled) {
                        outcome.onDone(activity.getString(R.string.purchase_failed, error.getMessage()));
                    }
                });
            }

            @Override
            public void onError(PurchasesError error) {
                outcome.onDone(activity.getString(R.string.purchase_failed, error.getMessage()));
            }
        });
    }

    /** Asks the store for what the user bought before; the outcome arrives on the main thread. */
    public void restore(Context context, Outcome outcome) {
        Purchases.getSharedInstance().restorePurchases(new ReceiveCustomerInfoCallback() {
            @Override
            public void onReceived(CustomerInfo customerInfo) {
                read(customerInfo);
                outcome.onDone(context.getString(purchases.isEmpty() ? R.string.restore_nothing : R.string.restore_done));
            }

            @Override
            public void onError(PurchasesError error) {
                outcome.onDone(context.getString(R.string.restore_failed, error.getMessage()));
            }
        });
    }

    public boolean hasPurchased(String key) {
        return Boolean.TRUE.equals(purchases.get(key));
    }

    public boolean isPremium() {
        return hasPurchased("premium");
    }
}
