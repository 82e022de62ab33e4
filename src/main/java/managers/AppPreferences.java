/*
 * Keeps one process-wide instance that wraps the app's private "app_preferences" SharedPreferences
 * file and an AnalyticsLogger, created on the first get call.
 */
package managers;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.AnalyticsLogger;

/** The app-wide preferences file, shared by every screen and by data.AppPrefs. */
public class AppPreferences {
    public static final String FILE_NAME = "app_preferences";
    private static AppPreferences instance;

    public final SharedPreferences sharedPreferences;
    public final AnalyticsLogger analyticsLogger;

    private AppPreferences(Context context) {
        // The application context is used because the instance lives in a static field beyond any
        // single screen.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        analyticsLogger = new AnalyticsLogger(context.getApplicationContext());
    }

    /**
     * Synchronized so that two first calls cannot build two instances; later calls ignore the
     * context passed.
     */
    public static synchronized AppPreferences get(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }
}
