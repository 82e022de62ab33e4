// Stand-in for RevenueCat's EntitlementInfos: the identifiers of the active entitlements.
package com.revenuecat.purchases;

import java.util.Set;

public class EntitlementInfos {
    private final Set<String> active;

    EntitlementInfos(Set<String> active) {
        this.active = active;
    }

    public Set<String> getActive() {
        return active;
    }
}
