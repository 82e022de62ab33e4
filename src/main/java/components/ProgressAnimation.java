package components;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/** Fills a progress bar from one value to another over the animation's duration: the test's timer. */
public class ProgressAnimation extends Animation {
    private final ProgressBar progressBar;
    private final int from;
    private final int to;

    public ProgressAnimation(ProgressBar progressBar, int from, int to) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
