package prefs;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The app's analytics: the Firebase Analytics instance and the bundles its events carry. */
public class AnalyticsLogger {
    public final FirebaseAnalytics firebaseAnalytics;

    public AnalyticsLogger(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /** A bundle with one "count" parameter. */
    public static Bundle createCountBundle(int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        return bundle;
    }
}
