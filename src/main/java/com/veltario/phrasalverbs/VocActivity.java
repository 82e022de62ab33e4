/*
 * Lists one vocabulary group as groups of word rows, with header counts passed in the intent.
 * onCreate loads Vocabulary, picks the basic, intermediate or advanced groups by the toolbar
 * title, and calls listLoader. listLoader filters the groups by the current mode against the
 * progress table and sets a new adapter. Menu items either change the mode and reload, or first
 * mark every word in the groups as learned or not learned through learnedAll.
 */
package com.veltario.phrasalverbs;

import androidx.core.content.ContextCompat;

import helpers.DatabaseHelper;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.VocabularyAdapter;

import base.BaseActivity;

import managers.BannerHelper;
import managers.BillingManager;

import data.Vocabulary;

public class VocActivity extends BaseActivity {

    /**
     * Each inner list holds the row positions in the progress table for one group; it is set in
     * onCreate before any use.
     */
    public ArrayList<ArrayList<Integer>> groupList;

    /**
     * 0 shows all words, 1 only mastered words (repeat_calc 12 or more), 2 words under repetition
     * (repeat_calc 1 to 11), and 3 words with is_learning 0.
     */
    public int mode = 0;

    public final void listLoader() {

        ArrayList<ArrayList<Integer>> tempList;
        // if mode 0 includes all the words
        if (mode == 0) {
            // Mode 0 hands the group list itself to the adapter, with no database read.
            tempList = groupList;
        } else { // if modes 1-3 collect needed words
            tempList = new ArrayList<>();

            DatabaseHelper db_helper = new DatabaseHelper(this, "phrasal_verbs_words_progress.db", 1);
            SQLiteDatabase db = db_helper.getReadableDatabase();
            Cursor cursor = db.query("table_words_progress", null, null,
                    null, null, null, null);

            int isLearningIndex = cursor.getColumnIndex("is_learning");
            int repeatIndex = cursor.getColumnIndex("repeat_calc");

            // moveToFirst only checks that the table has rows; each word is then reached by
            // moveToPosition with its stored position.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < groupList.size(); i++) {
                    ArrayList<Integer> words = new ArrayList<>();
                    for (int k = 0; k < groupList.get(i).size(); k++) {
                        cursor.moveToPosition(groupList.get(i).get(k));
                        // && binds tighter than ||, so each mode is paired with its own test. For
                        // example, repeat_calc 5 passes mode 2, 12 passes mode 1, and 0 passes
                        // neither.
                        if (mode == 2
                                && cursor.getInt(repeatIndex) > 0
                                && cursor.getInt(repeatIndex) < 12
                                || mode == 1
                                && cursor.getInt(repeatIndex) >= 12
                                || mode == 3
                                && cursor.getInt(isLearningIndex) == 0) {
                            words.add(groupList.get(i).get(k));
                        }
                    }
                    // Groups with no matching words are dropped, so the adapter gets no empty
                    // groups; an empty table gives an empty list.
                    if (!words.isEmpty()) {
                        tempList.add(words);
                    }
                }
            }

            cursor.close();

            // The helper is closed after the cursor, and both are opened and closed within each
            // call.
            db_helper.close();
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A fresh adapter on each call replaces the previous list.
        VocabularyAdapter adapter = new VocabularyAdapter(this, tempList, 2);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets is_learning to 1 or 0 for every word of every group. The row updated is the one whose
     * _id equals the cursor position after moveToPosition, which is the stored index itself:
     * position 7 updates _id 7. Nothing is written if the table is empty.
     */
    public final void learnedAll(boolean learned) {
        DatabaseHelper db_helper = new DatabaseHelper(this, "phrasal_verbs_words_progress.db", 1);
        SQLiteDatabase db = db_helper.getWritableDatabase();
        Cursor cursor = db.query("table_words_progress", null, null,
                null, null, null, null);

        ContentValues insertValues = new ContentValues();
        int isLearning = 0;
        if (learned) {
            isLearning = 1;
        }
        insertValues.put("is_learning", isLearning);

        if (cursor.moveToFirst()) {
            for (int i = 0; i < groupList.size(); i++) {
                for (int k = 0; k < groupList.get(i).size(); k++) {
                    cursor.moveToPosition(groupList.get(i).get(k));
                    db.update("table_words_progress",
                            insertValues,
                            "_id = ?",
                            new String[]{Integer.toString(cursor.getPosition())});
                }
            }
        }

        cursor.close();
        db_helper.close();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voc);

