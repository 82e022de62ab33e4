/*
 * Searches phrasal verbs by substring. onCreate stores the loading layout and search field and
 * hooks a key listener and the search button to this activity. searchWords reads those fields,
 * scans the words and progress tables together and shows the matches in a RecyclerView. All work,
 * database reads included, runs synchronously on the calling thread, so the loading layout is
 * shown and hidden within one call.
 */
package com.veltario.phrasalverbs;

import listeners.ClickListener;

import helpers.DatabaseHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import base.BaseActivity;
import ui.SearchKeyListener;

import adapters.SearchResultsAdapter;

import managers.BannerHelper;
import managers.BillingManager;

import words.WordFactory;

public class SearchActivity extends BaseActivity {

    public RelativeLayout loadingLayout;
    public EditText searchField;

    /** Start search */
    public static void searchWords(SearchActivity activity) {
        RelativeLayout relativeLayout = activity.findViewById(R.id.mainLayout);
        BannerHelper bannerHelper = new BannerHelper(activity, 1);
        bannerHelper.show(relativeLayout, 4);

        // hide keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.searchField.getWindowToken(), 0);
        }

        activity.loadingLayout.setVisibility(View.VISIBLE);

        String searchText = activity.searchField.getText().toString();
        ArrayList searchResultList = new ArrayList<>();

        DatabaseHelper db_helper = new DatabaseHelper(activity, "phrasal_verbs_words.db", 1);
        SQLiteDatabase db = db_helper.getReadableDatabase();
        // Both tables are read in full with no filter, and the matching happens in Java below.
        Cursor cursor = db.query("table_words", null, null,
                null, null, null, null);

        DatabaseHelper db_helper_progress = new DatabaseHelper(activity, "phrasal_verbs_words_progress.db", 1);
        SQLiteDatabase db_progress = db_helper_progress.getReadableDatabase();
        Cursor cursorProgress = db_progress.query("table_words_progress", null, null,
                null, null, null, null);

        // The two cursors advance in step, so row n of the words table is paired with row n of the
        // progress table. The loop ends when either cursor runs out, and if either table is empty
        // nothing is added.
        if (cursor.moveToFirst() && cursorProgress.moveToFirst()) {
            do {
                String wordTextCursor = cursor.getString(cursor.getColumnIndex("word"));
                // Case-insensitive substring test: a query of "UP" matches "give up" and "pick
                // up". An empty query matches every word, since every string contains "".
                if (wordTextCursor.toLowerCase().contains(searchText.toLowerCase())) {
                    searchResultList.add(WordFactory.create(cursor, cursorProgress));
                }
            } while (cursor.moveToNext() && cursorProgress.moveToNext());
        }

        // Cursors and helpers are closed before the adapter is built, so the list holds only the
        // objects already created from the rows.
        cursor.close();
        db_helper.close();

        cursorProgress.close();
        db_helper_progress.close();

        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        SearchResultsAdapter adapter = new SearchResultsAdapter(activity, searchResultList);
        recyclerView.setAdapter(adapter);

        activity.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setToolbarTitle(R.string.search);

        // Assigned before the listeners are attached, because searchWords reads loadingLayout and
        // searchField.
        loadingLayout = findViewById(R.id.loadingLayout);

        BillingManager billing = BillingManager.getInstance(this);
        LinearLayout adLayout = findViewById(R.id.bannerContainerLayout);
        BannerHelper bannerHelper = new BannerHelper(this, billing);
        bannerHelper.addBanner(adLayout);

        searchField = findViewById(R.id.searchEditText);
        searchField.setOnKeyListener(new SearchKeyListener(this));

        ImageButton searchButton = findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new ClickListener(this, 8));
    }
}
