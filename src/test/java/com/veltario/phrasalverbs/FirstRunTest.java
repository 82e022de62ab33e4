/*
 * Robolectric checks of the first-run path: the splash waiting for offerings or a 5 s timeout
 * before the intro, later launches going straight to the hub in the stored night mode, the
 * first-launch setup of categories and reminders, the Skip and Done routes, the choice of
 * translation language from the device locale, and the more-apps list. setUp empties the stored
 * preferences, reloads AppPrefs, and clears purchases and recorded analytics events, so each test
 * starts as a fresh unpaid install. Navigation is read back one started activity at a time through
 * next().
 */
package com.veltario.phrasalverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.veltario.phrasalverbs.lessons.Lesson0Activity;
import com.veltario.phrasalverbs.pushNotifications.receivers.DailyNotificationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import callbacks.OfferingsCallback;
import data.AppPrefs;
import data.NotificationData;
import helpers.DatabaseHelper;
import intro.IntroRunnable;
import managers.AppPreferences;
import managers.BillingManager;
import model.Language;
import reminders.ReminderScheduler;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private Application app;
    /**
     * The SharedPreferences behind AppPreferences, which is also the store AppPrefs loads from.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.get(app).sharedPreferences;
        // commit writes synchronously, so the AppPrefs.load that follows sees an empty store.
        prefs.edit().clear().commit();
        AppPrefs.load(app);
        BillingManager.getInstance(app).purchases.clear();
        FirebaseAnalytics.getInstance(app).events.clear();
    }

    @After
    public void tearDown() {
        // The default night mode is process-wide static state, so it is reset here after the
        // night-mode test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        BillingManager.getInstance(app).purchases.clear();
    }

    /**
     * Idles the main looper first so posted navigation has run, then takes the next started
     * intent; each call consumes one, and null means nothing started.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Advances the looper clock by the given time, running only the delayed tasks that fall due
     * within it.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstLaunchGoesFromTheSplashToTheIntroWhenTheOfferingsArrive() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intro = next();
        // The first launch passes isFirst=true to the intro.
        assertOpens(IntroActivity.class, intro);
        assertTrue(intro.getBooleanExtra("isFirst", false));
        assertTrue(splash.isFinishing());
    }

    /** A wait as the splash sets it up: the intro runnable posted for 5 s, and the callback. */
    private static OfferingsCallback waitFor(SplashActivity splash) {
        OfferingsCallback callback = new OfferingsCallback();
        callback.handler = new Handler(Looper.getMainLooper());
        callback.runnable = new IntroRunnable(4, splash, AppPreferences.get(splash), false);
        callback.handler.postDelayed(callback.runnable, 5000L);
        return callback;
    }

    @Test
    public void offeringsOrTheTimeoutWhicheverComesFirstMovesOnOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Consumes the intro that the splash's own wait starts, so later next() calls see only
        // what the test's callbacks start.
        next();
        OfferingsCallback offeringsFirst = waitFor(splash);
        // Offerings arriving first move on at once and remove the pending timeout runnable.
        offeringsFirst.onReceived(null);
        assertOpens(IntroActivity.class, next());
        assertFalse(offeringsFirst.handler.hasCallbacks(offeringsFirst.runnable));

        OfferingsCallback timeoutFirst = waitFor(splash);
        // At 4900 ms nothing has started; the next 100 ms reaches the 5000 ms delay and the
        // runnable opens the intro.
        idleFor(4900);
        assertNull(next());
        idleFor(100);
        assertOpens(IntroActivity.class, next());
        // offerings (or an error) coming late start nothing more
        timeoutFirst.onError(null);
        assertNull(next());
    }

    @Test
    public void laterLaunchGoesStraightToTheHubInTheStoredNightMode() throws Exception {
        // the activities of earlier tests are gone without being destroyed: a new night mode must not recreate them
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The private static set of delegates is cleared by reflection so setDefaultNightMode
        // finds no activity to recreate.
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        // intro_shown makes the splash skip the intro, and the stored night_mode is applied as the
        // default.
        prefs.edit().putBoolean("intro_shown", true).putInt("night_mode", AppCompatDelegate.MODE_NIGHT_YES).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertOpens(MainActivity.class, next());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ((java.util.Collection<?>) delegates.get(null)).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private IntroActivity intro(boolean first) {
        // isFirst decides whether the intro runs the first-launch setup checked below.
        Intent intent = new Intent(app, IntroActivity.class).putExtra("isFirst", first);
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    /** The parameters of the last event of that name the analytics stand-in was given. */
    private Bundle lastEvent(String name) {
        // Stays null when no event has that name; later matches overwrite earlier ones, so the
        // last event wins.
        Bundle params = null;
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(app).events) {
            if (event.name.equals(name)) {
                params = event.params;
            }
        }
        return params;
    }

    @Test
    public void skipOnTheFirstLaunchSchedulesRemindersOpensTheLessonAndMarksTheIntroShown() {
        IntroActivity intro = intro(true);
        // Opening the intro on a first launch already enables the intermediate category and stores
        // a reminder start time before any tap.
        assertTrue(prefs.getBoolean("category_enabled_intermediate", false));
        assertTrue(prefs.getLong(ReminderScheduler.START_TIME, 0) > 0);
        // the daily reminder starts tomorrow
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        assertEquals(DailyNotificationReceiver.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        // Reloading NotificationData reads what the intro stored: an intermediate entry and a
        // last-notification time.
        NotificationData.load(app);
        assertTrue(NotificationData.getNotifications().containsKey("intermediate"));
        assertTrue(NotificationData.getLastNotificationTime() > 0);

        // Skip opens the first lesson and logs an intro event with skipped=true.
        tap(intro, "Skip");
        assertOpens(Lesson0Activity.class, next());
        assertTrue(lastEvent("intro").getBoolean("skipped"));
        // the splash reads the mark the intro wrote: the next launch opens the hub
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertOpens(MainActivity.class, next());
    }

    @Test
    public void doneWithFewerThanFourLessonWordsOpensTheHub() {
        DatabaseHelper helper = new DatabaseHelper(app, DatabaseHelper.PROGRESS_DB, 1);
        // Sets repeat_calc to 1 for each word with _id above 2; the test expects that to leave
        // fewer than four lesson words, so Done opens the hub.
        helper.getWritableDatabase().execSQL("UPDATE table_words_progress SET repeat_calc = 1 WHERE _id > 2");
        helper.close();
        IntroActivity intro = intro(true);
        // Five Next taps, for slide 1 through 5, reach the slide that offers Done.
        for (int slide = 1; slide < 6; slide++) {
            tap(intro, "Next");
        }
        tap(intro, "Done");
        assertOpens(MainActivity.class, next());
        assertTrue(lastEvent("intro").getBoolean("done"));
        assertTrue(prefs.getBoolean("intro_shown", false));
    }

    @Test
    public void aDeviceLanguageAmongTheSevenBecomesTheTranslationLanguage() {
        // Changing the qualifiers changes the configuration locale that the intro reads; German
        // and English both leave the translation language unset.
        RuntimeEnvironment.setQualifiers("de");
        intro(false);
        assertNull(AppPrefs.instance.getTranslationLanguage());
        // English is supported but is not one of the seven
        RuntimeEnvironment.setQualifiers("en");
        intro(false);
        assertNull(AppPrefs.instance.getTranslationLanguage());
        RuntimeEnvironment.setQualifiers("es");
        intro(false);
        assertEquals("es", prefs.getString("translation_language", null));
        // The intro only wrote "es" to preferences; AppPrefs must reload before it maps the value
        // to Language.SPANISH.
        AppPrefs.load(app);
        assertEquals(Language.SPANISH, AppPrefs.instance.getTranslationLanguage());
    }

    private static void tap(Activity activity, String text) {
        // Clicks every touchable TextView whose text equals the given text exactly, so two matches
        // are both clicked and no match does nothing; the looper is then idled so the click's work
        // runs.
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moreAppsListsTheAppsAndOpensTheStoreAddressOfTheOneTapped() {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        String[] names = app.getResources().getStringArray(R.array.more_apps_names);
        // the apps and the ad row
        assertEquals(names.length + 1, list.getAdapter().getItemCount());
        // Position 1 maps to the second name and link, so the ad row is not among the first two
        // positions.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(app.getResources().getStringArray(R.array.more_apps_links)[1], store.getDataString());
        // The tap is also logged under more_apps_open with the app's name.
        assertEquals(names[1], lastEvent("more_apps_open").getString("app"));

        // premium users get no ad row (tearDown clears the purchase)
        BillingManager.getInstance(app).purchases.put("premium", true);
        activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        assertEquals(names.length, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
