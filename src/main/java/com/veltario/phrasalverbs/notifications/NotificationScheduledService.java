/*
 * Runs each time the alarm starts this service and decides whether to post a lesson reminder or a
 * test reminder. onHandleIntent reloads UserData. When notifications are enabled and a last-lesson
 * date exists, it checks today's flag for the current hour and does nothing while the app's
 * process is in the foreground. A lesson reminder goes out when more than 24 minutes have passed
 * since the last-lesson date and the minute is under 25. Otherwise, a test reminder is considered
 * only in the day's last active hour and only between minutes 26 and 49. showNotification builds
 * the notification with a random title and body and links it to MainActivity; on Android O and
 * later it registers the channel first.
 */
package com.veltario.phrasalverbs.notifications;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.veltario.phrasalverbs.MainActivity;
import com.veltario.phrasalverbs.R;
import com.veltario.phrasalverbs.data.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationScheduledService extends IntentService {

    /**
     * These type codes are used as case labels in the switch statements below, so they must stay
     * compile-time constants.
     */
    private final int lessonType = 0;
    private final int testType = 1;

    /**
     * lessonTitle serves as both the channel id and the channel name for both notification types.
     */
    private final String lessonTitle = "Notify about lesson";
    /**
     * The text passed to showNotification becomes the channel description on Android O and later,
     * not the body shown in the notification.
     */
    private final String lessonText = "Send notifications when time for words repetition has come";
    private final String testTitle = "Notify about lesson";
    private final String testText = "Send notifications when it is good time for test new knowledge";

    /**
     * Separate ids let a lesson notice and a test notice appear together, while a repeat of the
     * same type replaces the earlier one.
     */
    private final int lessonNotificationId = 1;
    private final int testNotificationId = 2;

    /**
     * Both known codes map to the same channel id; any other code gives an empty string.
     */
    private String getChannelId(int notificationType) {
        String channelId = "";
        switch (notificationType) {
            case lessonType:
            case testType:
                channelId = lessonTitle;
                break;
        }
        return channelId;
    }

    private void showNotification(int notificationType, String curText, int notificationId) {
        String channelId = getChannelId(notificationType);

        // Create Notification Builder
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, channelId);

        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.logo));
        mBuilder.setContentTitle(getRandomTitle(notificationType));
        mBuilder.setContentText(getRandomBody(notificationType));

        mBuilder.setAutoCancel(true);

        // PRIORITY_HIGH controls heads-up display below Android O; on O and later the channel's
        // IMPORTANCE_HIGH controls it.
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setTicker(getResources().getString(R.string.app_name));

        // Creates an Intent for the Activity
        Intent notifyIntent =
                new Intent(this, MainActivity.class);

        // Creates the PendingIntent
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Adds the parent chain declared for MainActivity in the manifest, so Back from the opened
        // activity follows that chain.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(notifyIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications
        // and refreshes its extras.
        PendingIntent notifyPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Puts the PendingIntent into the notification builder
        mBuilder.setContentIntent(notifyPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        if (mNotificationManager != null) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel =
                        new NotificationChannel(channelId, channelId, importance);
                mChannel.setDescription(curText);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setLightColor(Color.WHITE);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            mNotificationManager.notify(notificationId, mBuilder.build());
        }
    }

    // Check if the app is in the foreground
    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        // A null process list counts as background, so a notification may still be shown.
        if (runningProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningProcesses) {
            // Only the process named after the package is matched, so other processes of the app
            // are not counted.
            if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when no hour after the current one is flagged today. Indices are checked from
     * the last one down to currentHour + 1. With flags at 9 and 20, hour 20 returns true, while
     * hour 9 reaches flag 20 and returns false.
     */
    private boolean isLastActiveHour(Calendar passedTodayCal) {
        boolean activeHour = true;

        int currentHour = passedTodayCal.get(Calendar.HOUR_OF_DAY);
        ArrayList<ArrayList<Boolean>> week_notifier = UserData.userData.getWeekNotifier();
        ArrayList<Boolean> hoursList = week_notifier.get(passedTodayCal.get(Calendar.DAY_OF_WEEK) - 1);
        // finding if any later hours are active
        for (int i = hoursList.size() - 1; i > 0; i--) {
            if ((hoursList.get(i) == true) && (i != currentHour)) {
                activeHour = false;
                break;
            }
            // This break leaves the current hour and earlier hours unchecked; the i != currentHour
            // test matters only when currentHour is the last index.
            if (i - 1 <= currentHour) {
                break;
            }
        }

        return activeHour;
    }

    // get random body from resources
    private String getRandomBody(int notificationType) {
        ArrayList<String> arrayBody = new ArrayList<String>();

        switch (notificationType) {
            case lessonType:
                arrayBody.add(getResources().getString(R.string.its_time_for_new_lesson_01));
                arrayBody.add(getResources().getString(R.string.its_time_for_new_lesson_02));
                arrayBody.add(getResources().getString(R.string.its_time_for_new_lesson_03));
                break;
            case testType:
                arrayBody.add(getResources().getString(R.string.its_time_for_new_test_01));
                arrayBody.add(getResources().getString(R.string.its_time_for_new_test_02));
                break;
        }

        // get random body:
        int randomBody = (int) (Math.random() * arrayBody.size());
        return "" + arrayBody.get(randomBody);
    }

    // get random title from resources
    private String getRandomTitle(int notificationType) {
        ArrayList<String> arrayTitle = new ArrayList<String>();

        switch (notificationType) {
            case lessonType:
                arrayTitle.add(getResources().getString(R.string.push_attention_01));
                arrayTitle.add(getResources().getString(R.string.push_attention_02));
                arrayTitle.add(getResources().getString(R.string.push_attention_03));
                break;
            case testType:
                // push_attention_03 appears in both lists, so either type can show that title.
                arrayTitle.add(getResources().getString(R.string.push_attention_03));
                arrayTitle.add(getResources().getString(R.string.push_attention_04));
                arrayTitle.add(getResources().getString(R.string.push_attention_05));
                break;
        }

        // get random title:
        int randomTitle = (int) (Math.random() * arrayTitle.size());
        return "" + arrayTitle.get(randomTitle);
    }

    public NotificationScheduledService() {
        // IntentService uses this name for its worker thread.
        super("NotificationScheduledService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        Log.d(NotificationScheduledService.class.getSimpleName(), "Push notification ran!");

        // load preferences
        UserData.loadUserData(this);
        if (UserData.userData.isNotificationsEnabled(this)) {

            final Calendar passedTodayCal = Calendar.getInstance();
            // Without a stored last-lesson date nothing is shown, because the delay below depends
            // on it.
            if ((passedTodayCal != null) && (UserData.userData != null) && (UserData.userData.getLastLessonDate() != null)) {

                // minutes since the stored date
                int delay = (int) ((passedTodayCal.getTimeInMillis() - UserData.userData.getLastLessonDate().getTimeInMillis()) / (1000 * 60));
                // if active hour in schedule
                ArrayList<ArrayList<Boolean>> week_notifier = UserData.userData.getWeekNotifier();
                ArrayList<Boolean> todaySchedule = week_notifier.get(passedTodayCal.get(Calendar.DAY_OF_WEEK) - 1);
                // The hour of day indexes today's flag list directly, so the list needs an entry
                // for every hour from 0 to 23.
                if (todaySchedule.get(passedTodayCal.get(Calendar.HOUR_OF_DAY)) == true) {
                    // if app is not foreground
                    if (!isAppInForeground(this)) {
                        // delay counts minutes: a delay of 30 at 14:10 shows a lesson reminder,
                        // while the same delay at 14:40 falls through to the test check.
                        if ((delay > 24) && (passedTodayCal.get(Calendar.MINUTE) < 25)) {
                            showNotification(lessonType, lessonText, lessonNotificationId);
                        } else {
                            // The test reminder is considered only when the lesson condition fails
                            // and the current hour is the day's last active hour.
                            if (isLastActiveHour(passedTodayCal)) {
                                // Minute 25 matches neither window, and minutes 50 to 59 never
                                // produce a test reminder.
                                if ((passedTodayCal.get(Calendar.MINUTE) > 25) && (passedTodayCal.get(Calendar.MINUTE) < 50)) {
                                    showNotification(testType, testText, testNotificationId);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
