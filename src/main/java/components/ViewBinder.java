package components;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

/** Shows a card's content: at once, or fading in when made with fadeIn = true. */
public class ViewBinder {
    private final Context context;
    private final boolean fadeIn;

    public ViewBinder(Context context, boolean fadeIn) {
        this.context = context;
        this.fadeIn = fadeIn;
    }

    public void bind(View content) {
        content.setVisibility(View.VISIBLE);
        if (fadeIn) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
            content.startAnimation(animation);
        }
    }
}
