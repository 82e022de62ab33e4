/*
 * Robolectric tests that drive the settings screens and check what they store: switches and the
 * notification schedule, guide and voice choices, translation flags, item settings such as lesson
 * size and night mode, and the progress reset. setUp clears the shared preferences and drops the
 * cached AppPrefs, so every test starts from empty storage. tearDown puts night mode back to
 * following the system, because AppCompatDelegate keeps it for the whole process. Helpers open an
 * activity through its full lifecycle, click views by id and read checked state or visibility, so
 * most tests tap and then read the stored value back.
 */
package com.veltario.phrasalverbs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.veltario.phrasalverbs.data.UserData;
import com.veltario.phrasalverbs.guide.*;
import com.veltario.phrasalverbs.notifications.NotificationScheduledService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.Locale;

import data.*;
import helpers.DatabaseHelper;
import helpers.TtsManager;
import managers.AppPreferences;
import model.*;
import prefs.LessonSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SharedPreferences that AppPreferences hands out, so writes here are what the code
        // under test reads.
        prefs = AppPreferences.get(app).sharedPreferences;
        prefs.edit().clear().commit();
        // With no cached AppPrefs, the next load reads the cleared preferences rather than values
        // an earlier test cached.
        AppPrefs.instance = null;
    }

    @After
    public void tearDown() {
        // Night mode is static on AppCompatDelegate, so the test that switches to dark would
        // otherwise carry it into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static boolean on(Activity a, int id) {
        // The cast needs a switch, checkbox or radio button; any other view throws
        // ClassCastException.
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static int vis(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // setup() runs create, start, post-create, resume and visible, so the controller holds a
        // shown activity whose views can be clicked at once.
        return Robolectric.buildActivity(screen).setup();
    }

    private static int hubBackground() {
        // Opens a fresh MainActivity and reads the solid colour of its root layout; comparing two
        // calls shows whether the current night mode changed the theme.
        ViewGroup content = open(MainActivity.class).get().findViewById(android.R.id.content);
        // Throws ClassCastException if the root background is not a plain ColorDrawable.
        return ((android.graphics.drawable.ColorDrawable) content.getChildAt(0).getBackground()).getColor();
    }

    private static void tap(Activity a, int... ids) {
        // Clicks run in the given order, which matters when one switch changes what another shows.
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    @Test
    public void switchesAreKeptAndNotificationsRuleTheSchedule() {
        ActivityController<SettingsActivity> c = open(SettingsActivity.class);
        SettingsActivity a = c.get();
        // All three switches start on, so one tap each turns them off, and notifications off hides
        // the schedule area.
        tap(a, R.id.switch_sound_effects, R.id.switch_vibrate, R.id.switch_send_notifications);
        assertEquals(View.GONE, vis(a, R.id.schedule_area));
        // Destroying the first screen means the reopened one reads only what was stored, not
        // leftover view state.
        c.pause().stop().destroy();

        a = open(SettingsActivity.class).get();
        assertFalse(on(a, R.id.switch_sound_effects) || on(a, R.id.switch_vibrate) || on(a, R.id.switch_send_notifications));
        // The notifications switch writes through to UserData as well as to its view.
        assertFalse(new UserData().isNotificationsEnabled(app));
        tap(a, R.id.switch_send_notifications);
        assertEquals(View.VISIBLE, vis(a, R.id.schedule_area));
        assertEquals(View.VISIBLE, vis(a, R.id.message_area));
        // The close button hides the message area.
        tap(a, R.id.button_close_message);
        assertEquals(View.GONE, vis(a, R.id.message_area));

        tap(a, R.id.show_intro_layout);
        // Robolectric records the intent the intro row sends instead of launching it, so the
        // started class can be read back.
        assertEquals(IntroActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideSwitchShowsTheGuidesAgainAndVoiceIsStored() {
        // Guides start off, so the tap on the guide switch below turns them on.
        prefs.edit().putBoolean("show_guide", false).commit();
        // saved when only the first guide was there: the later guides are added, and their dismissal kept
        app.getSharedPreferences("GuideDataPrefs", Context.MODE_PRIVATE).edit().putString("guideData",
                "{\"LEARN_FRAGMENT_GOAL\":{\"guide\":\"LEARN_FRAGMENT_GOAL\",\"hidden\":false}}").commit();
        GuideDataManager guides = new GuideDataManager(app);
        // initGuideData merges the stored one-guide map with every Guide value; each guide is then
        // hidden, and a new manager reads the map from storage to show every hidden flag was kept.
        guides.initGuideData();
        for (Guide guide : Guide.values()) {
            guides.setGuideHidden(guide, true);
        }
        guides = new GuideDataManager(app);
        for (Guide guide : Guide.values()) {
            assertTrue(guide.name(), guides.isGuideHidden(guide));
        }
        // Two local voices are offered, but the picker below lists a single entry, so the French
        // voice is left out.
        ShadowTextToSpeech.addVoice(new Voice("fr-fr-x-abc-local", Locale.FRANCE, 400, 200, false, null));
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-sfg-local", Locale.US, 400, 200, false, null));
        SettingsActivity a = open(SettingsActivity.class).get();
        tap(a, R.id.switch_show_guide);
        guides = new GuideDataManager(app);
        for (Guide guide : Guide.values()) {
            assertFalse(guide.name(), guides.isGuideHidden(guide));
        }

        // Creates the app's TtsManager and its engine before the voice row is tapped, so the
        // choice can be applied to TtsManager.textToSpeech.
        TtsManager.get(app);
        tap(a, R.id.voice_layout);
        // The dialog's content root holds the voice list as its first child.
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        // Picking row 0 stores the voice name, labels the row with the locale's display name,
        // English (United States), plus sfg taken from the name, and switches the running engine.
        list.performItemClick(null, 0, 0);
        assertEquals("en-us-x-sfg-local", prefs.getString("voice_name", null));
        assertEquals("English (United States), sfg", ((TextView) a.findViewById(R.id.voice)).getText().toString());
        assertEquals("en-us-x-sfg-local", TtsManager.textToSpeech.getVoice().getName());

        // a new start: the app's engine is made anew and its init takes the stored voice
        AppPrefs.instance = null;
        // Reloading AppPrefs and building a new TextToSpeech with TtsManager as its init listener
        // acts as a cold start; firing onInit with SUCCESS by hand makes the listener apply the
        // stored voice_name.
        AppPrefs.load(app);
        TtsManager.textToSpeech = new TextToSpeech(app, TtsManager.get(app));
        shadowOf(TtsManager.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("en-us-x-sfg-local", TtsManager.textToSpeech.getVoice().getName());
    }

    @Test
    public void oneFlagIsChosenAndTranslationOffKeepsTheLastLanguage() {
        // French is stored before the screen opens, so finding Russian later shows the flag tap
        // replaced it.
        prefs.edit().putString("translation_language", "fr").commit();
        ActivityController<SettingsActivity> c = open(SettingsActivity.class);
        SettingsActivity a = c.get();
        ViewGroup flags = a.findViewById(R.id.flag_flow_layout);
        // Flags sit in the flow layout in Language ordinal order, so the child at RUSSIAN's
        // ordinal is the Russian flag, and after the click only that one is selected.
        flags.getChildAt(Language.RUSSIAN.ordinal()).performClick();
        for (int i = 0; i < flags.getChildCount(); i++) {
            assertEquals(i == Language.RUSSIAN.ordinal(), flags.getChildAt(i).isSelected());
        }
        // Unchecking translation clears the language in AppPrefs and hides the flags; checking it
        // again brings back Russian rather than null or French.
        tap(a, R.id.checkbox_show_translation);
        assertNull(AppPrefs.instance.getTranslationLanguage());
        assertEquals(View.GONE, vis(a, R.id.flag_layout));
        tap(a, R.id.checkbox_show_translation);
        // After pause, a fresh AppPrefs.load shows the choice was written to storage by then.
        c.pause();
        AppPrefs.load(app);
        assertEquals(Language.RUSSIAN, AppPrefs.instance.getTranslationLanguage());
    }

    @Test
    public void scheduleSaveStoresTheWeekAndArmsThePoll() {
        // The last lesson time is set one day back (86400000 ms) before the schedule is saved.
        prefs.edit().putLong(session.SessionTracker.LAST_LESSON_TIME, System.currentTimeMillis() - 86400000L).commit();
        SettingsActivity a = open(SettingsActivity.class).get();
        // Hour rows start at child 1, so hour 7 is child 1 + 7; inside a row, child 1 is the day
        // stored at week index 1.
        ViewGroup table = a.findViewById(R.id.schedule_table_layout);
        ((ViewGroup) table.getChildAt(1 + 7)).getChildAt(1).performClick(); // Monday 7:00
        tap(a, R.id.save_button);
        UserData.loadUserData(app);
        ArrayList<ArrayList<Boolean>> week = UserData.userData.getWeekNotifier();
        // The week is indexed by day, then hour: day 1 at hour 7 is set, while day 0 at the same
        // hour stays off.
        assertTrue(week.get(1).get(7) && !week.get(0).get(7));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Saving arms an alarm whose PendingIntent targets NotificationScheduledService; the
        // shadows expose the saved intent so its component can be checked.
        assertEquals(NotificationScheduledService.class.getName(), shadowOf(shadowOf(am).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void itemSettingsShowAndStoreTheirValues() {
        // A stored size of (3, 2) shows as the first option checked; tapping the third option
        // later gives 8 words per part.
        LessonSettings.getInstance(app).setLessonSize(3, 2);
        // Reminders are stored off, and night_mode 2 is AppCompatDelegate.MODE_NIGHT_YES, so the
        // dark option starts checked.
        prefs.edit().putBoolean("notifications_on", false).putInt("night_mode", 2).commit();
        // A second settings activity, in the settings package, so it is named in full.
        ActivityController<? extends Activity> c = open(com.veltario.phrasalverbs.settings.SettingsActivity.class);
        Activity a = c.get();
        assertTrue(on(a, R.id.lesson_size_0) && !on(a, R.id.lesson_size_1));
        assertTrue(on(a, R.id.reminders_off) && on(a, R.id.night_mode_dark));
        tap(a, R.id.lesson_size_2, R.id.reminders_on, R.id.night_mode_light);
        // Choosing light applies MODE_NIGHT_NO at once and stores the same int under night_mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, prefs.getInt("night_mode", -1));
        // The light background is kept to compare with the one after switching to dark.
        int light = hubBackground();
        tap(a, R.id.night_mode_dark);
        assertNotEquals(light, hubBackground()); // the screens really turn dark
        MoreAppsActivity more = open(MoreAppsActivity.class).get();
        for (int i = 0; i < 2; i++) { // light icons on the dark status bar, however often the menu is prepared
            more.onPrepareOptionsMenu(((androidx.appcompat.widget.Toolbar) more.findViewById(R.id.my_toolbar)).getMenu());
            // Masking with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and expecting 0 shows the flag is still
            // off after each call, so a repeated onPrepareOptionsMenu must not set it again.
            assertEquals(0, more.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        c.pause();
        // After pause, the third lesson size reads back as 8 words per part, and reminders as on.
        assertEquals(8, LessonSettings.getInstance(app).getWordsPerPart());
        assertTrue(prefs.getBoolean("notifications_on", false));
    }

    @Test
    public void resetClearsProgressLessonAndTodaysCounts() {
        DatabaseHelper helper = new DatabaseHelper(app, DatabaseHelper.PROGRESS_DB, 1);
        // Rows with _id below 5 are marked not learning with 7 repeats, so the reset has changes
        // to undo.
        helper.getWritableDatabase().execSQL("UPDATE table_words_progress SET is_learning = 0, repeat_calc = 7 WHERE _id < 5");
        // A saved lesson with one question and an entry in counts[0] give the reset more to clear.
        LessonData.instance = new LessonData();
        LessonData.instance.questions.add(new PhrasalVerb());
        LessonData.save(app);
        UserStats.load(app);
        UserStats.instance.add(0);

        Activity a = open(com.veltario.phrasalverbs.settings.SettingsActivity.class).get();
        // The reset row asks for confirmation; only the dialog's positive button runs the reset,
        // and idling the main looper lets any posted work finish before the checks.
        tap(a, R.id.reset_progress_row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Counts rows that differ from is_learning 1 and repeat_calc 0; zero means every row was
        // reset, not only the five changed above.
        assertEquals(0, DatabaseUtils.longForQuery(helper.getReadableDatabase(),
                "SELECT COUNT(*) FROM table_words_progress WHERE is_learning <> 1 OR repeat_calc <> 0", null));
        // Loading from storage, not the in-memory instance, shows the emptied lesson and counts
        // were saved.
        LessonData.load(app);
        assertTrue(LessonData.instance.questions.isEmpty());
        UserStats.load(app);
        assertEquals(0, UserStats.instance.counts[0]);
    }
}
