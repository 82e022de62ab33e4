/*
 * Robolectric checks of the search screen: which rows a query lists, and how many banners appear
 * for unpaid users and after no_ads is bought. search() types the text, triggers the search either
 * with Enter or with the button, idles the looper, and then binds each adapter position to read
 * back the verb and its definition. BillingManager is a shared singleton, so each test sets up the
 * purchases it needs and removes what it added.
 */
package com.veltario.phrasalverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import managers.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Runs a search as the user does and returns "verb: first definition" for each result row. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> search(SearchActivity activity, String text, boolean byEnter) {
        EditText field = activity.findViewById(R.id.searchEditText);
        field.setText(text);
        if (byEnter) {
            // Only a key-down Enter is sent; that alone must start the search.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            activity.findViewById(R.id.searchButton).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is bound into a new holder of view type 0, so texts are read without laying
            // out the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.verbText)).getText() + ": "
                    + ((TextView) holder.itemView.findViewById(R.id.definitionText)).getText());
        }
        return rows;
    }

    /**
     * Counts only direct children that are AdView, not banners nested deeper.
     */
    private static int banners(ViewGroup layout) {
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdView) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void searchListsTheVerbsHoldingTheText() {
        // an unpaid user: an earlier test in this JVM may have bought something
        BillingManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        BillingManager.getInstance(RuntimeEnvironment.getApplication()).purchases.clear();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();

        List<String> up = search(activity, "Up", false);
        // "Up" finds 11 rows whose verbs contain lowercase up, so the match ignores case; each
        // row's verb is the text before the first colon.
        assertEquals(11, up.size());
        assertTrue(up.contains("give up: to stop doing or having something"));
        assertTrue(up.contains("put up with: to accept something unpleasant without complaining"));
        for (String row : up) {
            assertTrue(row, row.split(":")[0].contains("up"));
        }
        // An empty query sent with Enter lists all 30 verbs; a query with no match lists none.
        assertEquals(30, search(activity, "", true).size());
        assertEquals(0, search(activity, "xyz", false).size());

        // an unpaid user sees one banner under the field and one over the results, however often he searches
        assertEquals(1, banners(activity.findViewById(R.id.bannerContainerLayout)));
        assertEquals(1, banners(activity.findViewById(R.id.mainLayout)));
    }

    @Test
    public void noBannersAfterNoAdsIsBought() {
        // The purchase is added before the screen is built, so it already counts when the banners
        // are set up; finally removes only no_ads.
        BillingManager billing = BillingManager.getInstance(Robolectric.buildActivity(SearchActivity.class).get());
        shadowOf(Looper.getMainLooper()).idle();
        billing.purchases.put("no_ads", true);
        try {
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
            search(activity, "give", false);
            assertEquals(0, banners(activity.findViewById(R.id.bannerContainerLayout)));
            assertEquals(0, banners(activity.findViewById(R.id.mainLayout)));
        } finally {
            billing.purchases.remove("no_ads");
        }
    }
}
