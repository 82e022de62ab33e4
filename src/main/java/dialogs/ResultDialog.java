package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltario.phrasalverbs.R;

import listeners.ResultDialogListener;

/**
 * A test's result: the title (R.string.title_0 takes the percentage of right-answer points) and
 * icon it is given, the score, the right-answer points of the most, the right answers in a row and
 * the speed (the difficulty reached). Its button calls the listener; back does nothing.
 */
public class ResultDialog extends Dialog {
    private final float widthRatio;

    /** 0: the last question was answered; 1: the third failed check ended the test */
    public int endType;
    public int maxScore;
    public int score;
    public int rightAnswers;
    public int rightAnswersInRow;
    public int speed;
    public int titleId;
    public int iconId;
    /** the mood of the result, 1 to 4 (a mascot's picture in the original art; none here) */
    public int petId;
    public ResultDialogListener listener;

    public ResultDialog(Activity activity, float widthRatio) {
        super(activity);
        this.widthRatio = widthRatio;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_result);
        int percentage = rightAnswers * 100 / maxScore;
        ((ImageView) findViewById(R.id.resultIcon)).setImageResource(iconId);
        ((TextView) findViewById(R.id.resultTitle)).setText(getContext().getString(titleId, percentage));
        ((TextView) findViewById(R.id.resultScore)).setText(getContext().getString(R.string.result_score, score));
        ((TextView) findViewById(R.id.resultRight)).setText(getContext().getString(R.string.result_right, rightAnswers, maxScore));
        ((TextView) findViewById(R.id.resultInRow)).setText(getContext().getString(R.string.result_in_row, rightAnswersInRow));
        ((TextView) findViewById(R.id.resultSpeed)).setText(getContext().getString(R.string.result_speed, speed));
        findViewById(R.id.resultButton).setOnClickListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
