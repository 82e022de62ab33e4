/*
 * The Reset button's listener calls reset, while Cancel has no listener and only closes the
 * dialog; reset writes the progress database first, then replaces the stored lesson, then clears
 * today's counts, and shows a toast last.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.veltario.phrasalverbs.R;

import data.LessonData;
import data.UserStats;
import helpers.DatabaseHelper;

/**
 * Asks before resetting the learner's progress; Reset sets every word back to learning with no
 * repetitions, and clears the lesson in progress and today's counts.
 */
public class ResetProgressDialog extends AlertDialog {

    public ResetProgressDialog(Context context) {
        super(context);
        setTitle(R.string.reset_progress);
        setMessage(context.getString(R.string.reset_progress_question));
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.reset), (dialog, which) -> reset(context));
    }

    static void reset(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context, DatabaseHelper.PROGRESS_DB, 1);
        // With no WHERE clause, every row gets is_learning 1 and repeat_calc 0, the same values
        // the table's defaults give a new row.
        helper.getWritableDatabase().execSQL("UPDATE table_words_progress SET is_learning = ?, repeat_calc = ?",
                new Object[]{1, 0});
        helper.close();
        // A new LessonData has only empty lists, and saving it overwrites the stored JSON, so the
        // next LessonData.load finds no lesson in progress.
        LessonData.instance = new LessonData();
        LessonData.save(context);
        // load runs first so UserStats.instance is never null here, even if the stats were not
        // loaded before.
        UserStats.load(context);
        UserStats.instance.clear();
        Toast.makeText(context, R.string.progress_reset_done, Toast.LENGTH_SHORT).show();
    }
}
