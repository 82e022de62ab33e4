// Stand-in for Firebase Crashlytics (Google's crash-report service, whose SDK needs that backend and
// its build plugin): it keeps the custom keys it is given and logs each one.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "CrashlyticsStandIn";
    private static FirebaseCrashlytics instance;

    /** The custom keys set so far, the last value of each. */
    public final Map<String, String> keys = new LinkedHashMap<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCustomKey(String key, String value) {
        keys.put(key, value);
        Log.i(TAG, "setCustomKey " + key + " = " + value);
    }
}
