package testing;

import android.widget.TextView;

import listeners.HideViewListener;

/** Kind 0: hides an answer tile once it has faded out (the hint). */
public class FadeListener extends HideViewListener {

    public FadeListener(TextView view, int kind) {
        super(view, kind);
    }
}
