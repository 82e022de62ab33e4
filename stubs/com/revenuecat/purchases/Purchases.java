// Stand-in for RevenueCat's Purchases (a billing service that can't be had here). It answers unpaid:
// no entitlement is active until a test's own call to markBought.
package com.revenuecat.purchases;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import java.util.HashSet;
import java.util.Set;

public class Purchases {
    private static final String TAG = "PurchasesStandIn";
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

    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        CustomerInfo info = new CustomerInfo(new HashSet<>(activeEntitlements));
        handler.post(() -> callback.onReceived(info));
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        Log.i(TAG, "getOfferings");
        handler.post(() -> callback.onReceived(new Offerings()));
    }
}
