package listeners;

import android.view.View;
import android.view.animation.Animation;

/** Kind 2: the view shows when its (appear) animation ends. */
public class ShowViewListener implements Animation.AnimationListener {
    private final View view;
    private final int kind;

    public ShowViewListener(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (kind == 2) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
