package testing;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/** Kind 0: hides an answer tile once it has faded out (the hint). */
public class FadeListener implements Animation.AnimationListener {
    private final TextView view;
    private final int kind;

    public FadeListener(TextView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (kind == 0) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
