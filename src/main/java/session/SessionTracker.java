package session;

import android.content.Context;

import managers.AppPreferences;

/** Notes the end of a lesson: the time is stored as "last_lesson_time" (millis). */
public class SessionTracker {
    public static final String LAST_LESSON_TIME = "last_lesson_time";

    public static void onLessonFinished(Context context) {
        AppPreferences.get(context).sharedPreferences.edit()
                .putLong(LAST_LESSON_TIME, System.currentTimeMillis())
                .apply();
    }
}
