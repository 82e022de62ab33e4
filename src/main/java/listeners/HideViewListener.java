package listeners;

import android.view.View;
import android.view.animation.Animation;

/** Kind 1: the view hides when its fade ends (it keeps its place, so the other views stay put). */
public class HideViewListener implements Animation.AnimationListener {
    private final View view;
    private final int kind;

    public HideViewListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (kind == 1) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
