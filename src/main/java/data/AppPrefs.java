package data;

import android.content.Context;
import android.content.SharedPreferences;

import managers.AppPreferences;
import managers.BillingManager;

/** The user's settings, kept in the app-wide preferences file. */
public class AppPrefs {
    public static AppPrefs instance;

    /** the app's context: callers may pass an activity that is already gone */
    private Context appContext;
    private int launchCount;

    /** Reads the settings; the first load of a process counts one more launch. */
    public static void load(Context context) {
        boolean appStart = instance == null;
        SharedPreferences preferences = AppPreferences.get(context).sharedPreferences;
        AppPrefs prefs = new AppPrefs();
        prefs.appContext = context.getApplicationContext();
        prefs.launchCount = preferences.getInt("launch_count", 0);
        instance = prefs;
        if (appStart) {
            prefs.launchCount++;
            save(context);
        }
    }

    public static void save(Context context) {
        AppPreferences.get(context).sharedPreferences.edit()
                .putInt("launch_count", instance.launchCount)
                .apply();
    }

    /** The launches before this one: 0 on the first start. */
    public int getLaunchCount(Context context) {
        return launchCount - 1;
    }

    public boolean isPremium(Context context) {
        return BillingManager.getInstance(appContext).isPremium();
    }

    public boolean isNoAds(Context context) {
        return BillingManager.getInstance(appContext).hasPurchased("no_ads");
    }

    /** Whether the screens show their guides; on until the user turns it off. */
    public boolean isShowGuide(Context context) {
        return AppPreferences.get(context).sharedPreferences.getBoolean("show_guide", true);
    }

    /** the notifications switch of the settings; UserData reads the same value */
    public static final String NOTIFICATIONS_ON = "notifications_on";

    public boolean isNotificationsOn(Context context) {
        return AppPreferences.get(context).sharedPreferences.getBoolean(NOTIFICATIONS_ON, true);
    }

    public void setNotificationsOn(Context context, boolean on) {
        AppPreferences.get(context).sharedPreferences.edit().putBoolean(NOTIFICATIONS_ON, on).apply();
    }

    /** Vibration on a wrong answer: on unless the user turned it off. */
    public boolean isVibrateOn(Context context) {
        return AppPreferences.get(context).sharedPreferences.getBoolean("vibrate", true);
    }

    public boolean isNoAdsPurchased(Context context) {
        return BillingManager.getInstance(appContext).hasPurchased("no_ads");
    }
}
