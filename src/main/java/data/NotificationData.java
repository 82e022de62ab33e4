package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import managers.AppPreferences;

/**
 * The reminders the user has: each reminder category with its start time ("reminder_categories",
 * a JSON map of category to millis), and when a reminder was last set ("last_reminder_time").
 */
public class NotificationData {
    public static final String CATEGORIES = "reminder_categories";
    public static final String LAST_TIME = "last_reminder_time";

    private static Map<String, Long> notifications = new HashMap<>();
    private static long lastNotificationTime;

    public static void load(Context context) {
        SharedPreferences preferences = AppPreferences.get(context).sharedPreferences;
        String json = preferences.getString(CATEGORIES, null);
        Map<String, Long> categories = json == null ? null
                : new Gson().<Map<String, Long>>fromJson(json, new TypeToken<HashMap<String, Long>>() { }.getType());
        notifications = categories == null ? new HashMap<>() : categories;
        lastNotificationTime = preferences.getLong(LAST_TIME, 0);
    }

    /** The reminder categories, by name, with their start times. */
    public static Map<String, Long> getNotifications() {
        return notifications;
    }

    public static long getLastNotificationTime() {
        return lastNotificationTime;
    }

    public static void setLastNotificationTime(Context context, long time) {
        lastNotificationTime = time;
        AppPreferences.get(context).sharedPreferences.edit().putLong(LAST_TIME, time).apply();
    }
}
