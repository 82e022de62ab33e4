package listeners;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets a view's visibility when its animation ends. Kinds 0 and 1: the view hides when its fade
 * ends (it keeps its place, so the other views stay put); kind 2: it shows when its appear
 * animation ends.
 */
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
        switch (kind) {
            case 0:
            case 1:
                view.setVisibility(View.INVISIBLE);
                break;
            case 2:
                view.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
