// Stand-in for RevenueCat's Purchases (a billing service that can't be had here). It answers unpaid:
// no entitlement is active until a test's own call to markBought, a purchase ends in an error (there
// is no store here) and a restore finds only what is active. The offerings come from CATALOG below.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.Price;
import com.revenuecat.purchases.models.StoreProduct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Purchases {
    private static final String TAG = "PurchasesStandIn";
    /** The current offering as the dashboard would set it up: product id (also the entitlement it unlocks), price. */
    private static final String[][] CATALOG = {
            {"tests_verb", "$1.99"}, {"tests_particle", "$1.99"}, {"tests", "$2.99"}, {"hint", "$0.99"},
            {"no_ads", "$2.99"}, {"intermediate", "$2.99"}, {"advanced", "$2.99"}, {"premium", "$9.99"},
            {"pronunciation", "$1.99"}, {"practice", "$1.99"}, {"practice_context", "$1.99"},
            {"practice_writing", "$1.99"}};
    private static Purchases sharedInstance;
    private final Set<String> activeEntitlements = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Purchases() {
    }

    public static Purchases configure(Context context, String apiKey) {
        if (sharedInstance == null) {
            sharedInstance = new Purchases();
        }
        Log.i(TAG, "configure " + context.getPackageName());
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.");
        }
        return sharedInstance;
    }

    /** For tests only: makes the entitlement active, as a store purchase would. */
    public void markBought(String entitlement) {
        activeEntitlements.add(entitlement);
    }

    public void invalidateCustomerInfoCache() {
        Log.i(TAG, "invalidateCustomerInfoCache");
    }

    /** Like the real SDK's cached answer: at once when asked on the main thread, else posted to it. */
    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        CustomerInfo info = new CustomerInfo(new HashSet<>(activeEntitlements));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onReceived(info);
        } else {
            handler.post(() -> callback.onReceived(info));
        }
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        Log.i(TAG, "getOfferings");
        List<Package> packages = new ArrayList<>();
        for (String[] product : CATALOG) {
            packages.add(new Package(new StoreProduct(product[0], new Price(product[1]))));
        }
        Offerings offerings = new Offerings(new Offering(packages));
        handler.post(() -> callback.onReceived(offerings));
    }

    /** There is no store to pay in: every purchase ends in an error. */
    public void purchasePackage(Activity activity, Package packageToPurchase, PurchaseCallback callback) {
        Log.i(TAG, "purchasePackage " + packageToPurchase.getProduct().getId());
        PurchasesError error = new PurchasesError("Billing is not available on this device.");
        handler.post(() -> callback.onError(error, false));
    }

    /** Restores what the store knows as bought: the active entitlements. */
    public void restorePurchases(ReceiveCustomerInfoCallback callback) {
        Log.i(TAG, "restorePurchases");
        CustomerInfo info = new CustomerInfo(new HashSet<>(activeEntitlements));
        handler.post(() -> callback.onReceived(info));
    }
}
