// Stand-in for RevenueCat's StoreTransaction: a completed store purchase (the stand-in makes none).
package com.revenuecat.purchases.models;

public class StoreTransaction {
}
