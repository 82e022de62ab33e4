/*
 * Runs the activity's word search when Enter is pressed in the field this listener is attached to.
 */
package ui;

import android.view.KeyEvent;
import android.view.View;

import com.veltario.phrasalverbs.SearchActivity;

/** Enter in the search field starts a search. */
public class SearchKeyListener implements View.OnKeyListener {
    private final SearchActivity activity;

    public SearchKeyListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of Enter searches, so a press, which also sends a key-up, runs one
        // search. The key is then consumed, while other keys return false and pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            SearchActivity.searchWords(activity);
            return true;
        }
        return false;
    }
}