        // Must run before Vocabulary.instance is read below.
        Vocabulary.load(this);

        int groupName;
        int vocAllWords;
        int vocLearnedWords;
        int vocMasteredWords;

        Intent intent = getIntent();
        // Missing extras fall back to the advanced title and counts of 0.
        groupName = intent.getIntExtra("vocabularyName", R.string.adv_pv);
        vocAllWords = intent.getIntExtra("totalWords", 0);
        vocLearnedWords = intent.getIntExtra("learnedWords", 0);
        vocMasteredWords = intent.getIntExtra("masteredWords", 0);

        setToolbarTitle(groupName);

        BillingManager billing = BillingManager.getInstance(this);
        LinearLayout adLayout = findViewById(R.id.bannerContainerLayout);
        BannerHelper bannerHelper = new BannerHelper(this, billing);
        bannerHelper.addBanner(adLayout);

        int mainColor = ContextCompat.getColor(this, R.color.white_solid);
        int dividerColor = ContextCompat.getColor(this, R.color.ice_blue);

        LinearLayout wordStatisticsLayout = findViewById(R.id.wordsStatisticsLayout);
        // The statistics strip gets the divider color as its background, with all captions and
        // counts in the main color.
        wordStatisticsLayout.setBackgroundColor(dividerColor);

        // set all words
        TextView allWordsCount = findViewById(R.id.allWordsCount);
        TextView allWordsCaption = findViewById(R.id.allWordsCaption);
        allWordsCount.setTextColor(mainColor);
        allWordsCaption.setTextColor(mainColor);
        allWordsCount.setText(String.valueOf(vocAllWords));
        // set learned words
        TextView learnedWordsCaption = findViewById(R.id.learnedWordsCaption);
        TextView learnedWordsCount = findViewById(R.id.learnedWordsCount);
        learnedWordsCaption.setTextColor(mainColor);
        learnedWordsCount.setTextColor(mainColor);
        learnedWordsCount.setText(String.valueOf(vocLearnedWords));
        // set mastered words
        TextView masteredWordsCaption = findViewById(R.id.masteredWordsCaption);
        TextView masteredWordsCount = findViewById(R.id.masteredWordsCount);
        masteredWordsCaption.setTextColor(mainColor);
        masteredWordsCount.setTextColor(mainColor);
        masteredWordsCount.setText(String.valueOf(vocMasteredWords));

        // The group is chosen by comparing the resolved title with localised strings. Any other
        // title falls back to the advanced words.
        String name = getString(groupName);
        if (name.equals(getResources().getString(R.string.q_pv))) {
            groupList = Vocabulary.instance.getBasicWords();
        } else if (name.equals(getResources().getString(R.string.voc_pv))) {
            groupList = Vocabulary.instance.getIntermediateWords();
        } else {
            groupList = Vocabulary.instance.getAdvancedWords();
        }

        // Runs after groupList is set, since listLoader reads groupList in every mode.
        listLoader();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_word_sort, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each view item sets the mode, reloads the list and consumes the selection by returning
        // true.
        if (id == R.id.showAllMode) {
            mode = 0;
            listLoader();
            return true;
        }
        if (id == R.id.showStronglyMode) {
            mode = 1;
            listLoader();
            return true;
        }
        if (id == R.id.showRepeatMode) {
            mode = 2;
            listLoader();
            return true;
        }
        if (id == R.id.showNotLearnedMode) {
            mode = 3;
            listLoader();
            return true;
        }
        if (id == R.id.learnedAllMode) {
            // Bulk marking resets to mode 0 first, so the full list is shown after the write.
            mode = 0;
            learnedAll(true);
            listLoader();
            return true;
        }
        if (id == R.id.notLearnedAllMode) {
            mode = 0;
            learnedAll(false);
            listLoader();
            return true;
        }

        // Items not handled here go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
