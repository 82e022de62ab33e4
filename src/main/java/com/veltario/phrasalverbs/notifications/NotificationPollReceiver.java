/*
 * Keeps a repeating wake-up alarm set that starts NotificationScheduledService, with its period
 * chosen from the user's per-weekday hour schedule. Any broadcast calls scheduleRepeatingAlarm
 * with a fresh service intent. That method reloads UserData and, if notifications are enabled,
 * reads today's hour flags to find the first and last active hours, which it stores in the shared
 * static fields. The alarm starts at today's first active hour, on the hour, and repeats every
 * half hour when the current hour is inside the active range, otherwise every hour.
 */
package com.veltario.phrasalverbs.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltario.phrasalverbs.data.UserData;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationPollReceiver extends BroadcastReceiver {
    /**
     * Shared static state written by each scheduleRepeatingAlarm call that passes the enabled
     * check, so the most recent call's values remain.
     */
    static int firstHour;
    static int lastHour;

    // first active hour of the day, 11 if none is active
    private static int findFirstActiveHour(Calendar today) {
        // The default 11 is returned when no flag is true or the day's list is empty.
        int firstHour = 11;
        ArrayList<ArrayList<Boolean>> week_notifier = UserData.userData.getWeekNotifier();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives a 0-based index; the
        // weekly list needs seven entries, each indexed by hour of day.
        ArrayList<Boolean> hoursList = week_notifier.get(today.get(Calendar.DAY_OF_WEEK) - 1);
        // Stops at the first true flag; with flags true at 9 and 20 the result is 9.
        for (int i = 0; i < hoursList.size(); i++) {
            if (hoursList.get(i) == true) {
                firstHour = i;
                break;
            }
        }
        return firstHour;
    }

    // last active hour of the day (hour 0 is not checked), 11 if none is active
    private static int findLastActiveHour(Calendar today) {
        int lastHour = 11;
        ArrayList<ArrayList<Boolean>> week_notifier = UserData.userData.getWeekNotifier();
        ArrayList<Boolean> hoursList = week_notifier.get(today.get(Calendar.DAY_OF_WEEK) - 1);
        // Walks backward from the last index and stops at the first true flag; with flags true at
        // 9 and 20 the result is 20.
        for (int i = hoursList.size() - 1; i > 0; i--) {
            if (hoursList.get(i) == true) {
                lastHour = i;
                break;
            }
        }
        return lastHour;
    }

    public static void scheduleRepeatingAlarm(Context context, Intent i) {

        // 1. load preferences
        UserData.loadUserData(context);
        // When notifications are disabled nothing is scheduled, and any alarm set by an earlier
        // call is left in place.
        if (UserData.userData.isNotificationsEnabled(context)) {

            // A NullPointerException below, such as from a missing last-lesson date or schedule,
            // is printed, and setRepeating is not reached.
            try {
                // 2. compute delay time
                Calendar passedTodayCal = Calendar.getInstance();
                Calendar lastLessonCal = UserData.userData.getLastLessonDate();
                int delay = (int) (passedTodayCal.getTimeInMillis() - lastLessonCal.getTimeInMillis())
                        / (1000 * 60);

                // Must run before the interval is chosen, because both the range test and the
                // start hour read these static fields.
                firstHour = findFirstActiveHour(passedTodayCal);
                lastHour = findLastActiveHour(passedTodayCal);

                // 3. Schedule notification
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                i.addFlags(Intent.FLAG_FROM_BACKGROUND);
                i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with an equivalent intent resolves to the same PendingIntent, so
                // each setRepeating call replaces the previous alarm instead of adding a second
                // one.
                PendingIntent pi = PendingIntent.getService(context, 0, i, 0);

                long alarmInterval = 0;

                // With first hour 8 and last hour 20, a call at 14:10 picks a 30-minute period,
                // while a call at 6:00 or 22:00 picks one hour; both other branches give the same
                // hourly period.
                if (passedTodayCal.get(Calendar.HOUR_OF_DAY) >= firstHour &&
                        passedTodayCal.get(Calendar.HOUR_OF_DAY) <= lastHour) {
                    alarmInterval = AlarmManager.INTERVAL_HALF_HOUR;
                } else if (passedTodayCal.get(Calendar.HOUR_OF_DAY) < firstHour) {
                    alarmInterval = AlarmManager.INTERVAL_HOUR;
                } else {
                    alarmInterval = AlarmManager.INTERVAL_HOUR;
                }

                // The start becomes today at firstHour:00:00, with milliseconds left as they are.
                // If that moment has already passed, AlarmManager fires right away and then
                // repeats from there.
                passedTodayCal.set(Calendar.SECOND, 0);
                passedTodayCal.set(Calendar.MINUTE, 0);
                passedTodayCal.set(Calendar.HOUR_OF_DAY, firstHour);

                // RTC_WAKEUP measures wall-clock time and wakes the device when the alarm is due.
                am.setRepeating(AlarmManager.RTC_WAKEUP,
                        passedTodayCal.getTimeInMillis(),
                        alarmInterval,
                        pi);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast reschedules the poll of the scheduled service.
        scheduleRepeatingAlarm(context, new Intent(context, NotificationScheduledService.class));
    }

}
