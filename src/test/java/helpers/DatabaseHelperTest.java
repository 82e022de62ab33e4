package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.PhrasalVerb;
import words.WordFactory;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> columns(String name, String table) {
        DatabaseHelper helper = new DatabaseHelper(context, name, 1);
        List<String> columns = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        helper.close();
        return columns;
    }

    @Test
    public void eachDatabaseIsCreatedByItsName() {
        assertEquals(Arrays.asList("_id", "word", "level", "definitions", "examples", "translations"),
                columns(DatabaseHelper.WORDS_DB, "table_words"));
        assertEquals(Arrays.asList("_id", "is_learning", "repeat_calc"),
                columns(DatabaseHelper.PROGRESS_DB, "table_words_progress"));
        assertEquals(Arrays.asList("_id", "first_time", "last_time", "questions", "test_time", "score",
                "right_answers", "right_answers_in_row", "speed"), columns(DatabaseHelper.TESTS_DB, "tests"));
    }

    /** Every word is loaded, each paired with a new progress row, and its examples show its words in capitals. */
    @Test
    public void everyWordIsLoadedAndPairedWithItsProgress() {
        DatabaseHelper words = new DatabaseHelper(context, DatabaseHelper.WORDS_DB, 1);
        DatabaseHelper progress = new DatabaseHelper(context, DatabaseHelper.PROGRESS_DB, 1);
        SQLiteDatabase wordsDb = words.getReadableDatabase();
        SQLiteDatabase progressDb = progress.getReadableDatabase();
        Cursor w = wordsDb.query("table_words", null, null, null, null, null, null);
        Cursor p = progressDb.query("table_words_progress", null, null, null, null, null, null);
        assertEquals(30, w.getCount());
        assertEquals(w.getCount(), p.getCount());
        int[] perLevel = new int[3];
        // Both cursors step together and neither query has an ORDER BY, so row n of the words is
        // paired with row n of the progress table; the id checks below catch any misalignment.
        while (w.moveToNext() && p.moveToNext()) {
            PhrasalVerb verb = WordFactory.create(w, p);
            // Ids follow the zero-based cursor position: the first row has id 0 and the thirtieth
            // has id 29.
            assertEquals(w.getPosition(), verb.id);
            assertEquals(verb.id, p.getInt(p.getColumnIndexOrThrow("_id")));
            assertTrue(verb.isLearning);
            assertEquals(0, verb.repeatCalc);
            // Levels must lie in 0 to 2, or this index throws.
            perLevel[verb.level]++;
            // Each definition has one example group, and the verb is the failure message.
            assertEquals(verb.verb, verb.definitions.size(), verb.examples.size());
            for (List<String> group : verb.examples) {
                for (String sentence : group) {
                    assertTrue(sentence, showsVerbInCapitals(verb.verb, sentence));
                }
            }
        }
        assertEquals("[10, 10, 10]", Arrays.toString(perLevel));
        w.close();
        p.close();
        words.close();
        progress.close();
    }

    /** The sentence's all-capital words are one variant's words, its first word in any form ("GAVE UP"). */
    private static boolean showsVerbInCapitals(String verb, String sentence) {
        List<String> capitals = new ArrayList<>();
        for (String token : sentence.split(" ")) {
            String word = token.replaceAll("[^A-Za-z']", "");
            // Requiring a capital drops tokens that are empty or hold only apostrophes, since
            // those equal their own upper case; a lone "I" still counts as a capital word.
            if (word.matches(".*[A-Z].*") && word.equals(word.toUpperCase())) {
                capitals.add(word);
            }
        }
        for (String variant : verb.split("/")) {
            List<String> words = Arrays.asList(variant.toUpperCase().split(" "));
            // The size test runs first and guards subList(1, ...), which needs at least one
            // capital. The first word is skipped so any tense passes: "give up" against "She GAVE
            // UP." gives capitals [GAVE, UP] and words [GIVE, UP], and [UP] equals [UP].
            if (capitals.size() == words.size() && capitals.subList(1, capitals.size()).equals(words.subList(1, words.size()))) {
                return true;
            }
        }
        return false;
    }
}
