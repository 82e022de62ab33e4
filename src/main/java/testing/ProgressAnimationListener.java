package testing;

import android.view.View;
import android.view.animation.Animation;

import com.veltario.phrasalverbs.tests.TestActivity;

/**
 * Kind 0, the question's timer: the hint is offered while it runs, and when it runs out before the
 * question was checked, that counts as a failed check.
 */
public class ProgressAnimationListener implements Animation.AnimationListener {
    private final TestActivity activity;
    private final int kind;

    public ProgressAnimationListener(TestActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    private boolean isOpen(Animation animation) {
        return kind == 0 && animation == activity.progressAnimation && !activity.answerChecked;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (isOpen(animation)) {
            activity.hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (isOpen(animation)) {
            ButtonClickListener.closeQuestion(activity);
            activity.rightAnswersInRow = 0;
            activity.applyPenalty();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
