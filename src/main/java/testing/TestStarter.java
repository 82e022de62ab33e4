/*
 * Opens a test from a hub button. On a click it gathers the words being learned, and with none it
 * shows a toast and stops. Otherwise it loads WordPicker's data and packs the test's name, title,
 * id and words into a TestInfo. That TestInfo goes to TestActivity as the "test" extra.
 */
package testing;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.veltario.phrasalverbs.R;
import com.veltario.phrasalverbs.tests.TestActivity;

import java.util.ArrayList;

import helpers.DatabaseHelper;
import model.PhrasalVerb;
import words.WordFactory;
import words.WordPicker;

/** A hub button of a test: opens TestActivity over the words the user learns (is_learning 1). */
public class TestStarter implements View.OnClickListener {
    private final Activity activity;
    /**
     * These are string resource ids; they are turned into text on each click before going into
     * TestInfo.
     */
    private final int nameRes;
    private final int titleRes;
    /**
     * The test's row in the tests table, passed through as TestInfo.id.
     */
    private final int testId;

    public TestStarter(Activity activity, int nameRes, int titleRes, int testId) {
        this.activity = activity;
        this.nameRes = nameRes;
        this.titleRes = titleRes;
        this.testId = testId;
    }

    @Override
    public void onClick(View v) {
        ArrayList<PhrasalVerb> verbs = learningWords(activity);
        if (verbs.isEmpty()) {
            Toast.makeText(activity, R.string.test_no_words, Toast.LENGTH_SHORT).show();
            return;
        }
        // the wrong answers are picked from the words data
        WordPicker.load(activity);
        TestInfo test = new TestInfo(activity.getString(nameRes), activity.getString(titleRes), testId, verbs);
        // TestInfo is Serializable, so it travels in the Intent as a serializable extra.
        activity.startActivity(new Intent(activity, TestActivity.class).putExtra("test", test));
    }

    /** The words whose progress row has is_learning 1, in the data's order. */
    private static ArrayList<PhrasalVerb> learningWords(Activity activity) {
        ArrayList<PhrasalVerb> verbs = new ArrayList<>();
        DatabaseHelper wordsHelper = new DatabaseHelper(activity, DatabaseHelper.WORDS_DB, 1);
        DatabaseHelper progressHelper = new DatabaseHelper(activity, DatabaseHelper.PROGRESS_DB, 1);
        SQLiteDatabase wordsDb = wordsHelper.getReadableDatabase();
        SQLiteDatabase progressDb = progressHelper.getReadableDatabase();
        // Both tables are read in _id order and walked together, so the n-th progress row is
        // paired with the n-th word row. The two tables must therefore hold matching rows in the
        // same order.
        try (Cursor words = wordsDb.query("table_words", null, null, null, null, null, "_id");
             Cursor progress = progressDb.query("table_words_progress", null, null, null, null, null, "_id")) {
            // The walk stops at the shorter cursor. For example, 100 word rows and 98 progress
            // rows give at most 98 verbs.
            while (words.moveToNext() && progress.moveToNext()) {
                PhrasalVerb verb = WordFactory.create(words, progress);
                if (verb.isLearning) {
                    verbs.add(verb);
                }
            }
        }
        // The cursors are already closed by try-with-resources here, so the helpers close last.
        wordsHelper.close();
        progressHelper.close();
        return verbs;
    }
}
