package reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.veltario.phrasalverbs.pushNotifications.receivers.DailyNotificationReceiver;
import com.veltario.phrasalverbs.pushNotifications.receivers.NotificationReceiver;

import java.util.Calendar;

import data.AppPrefs;
import data.NotificationData;
import managers.AppPreferences;

/**
 * Sets the next-lesson reminder: an alarm for NotificationReceiver at the stored reminder time of
 * day ("reminder_start_time", millis whose hour and minute are used; 19:00 when none is stored).
 */
public class ReminderScheduler {
    public static final String START_TIME = "reminder_start_time";

    private final Context context;

    private ReminderScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ReminderScheduler getInstance(Context context) {
        return new ReminderScheduler(context);
    }

    /** Whether the user gets reminders: the notifications setting. */
    public boolean isEnabled() {
        if (AppPrefs.instance == null) {
            AppPrefs.load(context);
        }
        return AppPrefs.instance.isNotificationsOn(context);
    }

    /** Sets the alarm at the next reminder time from now and notes it as the last reminder set. */
    public void schedule(Context context) {
        Calendar time = reminderTimeToday();
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        setAlarm(NotificationReceiver.class, time);
        NotificationData.setLastNotificationTime(context, System.currentTimeMillis());
    }

    /** Today at the stored reminder time of day, 19:00 when none is stored. */
    private Calendar reminderTimeToday() {
        long stored = AppPreferences.get(context).sharedPreferences.getLong(START_TIME, -1);
        Calendar reminder = Calendar.getInstance();
        if (stored >= 0) {
            reminder.setTimeInMillis(stored);
        } else {
            reminder.set(Calendar.HOUR_OF_DAY, 19);
            reminder.set(Calendar.MINUTE, 0);
        }
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, reminder.get(Calendar.HOUR_OF_DAY));
        time.set(Calendar.MINUTE, reminder.get(Calendar.MINUTE));
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    private void setAlarm(Class<?> receiver, Calendar time) {
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), operation);
    }

    /** Starts the reminders of a word category ("intermediate", ...) at that time. */
    public static void setCategoryStartTime(Context context, String category, long time) {
        NotificationData.load(context);
        NotificationData.getNotifications().put(category, time);
        AppPreferences.get(context).sharedPreferences.edit()
                .putString(NotificationData.CATEGORIES, new Gson().toJson(NotificationData.getNotifications()))
                .apply();
    }

    /** Sets the reminder time of day to that of the given time, and the daily reminder from tomorrow on. */
    public static void setStartTime(Context context, long time) {
        AppPreferences.get(context).sharedPreferences.edit().putLong(START_TIME, time).apply();
        getInstance(context).reschedule();
    }

    /** Notes when a reminder was last set. */
    public static void setLastReminderTime(Context context, long time) {
        NotificationData.setLastNotificationTime(context, time);
    }

    /** Sets the next day's daily reminder: an alarm for DailyNotificationReceiver at the reminder time of day. */
    public void reschedule() {
        Calendar time = reminderTimeToday();
        time.add(Calendar.DAY_OF_MONTH, 1);
        setAlarm(DailyNotificationReceiver.class, time);
    }
}
