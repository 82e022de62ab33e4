package managers;

import android.content.Context;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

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
                purchases.clear();
                for (String key : customerInfo.getEntitlements().getActive()) {
                    purchases.put(key, true);
                }
            }

            @Override
            public void onError(PurchasesError error) {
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
