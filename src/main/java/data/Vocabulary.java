package data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import helpers.DatabaseHelper;

/**
 * The vocabulary levels: each level's words (table_words' level 0 basic, 1 intermediate, 2
 * advanced) as groups of row indexes, GROUP_SIZE words a group. An index is the word's row
 * position, which is also its row in table_words_progress.
 */
public class Vocabulary {
    public static Vocabulary instance;
    private static final int GROUP_SIZE = 5;

    private final ArrayList<ArrayList<ArrayList<Integer>>> levels = new ArrayList<>();
    private final ArrayList<String> words = new ArrayList<>();

    public static void load(Context context) {
        Vocabulary vocabulary = new Vocabulary();
        for (int level = 0; level < 3; level++) {
            vocabulary.levels.add(new ArrayList<>());
        }
        DatabaseHelper helper = new DatabaseHelper(context, DatabaseHelper.WORDS_DB, 1);
        Cursor cursor = helper.getReadableDatabase().query("table_words", new String[]{"word", "level"},
                null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            vocabulary.words.add(cursor.getString(0));
            ArrayList<ArrayList<Integer>> groups = vocabulary.levels.get(cursor.getInt(1));
            if (groups.isEmpty() || groups.get(groups.size() - 1).size() == GROUP_SIZE) {
                groups.add(new ArrayList<>());
            }
            groups.get(groups.size() - 1).add(cursor.getPosition());
        }
        cursor.close();
        helper.close();
        instance = vocabulary;
    }

    public ArrayList<ArrayList<Integer>> getBasicWords() {
        return levels.get(0);
    }

    public ArrayList<ArrayList<Integer>> getIntermediateWords() {
        return levels.get(1);
    }

    public ArrayList<ArrayList<Integer>> getAdvancedWords() {
        return levels.get(2);
    }

    /** The word (its "/"-separated variants) at a row index. */
    public String getWord(int index) {
        return words.get(index);
    }

    /** Every word's progress by row index: {is_learning, repeat_calc}. */
    public static int[][] readProgress(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context, DatabaseHelper.PROGRESS_DB, 1);
        Cursor cursor = helper.getReadableDatabase().query("table_words_progress",
                new String[]{"is_learning", "repeat_calc"}, null, null, null, null, "_id");
        int[][] rows = new int[cursor.getCount()][];
        while (cursor.moveToNext()) {
            rows[cursor.getPosition()] = new int[]{cursor.getInt(0), cursor.getInt(1)};
        }
        cursor.close();
        helper.close();
        return rows;
    }

    /** The groups' words counted: {total, learned (repeat_calc 1-11), mastered (12 or more)}. */
    public static int[] countProgress(Context context, ArrayList<ArrayList<Integer>> groups) {
        int[][] progress = readProgress(context);
        int[] counts = new int[3];
        for (ArrayList<Integer> group : groups) {
            for (int index : group) {
                int repeats = progress[index][1];
                counts[0]++;
                if (repeats >= 12) {
                    counts[2]++;
                } else if (repeats > 0) {
                    counts[1]++;
                }
            }
        }
        return counts;
    }
}
