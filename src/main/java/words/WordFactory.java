/*
 * Builds one PhrasalVerb from the current rows of two cursors. The plain columns are copied from
 * the words row. The definitions, examples and translations columns hold JSON text, which Gson
 * parses into a string list, a list of string lists and a map from key to string list. Both
 * cursors must already be positioned on the rows for the same word, since no id match is checked
 * here.
 */
package words;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import model.PhrasalVerb;

/** Makes a PhrasalVerb from a row of table_words and the paired row of table_words_progress. */
public class WordFactory {
    /**
     * One Gson instance is shared by every create call.
     */
    private static final Gson GSON = new Gson();

    public static PhrasalVerb create(Cursor words, Cursor progress) {
        PhrasalVerb word = new PhrasalVerb();
        word.id = words.getInt(words.getColumnIndexOrThrow("_id"));
        word.verb = words.getString(words.getColumnIndexOrThrow("word"));
        word.level = words.getInt(words.getColumnIndexOrThrow("level"));
        word.definitions = GSON.fromJson(words.getString(words.getColumnIndexOrThrow("definitions")),
                new TypeToken<ArrayList<String>>() { }.getType());
        word.examples = GSON.fromJson(words.getString(words.getColumnIndexOrThrow("examples")),
                new TypeToken<ArrayList<ArrayList<String>>>() { }.getType());
        word.translations = GSON.fromJson(words.getString(words.getColumnIndexOrThrow("translations")),
                new TypeToken<HashMap<String, ArrayList<String>>>() { }.getType());
        // is_learning is stored as an integer, and only 1 counts as true.
        word.isLearning = progress.getInt(progress.getColumnIndexOrThrow("is_learning")) == 1;
        word.repeatCalc = progress.getInt(progress.getColumnIndexOrThrow("repeat_calc"));
        return word;
    }
}
