/*
 * Tests the reminder path under Robolectric. NotificationPollReceiver reads saved preferences and
 * decides whether to arm a repeating alarm for NotificationScheduledService and how often. The
 * service posts a lesson or test reminder depending on the local clock and how long ago the last
 * lesson was. Several broadcast receivers build lesson, practice and daily notifications from the
 * progress database. Each test writes SharedPreferences and moves the default time zone so the
 * local clock reads a chosen time, then calls the receiver or service directly and inspects the
 * shadow NotificationManager or AlarmManager; at() and the code under test read the zone, so
 * clock() has to come first.
 */
package com.veltario.phrasalverbs.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;
import com.veltario.phrasalverbs.MainActivity;
import com.veltario.phrasalverbs.R;
import com.veltario.phrasalverbs.pushNotifications.receivers.DailyNotificationReceiver;
import com.veltario.phrasalverbs.pushNotifications.receivers.NotificationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import helpers.DatabaseHelper;
import managers.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * One minute in milliseconds; saved times are epoch milliseconds while at() returns seconds,
     * which is why trigger times are divided by 1000 before comparing.
     */
    private static final long MINUTE = 60000;
    /**
     * Captured when JUnit builds the instance for a test, before any clock() call replaces the
     * default, so tearDown restores the zone this test began with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private SharedPreferences prefs;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same SharedPreferences the receivers and service read, so anything written here is
        // what they see.
        prefs = AppPreferences.get(app).sharedPreferences;
        // commit rather than apply, so the clear has finished before the test's code reads the
        // preferences.
        prefs.edit().clear().commit();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every test starts with the process reported as cached; the last check of
        // serviceMinuteWindowsAndTheLastActiveHour shows that a foreground process gets no
        // reminder.
        inFront(false);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void inFront(boolean front) {
        RunningAppProcessInfo info = new RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = front ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The shadow ActivityManager then reports just this one process, replacing whatever list
        // an earlier call set.
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /** The clock reads hour:minute now (the zone is moved by whole minutes); the minutes used keep off the edges. */
    private static void clock(int hour, int minute) {
        long day = 24 * 60 * MINUTE;
        // Milliseconds from the current UTC time of day to the wanted time; Java's % keeps the
        // sign, so the result lies between minus and plus one day.
        long offset = ((hour * 60 + minute) * MINUTE - System.currentTimeMillis() % day) % day;
        // Folds the offset into about plus or minus 12 hours so it is a usable zone offset; for
        // example, now 03:00:30 UTC and wanted 19:10 give +16:09:30, which becomes -7:50:30.
        offset += offset > day / 2 ? -day : offset < -day / 2 ? day : 0;
        // Integer division truncates toward zero to whole minutes, so the clock can be up to a
        // minute off: -7:50 reads 19:10:30, and a positive offset reads a little early. A
        // raw-offset SimpleTimeZone has no daylight saving, so the shift holds for the whole test.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset / MINUTE * MINUTE), "Test"));
    }

    /** Seconds of hour:00 today, or days later. */
    private static long at(int days, int hour, int minute) {
        // Calendar.getInstance uses the default zone, so the result follows the last clock() call.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        // The millisecond field is left as it was taken from now; dividing by 1000 drops it.
        return at.getTimeInMillis() / 1000;
    }

    private void lastLesson(long minutesAgo) {
        // Epoch time does not depend on the zone, so this can run before or after clock().
        prefs.edit().putLong("last_lesson_time", System.currentTimeMillis() - minutesAgo * MINUTE).commit();
    }

    /** The same active hours on every day of the week. */
    private void schedule(Integer... hours) {
        // One flag per hour, 0 to 23, true where the hour was passed; with no arguments every hour
        // is false.
        List<Boolean> day = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            day.add(Arrays.asList(hours).contains(hour));
        }
        // Gson writes the seven identical day lists as a JSON array of boolean arrays under
        // week_schedule.
        prefs.edit().putString("week_schedule", new Gson().toJson(Collections.nCopies(7, day))).commit();
    }

    private ScheduledAlarm poll() {
        // The receiver is invoked directly rather than through a broadcast, so its work is done
        // when this returns.
        new NotificationPollReceiver().onReceive(app, new Intent(app, NotificationPollReceiver.class));
        // Null when the receiver armed nothing, which pollRules uses for the cases where it
        // declines.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void pollArmsTheServiceHalfHourlyFromTheFirstActiveHour() {
        // No week_schedule is saved, so the receiver uses its default hours; 18 is their first, so
        // the alarm starts at 18:00 today even though 19:10 has already passed.
        lastLesson(60);
        clock(19, 10);
        ScheduledAlarm alarm = poll();
        assertEquals(at(0, 18, 0), alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        assertEquals(NotificationScheduledService.class.getName(), target(alarm.operation));
    }

    @Test
    public void pollRules() {
        assertNull(poll());                         // no lesson yet
        lastLesson(60);
        // With notifications_on false no alarm is set, even though a lesson time now exists.
        prefs.edit().putBoolean("notifications_on", false).commit();
        assertNull(poll());
        prefs.edit().putBoolean("notifications_on", true).commit();
        schedule(7, 20);
        clock(21, 10);
        // With hours 7 and 20 active, 21:10 (after the last hour) and 6:10 (before the first) both
        // poll hourly, while 20:10, inside the range, polls every half hour.
        assertEquals(AlarmManager.INTERVAL_HOUR, poll().getIntervalMs());
        clock(6, 10);
        assertEquals(AlarmManager.INTERVAL_HOUR, poll().getIntervalMs());
        clock(20, 10);
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, poll().getIntervalMs());
        // firstHour and lastHour are static fields that each poll overwrites with the earliest and
        // latest active hours.
        assertEquals(7, NotificationPollReceiver.firstHour);
        assertEquals(20, NotificationPollReceiver.lastHour);
        schedule(0);                                // hour 0 is never the last
        poll();
        assertEquals(0, NotificationPollReceiver.firstHour);
        // With only hour 0 active, firstHour is 0 but lastHour falls back to 11.
        assertEquals(11, NotificationPollReceiver.lastHour);
        schedule();                                 // none active: 11
        // With every hour off, the alarm starts at 11:00 today.
        assertEquals(at(0, 11, 0), poll().getTriggerAtMs() / 1000);
    }

    /** Runs the service as the alarm starts it; the id of the notification it posted, or 0. */
    private int serviceAt(int hour, int minute, long minutesSinceLesson) {
        clock(hour, minute);
        lastLesson(minutesSinceLesson);
        nm.cancelAll();
        // startCommand(0, 1) passes flags 0 and start id 1; create runs first, as the system does
        // when the alarm starts the service.
        Robolectric.buildService(NotificationScheduledService.class, new Intent()).create().startCommand(0, 1);
        // Idles every looper so any work the service posted to a handler has run before the
        // notifications are read.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // Only the first active notification's id is returned; cancelAll above keeps notifications
        // from earlier calls out of the count.
        return nm.getActiveNotifications().length == 0 ? 0 : nm.getActiveNotifications()[0].getId();
    }

    @Test
    public void serviceSendsTheLessonReminderOnTheHourPoll() {
        // 19:10 is inside the default hours and 30 minutes have passed since the lesson, so the
        // lesson reminder is posted with id 1.
        assertEquals(1, serviceAt(19, 10, 30));
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Notify about lesson", n.getChannelId());
        assertTrue(oneOf(n.extras.getString(Notification.EXTRA_TITLE),
                R.string.push_attention_01, R.string.push_attention_02, R.string.push_attention_03));
        // The notification's content intent targets MainActivity, read from the PendingIntent's
        // saved intent.
        assertEquals(MainActivity.class.getName(), target(n.contentIntent));
    }

    @Test
    public void serviceMinuteWindowsAndTheLastActiveHour() {
        // the default schedule: 18 to 21
        assertEquals(0, serviceAt(19, 10, 10));     // the lesson is too recent
        assertEquals(0, serviceAt(17, 10, 60));     // the hour is not active
        assertEquals(2, serviceAt(21, 30, 10));     // the day's last active hour, half-hour poll: the test
        // With the lesson an hour old, a time inside the last hour's window still gives the test
        // reminder, id 2, rather than the lesson reminder.
        assertEquals(2, serviceAt(21, 40, 60));
        assertEquals(0, serviceAt(21, 20, 10));     // minute under 26
        assertEquals(0, serviceAt(21, 55, 10));     // minute 50 and over
        assertEquals(0, serviceAt(20, 30, 10));     // a later hour is active
        // With hours 20 and 23, 23 becomes the last active hour, so 20:30 no longer gets the test
        // reminder and 23:30 does.
        schedule(20, 23);
        assertEquals(0, serviceAt(20, 30, 10));
        assertEquals(2, serviceAt(23, 30, 10));
        // In the foreground nothing is posted, even at the time and lesson age that gave id 1
        // above.
        inFront(true);
        assertEquals(0, serviceAt(19, 10, 30));
    }

    private static String target(PendingIntent operation) {
        // The class the PendingIntent would start, taken from the component of the intent the
        // shadow saved.
        return shadowOf(operation).getSavedIntent().getComponent().getClassName();
    }

    private boolean oneOf(String text, int... ids) {
        for (int id : ids) {
            // Compares whole strings and returns on the first match; a null or unmatched text
            // gives false.
            if (app.getString(id).equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** Delivers the broadcast; the notification posted with that id, or null. */
    private Notification receive(BroadcastReceiver receiver, int id, Integer numOfLesson) {
        Intent intent = new Intent();
        // The extra is added only when a lesson number is given, so passing null tests the
        // receiver's default.
        if (numOfLesson != null) {
            intent.putExtra("numOfLesson", numOfLesson);
        }
        // Clearing first means a null result shows that this call posted nothing under that id.
        nm.cancelAll();
        receiver.onReceive(app, intent);
        return shadowOf(nm).getNotification(id);
    }

    private void progress(String set, Object... args) {
        // Opens the progress database at version 1 that the receivers read, and closes it right
        // after the update.
        DatabaseHelper helper = new DatabaseHelper(app, DatabaseHelper.PROGRESS_DB, 1);
        // set is raw SQL placed after SET, and args bind to its ? placeholders in order.
        helper.getWritableDatabase().execSQL("UPDATE table_words_progress SET " + set, args);
        helper.close();
    }

    @Test
    public void lessonRemindersTellOfTheNextNewWordOnTheirChannels() {
        // the first word is learned, the second skipped: the next lesson part starts with the third
        progress("repeat_calc = ? WHERE _id = ?", 1, 0);
        progress("is_learning = ? WHERE _id = ?", 0, 1);
        // A nonzero lesson count makes the receivers use saved progress; the next test shows that
        // with the count at 0 the stock texts appear.
        prefs.edit().putInt("lesson_done_count", 2).commit();
        // Each row is a receiver, the channel it must use and the id it posts under.
        Object[][] kinds = {{new NotificationReceiverNewDay(), "Start New Lesson", 500},
                {new NotificationReceiverNextLesson(), "Start New Lesson", 200}, {new NotificationReceiverTest(), "TEST", 400}};
        for (Object[] kind : kinds) {
            Notification n = receive((BroadcastReceiver) kind[0], (int) kind[2], null);
            assertEquals(kind[1], n.getChannelId());
            assertEquals("Definition:\nto stop sleeping", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("wake up", n.extras.getString(Notification.EXTRA_TEXT));
            assertEquals("Definition:\nto stop sleeping\nExample:\nWe usually WAKE UP at seven o'clock.",
                    n.extras.getString(Notification.EXTRA_BIG_TEXT));
            assertEquals(MainActivity.class.getName(), target(n.contentIntent));
        }
        // practice reads no word: its own header and the fixed sample
        Notification n = receive(new NotificationReceiverPractice(), 300, null);
        assertEquals("Practice", n.getChannelId());
        assertEquals(app.getString(R.string.notif_practice_header), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Definition:\nBecome very upset, especially needlessly.", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void lessonRemindersFallBackToTheirSampleLessonZeroToStockTextsAndFreshDataPostsNothing() {
        // With repeat_calc 1 on every row, the next-lesson reminder for lesson 3 falls back to its
        // sample phrase.
        progress("repeat_calc = ?", 1);
        assertEquals("come on", receive(new NotificationReceiverNextLesson(), 200, 3).extras.getString(Notification.EXTRA_TEXT));
        // no lesson done yet: lesson 0's stock title, no big text
        Notification n = receive(new NotificationReceiverTest(), 400, null);
        assertTrue(oneOf(n.extras.getString(Notification.EXTRA_TITLE), R.string.notif_test_title, R.string.notif_practice_title));
        assertNull(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        // the lesson data saved under 40 minutes ago: no next-lesson reminder
        prefs.edit().putLong("lesson_data_time", System.currentTimeMillis() - 39 * MINUTE).commit();
        assertNull(receive(new NotificationReceiverNextLesson(), 200, 3));
        prefs.edit().putLong("lesson_data_time", System.currentTimeMillis() - 41 * MINUTE).commit();
        assertTrue(receive(new NotificationReceiverNextLesson(), 200, 3) != null);
    }

    @Test
    public void dailyAndStartLessonRemindersPostAndTheDailyOneSetsTomorrowsAlarm() {
        Notification n = receive(new NotificationReceiver(), 1, null);
        assertEquals("Start New Lesson", n.getChannelId());
        assertTrue(oneOf(n.extras.getString(Notification.EXTRA_TITLE), R.string.start_lesson_title_01,
                R.string.start_lesson_title_02));
        assertEquals(R.drawable.ic_notification, n.getSmallIcon().getResId());

        // At 9:30 the 20:15 start time is still ahead today, yet the alarm the daily receiver sets
        // is for 20:15 tomorrow.
        clock(9, 30);
        // reminder_start_time is stored in milliseconds, so at()'s seconds are multiplied back.
        prefs.edit().putLong("reminder_start_time", at(0, 20, 15) * 1000).commit();
        n = receive(new DailyNotificationReceiver(), 100, null);
        assertEquals("Base Channel", n.getChannelId());
        assertTrue(oneOf(n.extras.getString(Notification.EXTRA_TEXT), R.string.daily_reminder_text_01,
                R.string.daily_reminder_text_02));
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(at(1, 20, 15), alarm.getTriggerAtMs() / 1000);
        assertEquals(DailyNotificationReceiver.class.getName(), target(alarm.operation));
    }
}
