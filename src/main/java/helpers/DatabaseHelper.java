/*
 * The constructor's file name decides which tables onCreate builds the first time that database is
 * opened. The words and progress tables both take _id from the entry's index in the asset's JSON
 * array. So row i of table_words and row i of table_words_progress describe the same word, which
 * is why Vocabulary can use cursor positions as indexes into both. The tests database starts with
 * no rows.
 */
package helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Opens the app's databases by name and creates each on first use: the words (from the asset
 * phrasal_verbs.json), the learner's progress (one row per word, in the same order) and the tests'
 * scores.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String WORDS_DB = "phrasal_verbs_words.db";
    public static final String PROGRESS_DB = "phrasal_verbs_words_progress.db";
    public static final String TESTS_DB = "phrasal_verbs_tests.db";
    private static final String WORDS_ASSET = "phrasal_verbs.json";

    private final Context context;

    /**
     * The application context is kept so readWords can still open the asset when onCreate runs on
     * a later getReadable/WritableDatabase call.
     */
    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A name other than the three constants matches no case, and its database is created with
        // no tables.
        switch (getDatabaseName()) {
            case WORDS_DB:
                db.execSQL("CREATE TABLE table_words (_id INTEGER PRIMARY KEY, word TEXT NOT NULL, level INTEGER NOT NULL,"
                        + " definitions TEXT NOT NULL, examples TEXT NOT NULL, translations TEXT NOT NULL)");
                JsonArray words = readWords();
                for (int i = 0; i < words.size(); i++) {
                    JsonObject word = words.get(i).getAsJsonObject();
                    ContentValues values = new ContentValues();
                    // The explicit _id is the array index, starting at 0, not an id that SQLite
                    // picks.
                    values.put("_id", i);
                    values.put("word", word.get("verb").getAsString());
                    values.put("level", word.get("level").getAsInt());
                    // The nested JSON values are stored as their JSON text, so readers of these
                    // columns must parse them again.
                    values.put("definitions", word.get("definitions").toString());
                    values.put("examples", word.get("examples").toString());
                    values.put("translations", word.get("translations").toString());
                    db.insert("table_words", null, values);
                }
                break;
            case PROGRESS_DB:
                db.execSQL("CREATE TABLE table_words_progress (_id INTEGER PRIMARY KEY,"
                        + " is_learning INTEGER NOT NULL DEFAULT 1, repeat_calc INTEGER NOT NULL DEFAULT 0)");
                // The asset is read again only to count its entries, so the progress table gets
                // one row per word: 300 entries give _ids 0 to 299.
                int count = readWords().size();
                for (int i = 0; i < count; i++) {
                    ContentValues values = new ContentValues();
                    values.put("_id", i);
                    db.insert("table_words_progress", null, values);
                }
                break;
            case TESTS_DB:
                db.execSQL("CREATE TABLE tests (_id INTEGER PRIMARY KEY, first_time INTEGER, last_time INTEGER,"
                        + " questions INTEGER, test_time INTEGER, score INTEGER, right_answers INTEGER,"
                        + " right_answers_in_row INTEGER, speed INTEGER)");
                break;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private JsonArray readWords() {
        try (Reader reader = new InputStreamReader(context.getAssets().open(WORDS_ASSET), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonArray.class);
        } catch (IOException e) {
            // The unchecked exception leaves onCreate, so opening the database fails rather than
            // returning one with missing rows.
            throw new IllegalStateException("cannot read " + WORDS_ASSET, e);
        }
    }
}
