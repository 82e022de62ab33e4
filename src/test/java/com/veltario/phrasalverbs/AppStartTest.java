/*
 * Robolectric checks of app start-up: the hub opening with an app-open ad loaded but not shown,
 * the conditions under which an app-open ad counts as available, the dates, year and version on
 * the how-it-works screen, and the exit screen stopping text-to-speech. setUp runs the androidx
 * startup provider only for the first test in the JVM. Later tests instead reattach
 * ProcessLifecycleOwner to that test's Application. Ad loading and showing are detected through
 * log messages under one tag, and ShadowLog is cleared before each test so only that test's lines
 * count.
 */
package com.veltario.phrasalverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.veltario.phrasalverbs.appOpen.AppOpenManager;
import com.veltario.phrasalverbs.appOpen.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import data.AppPrefs;
import helpers.TtsManager;
import managers.AppPreferences;
import managers.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Static so it outlives each test instance; it is what limits the startup provider to a single
     * run per JVM.
     */
    private static boolean startupRan;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (!startupRan) {
            // Creates the androidx startup InitializationProvider under the app's authority so the
            // components registered with it initialize; each later test gets a new Application, so
            // the existing ProcessLifecycleOwner is reattached to it instead.
            Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
            startupRan = true;
        } else {
            ((ProcessLifecycleOwner) ProcessLifecycleOwner.get()).attach$lifecycle_process_release(app);
        }
        // Earlier output, including start-up lines from this setUp, is dropped so logged() sees
        // only what the test itself triggers.
        ShadowLog.clear();
    }

    /**
     * True when any message logged under the tag begins with the given prefix.
     */
    private boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
    }

    @Test
    public void startOpensTheHubAndLoadsAnAppOpenAdForLater() {
        assertTrue(app instanceof MyApplication);
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work start-up posted to the main looper, so the ad load has been logged before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.findViewById(R.id.howItWorksButton).isShown());
        // the first launch shows no ad but loads one
        assertTrue(logged("AppOpenAdStandIn", "load"));
        assertFalse(logged("AppOpenAdStandIn", "show"));
    }

    @Test
    public void appOpenAdShowsOnlyFreshToUnpaidUsersWhoLaunchedBefore() throws Exception {
        // A manager of its own is built on the application so its state can be driven directly,
        // apart from any the app created.
        AppOpenManager manager = new AppOpenManager((MyApplication) app);
        Robolectric.buildActivity(MainActivity.class).setup();
        manager.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // this process counts the first launch: no ad yet
        assertFalse(manager.isAdAvailable());

        // launch_count 1 marks a user who launched before; AppPrefs.instance is nulled so load
        // rereads the stored value, and the ad already loaded becomes available without a new
        // load.
        AppPreferences.get(app).sharedPreferences.edit().putInt("launch_count", 1).commit();
        AppPrefs.instance = null;
        AppPrefs.load(app);
        assertTrue(manager.isAdAvailable());

        // loadTime is aged by reflection: loaded 4 hours less 60 s ago the ad still counts, 4
        // hours plus 1 ms ago it does not, so the expiry falls inside that minute; it is then
        // reset to now for the show step.
        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        long hour = 3600000;
        loadTime.setLong(manager, new Date().getTime() - 4 * hour + 60000);
        assertTrue(manager.isAdAvailable());
        loadTime.setLong(manager, new Date().getTime() - 4 * hour - 1);
        assertFalse(manager.isAdAvailable());
        loadTime.setLong(manager, new Date().getTime());

        manager.showAdIfAvailable();
        assertTrue(logged("AppOpenAdStandIn", "show"));
        shadowOf(Looper.getMainLooper()).idle();
        // the dismissed ad is dropped and the next one loaded
        assertTrue(manager.isAdAvailable());

        // BillingManager is a shared singleton, so the finally block clears purchases even on
        // failure; no_ads alone and premium alone each hide the ad.
        BillingManager billing = BillingManager.getInstance(app);
        try {
            billing.purchases.put("no_ads", true);
            assertFalse(manager.isAdAvailable());
            billing.purchases.clear();
            billing.purchases.put("premium", true);
            assertFalse(manager.isAdAvailable());
        } finally {
            billing.purchases.clear();
        }
    }

    @Test
    public void howItWorksShowsTheNextDaysTheYearAndTheVersion() {
        HowItWorksActivity activity = Robolectric.buildActivity(HowItWorksActivity.class).setup().get();
        // Dates are rendered as MEDIUM in the default locale; firstDay must be today and forthDay
        // three days later.
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        Calendar day = Calendar.getInstance();
        assertEquals(format.format(day.getTime()), text(activity, R.id.firstDay));
        day.add(Calendar.DATE, 3);
        assertEquals(format.format(day.getTime()), text(activity, R.id.forthDay));
        assertTrue(text(activity, R.id.nowExampleView).startsWith(activity.getString(R.string.now) + "\n"));
        // The footer must end with a dash and the current year.
        assertTrue(text(activity, R.id.tracked_textView).endsWith("-" + Calendar.getInstance().get(Calendar.YEAR)));
        assertEquals("Version 1.0 (1)", text(activity, R.id.appVersionView));
    }

    @Test
    public void exitStopsTheSpeechEngineAndEndsTheTask() {
        // Creates the TextToSpeech whose shadow is checked once ExitActivity has started.
        TtsManager.get(app);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertTrue(shadowOf(TtsManager.textToSpeech).isStopped());
        assertTrue(shadowOf(TtsManager.textToSpeech).isShutdown());
        assertTrue(exit.isFinishing());
    }

    /**
     * Reads a TextView's text by id; throws if the view is missing or not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
