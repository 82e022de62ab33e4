package com.veltario.phrasalverbs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.veltario.phrasalverbs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import data.AppPrefs;
import data.LessonData;
import data.UserStats;
import helpers.DatabaseHelper;
import managers.AppPreferences;
import model.PhrasalVerb;
import prefs.LessonSettings;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemSettingsTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.get(app).sharedPreferences;
        prefs.edit().clear().commit();
        AppPrefs.instance = null;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private boolean checked(SettingsActivity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void eachItemShowsItsValueAndStoresANewOne() {
        LessonSettings.getInstance(app).setLessonSize(3, 2);
        prefs.edit().putBoolean("notifications_on", false).putInt("night_mode", 2).commit();
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = c.get();
        assertTrue(checked(a, R.id.lesson_size_0) && !checked(a, R.id.lesson_size_1));
        assertTrue(checked(a, R.id.reminders_off) && !checked(a, R.id.reminders_on));
        assertTrue(checked(a, R.id.night_mode_dark));

        a.findViewById(R.id.lesson_size_2).performClick();
        a.findViewById(R.id.reminders_on).performClick();
        a.findViewById(R.id.night_mode_light).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, prefs.getInt("night_mode", -1));
        c.pause();
        assertEquals(8, LessonSettings.getInstance(app).getWordsPerPart());
        assertEquals(3, LessonSettings.getInstance(app).getPartsCount());
        assertTrue(prefs.getBoolean("notifications_on", false));
    }

    @Test
    public void resetAsksThenClearsProgressLessonAndTodaysCounts() {
        DatabaseHelper helper = new DatabaseHelper(app, DatabaseHelper.PROGRESS_DB, 1);
        helper.getWritableDatabase().execSQL("UPDATE table_words_progress SET is_learning = 0, repeat_calc = 7 WHERE _id < 5");
        helper.close();
        LessonData.instance = new LessonData();
        LessonData.instance.questions.add(new PhrasalVerb());
        LessonData.save(app);
        UserStats.load(app);
        UserStats.instance.add(0);

        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(R.id.reset_progress_row).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        helper = new DatabaseHelper(app, DatabaseHelper.PROGRESS_DB, 1);
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM table_words_progress WHERE is_learning <> 1 OR repeat_calc <> 0", null);
        cursor.moveToFirst();
        assertEquals(0, cursor.getInt(0));
        cursor.close();
        helper.close();
        LessonData.load(app);
        assertTrue(LessonData.instance.questions.isEmpty());
        UserStats.load(app);
        assertEquals(0, UserStats.instance.counts[0]);
    }
}
