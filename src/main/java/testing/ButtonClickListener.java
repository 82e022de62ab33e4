package testing;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltario.phrasalverbs.R;
import com.veltario.phrasalverbs.tests.TestActivity;

/** The Test screen's buttons: 0 Skip, 1 Check, 2 Next, 3 the hint, 4 the card's front, 5 its back. */
public class ButtonClickListener implements View.OnClickListener {
    private final TestActivity activity;
    private final int kind;

    public ButtonClickListener(TestActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                if (!activity.answerChecked) {
                    closeQuestion(activity);
                    activity.rightAnswersInRow = 0;
                }
                next(activity);
                break;
            case 1:
                check(activity);
                break;
            case 2:
                next(activity);
                break;
            case 3:
                if (TestActivity.hideRandomWords(activity)) {
                    activity.hintView.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                activity.pagerAdapter.showFront(false);
                break;
            case 5:
                activity.pagerAdapter.showFront(true);
                break;
        }
    }

    /**
     * Checks the tile in the blank. Right: the score gains 10 per difficulty, the right-answer
     * points gain the difficulty (1 to 3), and every third right answer in a row makes the test
     * one step faster and dearer, up to difficulty 3. Wrong: the run of right answers ends and
     * TestActivity.applyPenalty costs 10 per difficulty.
     */
    public static void check(TestActivity activity) {
        TextView chosen = WordClickListener.chosenTile(activity);
        closeQuestion(activity);
        if (chosen.getText().toString().equalsIgnoreCase(activity.answer)) {
            chosen.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_button_status_right));
            int score = Integer.parseInt(activity.scoreView.getText().toString()) + 10 * activity.difficulty;
            activity.scoreView.setText(String.valueOf(score));
            activity.rightAnswers += activity.difficulty;
            activity.rightAnswersInRow++;
            if (activity.rightAnswersInRow % 3 == 0 && activity.difficulty < 3) {
                activity.difficulty++;
            }
            activity.setButtonsState(2);
        } else {
            chosen.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_button_status_wrong));
            activity.rightAnswersInRow = 0;
            activity.applyPenalty();
        }
    }

    /** Ends the open question: the timer stops, the card and the hint are put away, the right tile among the answers is marked. */
    public static void closeQuestion(TestActivity activity) {
        activity.answerChecked = true;
        activity.progressAnimation.cancel();
        activity.setCardsClickable(false);
        activity.hintView.setVisibility(View.INVISIBLE);
        for (int i = 0; i < activity.answerLayout.getChildCount(); i++) {
            TextView tile = (TextView) activity.answerLayout.getChildAt(i);
            if (tile.getText().toString().equalsIgnoreCase(activity.answer)) {
                tile.setBackground(ContextCompat.getDrawable(activity, R.drawable.task_button_status_right));
            }
        }
    }

    /** The next question, or the result after the last one. */
    public static void next(TestActivity activity) {
        activity.position++;
        if (activity.position < activity.cards.size()) {
            activity.pagerAdapter.update(activity.pagerAdapter.backCard.getChildCount());
            activity.loadQuestion();
        } else {
            activity.showResult(0);
        }
    }
}
