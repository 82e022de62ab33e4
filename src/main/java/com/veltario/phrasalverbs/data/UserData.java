package com.veltario.phrasalverbs.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;

import managers.AppPreferences;
import session.SessionTracker;

/**
 * What the reminders need to know of the user: the week's schedule of reminder hours, whether
 * notifications are on, and when the last lesson ended (session.SessionTracker notes it). All of it
 * lives in the app-wide preferences.
 */
public class UserData {
    /** the schedule as JSON: seven lists (Sunday first) of 24 hours, true when reminders may come */
    public static final String WEEK_SCHEDULE = "week_schedule";
    private static final int FIRST_EVENING_HOUR = 18;
    private static final int LAST_EVENING_HOUR = 21;

    public static UserData userData;

    private ArrayList<ArrayList<Boolean>> weekNotifier;
    private Calendar lastLessonDate;

    public static void loadUserData(Context context) {
        SharedPreferences preferences = AppPreferences.get(context).sharedPreferences;
        UserData data = new UserData();
        String week = preferences.getString(WEEK_SCHEDULE, null);
        data.weekNotifier = week != null
                ? new Gson().<ArrayList<ArrayList<Boolean>>>fromJson(week, new TypeToken<ArrayList<ArrayList<Boolean>>>() { }.getType())
                : eveningSchedule();
        if (preferences.contains(SessionTracker.LAST_LESSON_TIME)) {
            data.lastLessonDate = Calendar.getInstance();
            data.lastLessonDate.setTimeInMillis(preferences.getLong(SessionTracker.LAST_LESSON_TIME, 0));
        }
        userData = data;
    }

    /** the default: every day, the evening hours 18 to 21 */
    private static ArrayList<ArrayList<Boolean>> eveningSchedule() {
        ArrayList<ArrayList<Boolean>> week = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            ArrayList<Boolean> hours = new ArrayList<>();
            for (int hour = 0; hour < 24; hour++) {
                hours.add(hour >= FIRST_EVENING_HOUR && hour <= LAST_EVENING_HOUR);
            }
            week.add(hours);
        }
        return week;
    }

    /** index 0 is Sunday, 6 Saturday; each day's list is indexed by the hour of the day */
    public ArrayList<ArrayList<Boolean>> getWeekNotifier() {
        return weekNotifier;
    }

    /** the settings' notifications switch (data.AppPrefs' "notifications_on") */
    public boolean isNotificationsEnabled(Context context) {
        return AppPreferences.get(context).sharedPreferences.getBoolean("notifications_on", true);
    }

    /** when the last lesson ended; null before the first lesson */
    public Calendar getLastLessonDate() {
        return lastLessonDate;
    }
}
