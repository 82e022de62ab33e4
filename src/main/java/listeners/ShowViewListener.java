package listeners;

import android.view.View;

/** Kind 2: the view shows when its (appear) animation ends. */
public class ShowViewListener extends HideViewListener {

    public ShowViewListener(View view, int kind) {
        super(view, kind);
    }
}
