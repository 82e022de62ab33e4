package stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import helpers.DatabaseHelper;

/** The tests' results: one row per test id in the tests table of phrasal_verbs_tests.db. */
public class StatsTracker {

    /** Stores value in the column (one of the tests table's columns) of the test's row, making the row if it is missing. */
    public static void saveValue(Context context, String column, int testId, long value) {
        DatabaseHelper helper = new DatabaseHelper(context, DatabaseHelper.TESTS_DB, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT OR IGNORE INTO tests (_id) VALUES (?)", new Object[] {testId});
        db.execSQL("UPDATE tests SET " + column + " = ? WHERE _id = ?", new Object[] {value, testId});
        helper.close();
        Log.i("StatsTracker", "tests row " + testId + ": " + column + " = " + value);
    }
}
