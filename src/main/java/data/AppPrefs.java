package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import helpers.DatabaseHelper;

import managers.AppPreferences;
import managers.BillingManager;
import model.Language;

/** The user's settings, kept in the app-wide preferences file. */
public class AppPrefs {
    public static AppPrefs instance;

    /** the app's context: callers may pass an activity that is already gone */
    private Context appContext;
    private int launchCount;
    /** null: translations are off */
    private Language translationLanguage;
    private List<Integer> lessonWords;

    /** Reads the settings; the first load of a process counts one more launch. */
    public static void load(Context context) {
        boolean appStart = instance == null;
        SharedPreferences preferences = AppPreferences.get(context).sharedPreferences;
        AppPrefs prefs = new AppPrefs();
        prefs.appContext = context.getApplicationContext();
        prefs.launchCount = preferences.getInt("launch_count", 0);
        prefs.translationLanguage = languageOf(preferences.getString("translation_language", null));
        prefs.lessonWords = readLessonWords(context);
        instance = prefs;
        if (appStart) {
            prefs.launchCount++;
            save(context);
        }
    }

    public static void save(Context context) {
        AppPreferences.get(context).sharedPreferences.edit()
                .putInt("launch_count", instance.launchCount)
                .putString("translation_language",
                        instance.translationLanguage == null ? null : instance.translationLanguage.getCode())
                .apply();
    }

    /** The launches before this one: 0 on the first start. */
    public int getLaunchCount(Context context) {
        return launchCount - 1;
    }

    public boolean isPremium(Context context) {
        return BillingManager.getInstance(appContext).isPremium();
    }

    public boolean isNoAds(Context context) {
        return BillingManager.getInstance(appContext).hasPurchased("no_ads");
    }

    /** Whether a product without ads was bought. */
    public boolean isNoAdsPurchased(Context context) {
        return isNoAds(context);
    }

    /** The words of the next lesson part: those the user learns and has not learned yet (ids). */
    public List<Integer> getLessonWords() {
        return lessonWords;
    }

    /** Turns the reminders of a word category ("intermediate", ...) on or off. */
    public void setCategoryEnabled(Context context, String category, boolean enabled) {
        AppPreferences.get(context).sharedPreferences.edit()
                .putBoolean("category_enabled_" + category, enabled)
                .apply();
    }

    /** SplashActivity reads "intro_shown" to skip the splash and the intro on later launches. */
    public void setIntroShown(Context context, boolean shown) {
        AppPreferences.get(context).sharedPreferences.edit()
                .putBoolean("intro_shown", shown)
                .apply();
    }

    public Language getTranslationLanguage() {
        return translationLanguage;
    }

    /** Kept until save(); null turns translations off. */
    public void setTranslationLanguage(Language language) {
        translationLanguage = language;
    }

    private static Language languageOf(String code) {
        for (Language language : Language.values()) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return null;
    }

    private static List<Integer> readLessonWords(Context context) {
        List<Integer> words = new ArrayList<>();
        DatabaseHelper helper = new DatabaseHelper(context, DatabaseHelper.PROGRESS_DB, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("table_words_progress", new String[]{"_id"}, "is_learning = ? AND repeat_calc = ?",
                new String[]{"1", "0"}, null, null, "_id");
        while (cursor.moveToNext()) {
            words.add(cursor.getInt(0));
        }
        cursor.close();
        helper.close();
        return words;
    }

    /** Whether the screens show their guides; on until the user turns it off. */
    public boolean isShowGuide(Context context) {
        return AppPreferences.get(context).sharedPreferences.getBoolean("show_guide", true);
    }

    /** Vibration on a wrong answer: on unless the user turned it off. */
    public boolean isVibrateOn(Context context) {
        return AppPreferences.get(context).sharedPreferences.getBoolean("vibrate", true);
    }

    /** Reminders and notifications: on unless the user turned them off. */
    public boolean isNotificationsOn(Context context) {
        return AppPreferences.get(context).sharedPreferences.getBoolean("notifications_on", true);
    }

    /** The settings' notifications switch; UserData.isNotificationsEnabled reads the same value. */
    public void setNotificationsOn(Context context, boolean on) {
        AppPreferences.get(context).sharedPreferences.edit().putBoolean("notifications_on", on).apply();
    }
}
