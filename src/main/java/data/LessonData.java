package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;

import managers.AppPreferences;
import model.PhrasalVerb;

/**
 * The words of the lesson part in progress and the words kept for review, saved as JSON in the
 * app's preferences so a lesson survives leaving the app.
 */
public class LessonData {
    public static final String KEY = "lesson_data";
    /** When the lesson data was last saved (System.currentTimeMillis()). */
    public static final String TIME_KEY = "lesson_data_time";

    public static LessonData instance;

    /** the new words of the part, asked by Lesson1 */
    public ArrayList<PhrasalVerb> questions = new ArrayList<>();
    /** the words Lesson1 has asked */
    public HashSet<PhrasalVerb> completedQuestions = new HashSet<>();
    /** the new words of the part, asked by Lesson2 */
    public ArrayList<PhrasalVerb> lesson2Words = new ArrayList<>();
    /** the review words, asked by Lesson4 and then by Lesson5 */
    public ArrayList<PhrasalVerb> lesson4Words = new ArrayList<>();
    public ArrayList<PhrasalVerb> lesson5Words = new ArrayList<>();
    /** every word still to learn when the part started */
    public ArrayList<PhrasalVerb> allWords = new ArrayList<>();
    /** words whose sentence could not be asked: a later part reviews them */
    public HashSet<PhrasalVerb> wordsForReview = new HashSet<>();
    /** the review words Lesson5 has asked */
    public HashSet<PhrasalVerb> learnedWords = new HashSet<>();

    public static void load(Context context) {
        String json = AppPreferences.get(context).sharedPreferences.getString(KEY, null);
        LessonData data = json == null ? null : new Gson().fromJson(json, LessonData.class);
        instance = data == null ? new LessonData() : data;
    }

    public static void save(Context context) {
        SharedPreferences preferences = AppPreferences.get(context).sharedPreferences;
        preferences.edit()
                .putString(KEY, new Gson().toJson(instance))
                .putLong(TIME_KEY, System.currentTimeMillis())
                .apply();
    }
}
