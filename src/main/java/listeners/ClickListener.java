/*
 * Forwards taps on SearchActivity's views by a kind number; only kind 8 acts, running
 * SearchActivity.searchWords on the held activity.
 */
package listeners;

import android.view.View;

import com.veltario.phrasalverbs.SearchActivity;

/** SearchActivity's clicks by kind: 8, the search button, starts a search. */
public class ClickListener implements View.OnClickListener {
    private final SearchActivity activity;
    private final int kind;

    public ClickListener(SearchActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Every other kind is ignored.
        if (kind == 8) {
            SearchActivity.searchWords(activity);
        }
    }
}
