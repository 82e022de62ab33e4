package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import managers.AppPreferences;

/** The size of a lesson: the words of one part and the parts of a lesson, stored in the app's preferences. */
public class LessonSettings {
    public static final String WORDS_PER_PART = "lesson_words_per_part";
    public static final String PARTS_COUNT = "lesson_parts_count";

    private final SharedPreferences preferences;

    private LessonSettings(Context context) {
        preferences = AppPreferences.get(context).sharedPreferences;
    }

    public static LessonSettings getInstance(Context context) {
        return new LessonSettings(context);
    }

    public int getWordsPerPart() {
        return preferences.getInt(WORDS_PER_PART, 5);
    }

    public int getPartsCount() {
        return preferences.getInt(PARTS_COUNT, 3);
    }

    /** Stores a lesson size: the words of one part and the parts of a lesson (the item settings' choice). */
    public void setLessonSize(int wordsPerPart, int partsCount) {
        preferences.edit().putInt(WORDS_PER_PART, wordsPerPart).putInt(PARTS_COUNT, partsCount).apply();
    }
}
