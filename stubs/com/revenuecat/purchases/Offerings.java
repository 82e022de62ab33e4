// Stand-in for RevenueCat's Offerings.
package com.revenuecat.purchases;

public class Offerings {
}
