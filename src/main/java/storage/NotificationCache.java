package storage;

import android.content.Context;

import data.LessonData;
import managers.AppPreferences;

/** When the lesson data was last saved (data.LessonData stores it with the data). */
public class NotificationCache {
    private static NotificationCache instance;

    private final Context context;

    private NotificationCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationCache getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationCache(context);
        }
        return instance;
    }

    /** System.currentTimeMillis() of the last save, 0 before the first */
    public long getLastCacheTime() {
        return AppPreferences.get(context).sharedPreferences.getLong(LessonData.TIME_KEY, 0);
    }
}
