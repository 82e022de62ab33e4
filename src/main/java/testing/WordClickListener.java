package testing;

import android.view.View;
import android.widget.TextView;

import com.veltario.phrasalverbs.tests.TestActivity;

/**
 * Kind 0, an answer tile of the test: a tap while the question is open puts it in the blank of the
 * sentence (sending back a tile that was there) and readies Check; a tap on the tile in the
 * sentence sends it back to the answers.
 */
public class WordClickListener implements View.OnClickListener {
    private final int kind;
    private final TestActivity activity;
    private final TextView tile;

    public WordClickListener(int kind, TestActivity activity, TextView tile) {
        this.kind = kind;
        this.activity = activity;
        this.tile = tile;
    }

    @Override
    public void onClick(View v) {
        if (kind != 0 || activity.answerChecked) {
            return;
        }
        if (tile.getParent() == activity.questionLayout) {
            putBack(activity, tile);
            activity.setButtonsState(0);
            return;
        }
        TextView chosen = chosenTile(activity);
        if (chosen != null) {
            putBack(activity, chosen);
        }
        int index = -1;
        for (int i = 0; i < activity.questionLayout.getChildCount(); i++) {
            View child = activity.questionLayout.getChildAt(i);
            if (isBlank(activity, child)) {
                if (index < 0) {
                    index = i;
                }
                child.setVisibility(View.GONE);
            }
        }
        activity.answerLayout.removeView(tile);
        activity.questionLayout.addView(tile, index);
        activity.setButtonsState(1);
    }

    /** The answer tile that fills the blank, or null: the only view of the sentence that takes taps. */
    public static TextView chosenTile(TestActivity activity) {
        for (int i = 0; i < activity.questionLayout.getChildCount(); i++) {
            View child = activity.questionLayout.getChildAt(i);
            if (child.hasOnClickListeners()) {
                return (TextView) child;
            }
        }
        return null;
    }

    private static boolean isBlank(TestActivity activity, View view) {
        return view instanceof TextView && activity.blankText.contentEquals(((TextView) view).getText());
    }

    /** Moves the tile from the sentence back to the answers and shows the blank again. */
    private static void putBack(TestActivity activity, TextView tile) {
        activity.questionLayout.removeView(tile);
        for (int i = 0; i < activity.questionLayout.getChildCount(); i++) {
            View child = activity.questionLayout.getChildAt(i);
            if (isBlank(activity, child)) {
                child.setVisibility(View.VISIBLE);
            }
        }
        activity.answerLayout.addView(tile);
    }
}
