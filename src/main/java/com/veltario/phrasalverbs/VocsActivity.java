/*
 * Shows the phrasal-verb groups of one vocabulary level, chosen by the launching intent, and lets
 * the user filter them by progress or mark all of them as learning or not learning. onCreate reads
 * the intent extras, colours the toolbar, statistics strip and premium banner for that level,
 * loads the word groups and builds the list. Filters and bulk changes read or write rows of the
 * progress database whose positions are the indices held in wordGroups. Leaving the screen goes
 * through the ad manager, which gets this activity as its navigation listener.
 */
package com.veltario.phrasalverbs;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.WordGroupsAdapter;
import ads.AdManager;
import ads.AdMobManager;
import ads.AdNavigationListener;
import ads.NoAdManager;
import data.AppPrefs;
import data.Vocabulary;
import helpers.DatabaseHelper;

import java.util.ArrayList;

public class VocsActivity extends AppCompatActivity implements AdNavigationListener {
    protected AdManager adManager;
    protected boolean isPremium;
    private String gpaWhiteList;
    // constants for the filtering words
    private final int showAll = 0; //for showAll
    private final int showMastered = 1; //for showMastered
    private final int showLearned = 2; //for showLearned
    private final int showSkipped = 3; //for showSkipped
    /**
     * Each inner list is one group, and each Integer is used as a row position in
     * table_words_progress.
     */
    private ArrayList<ArrayList<Integer>> wordGroups; //arrayList of words
    //which words to show
    private int filterMode = showAll;

    /**
     * Writes is_learning (1 or 0) for every word of the loaded vocabulary, whatever the current
     * filter, by moving the cursor to each stored index and updating the row whose _id equals the
     * position reached. An empty table skips all updates.
     */
    private void setWordsLearning(boolean isLearning) {
        int intLearning;
        DatabaseHelper dbHelper = new DatabaseHelper(this, "phrasal_verbs_words_progress.db", 1);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.query("table_words_progress", null, null, null, null, null, null);
        ContentValues contentValues = new ContentValues();
        if (isLearning) {
            intLearning = 1;
        } else {
            intLearning = 0;
        }
        contentValues.put("is_learning", intLearning);
        if (cursor.moveToFirst()) {
            for (int j = 0; j< wordGroups.size(); j++){
                for (int i=0; i< wordGroups.get(j).size(); i++){
                    cursor.moveToPosition(wordGroups.get(j).get(i));
                    String[] whereArgs = {Integer.toString(cursor.getPosition())};
                    sqLiteDatabase.update("table_words_progress", contentValues, "_id = ?", whereArgs);
                }
            }
        }
        cursor.close();
        dbHelper.close();
    }

    /**
     * Colours the statistics strip and its three label/value pairs alike, and writes the counts
     * passed in from the intent.
     */
    private void updateStatistics(int wordsTotal, int wordsLearned, int wordsMastered, int background, int foreground) {
        LinearLayout statistics = findViewById(R.id.statistics);
        statistics.setBackgroundColor(background);
        TextView textTotalView = findViewById(R.id.total_words);
        TextView totalWords = findViewById(R.id.words_total);
        textTotalView.setTextColor(foreground);
        totalWords.setTextColor(foreground);
        totalWords.setText(wordsTotal + "");
        TextView textLearnedView = findViewById(R.id.learned_words);
        TextView learnedWords = findViewById(R.id.words_learned);
        textLearnedView.setTextColor(foreground);
        learnedWords.setTextColor(foreground);
        learnedWords.setText(wordsLearned + "");
        TextView textMasteredView = findViewById(R.id.mastered_words);
        TextView masteredWords = findViewById(R.id.words_mastered);
        textMasteredView.setTextColor(foreground);
        masteredWords.setTextColor(foreground);
        masteredWords.setText(wordsMastered + "");
    }

    /**
     * Theme must be non-null, or equals throws. The basic level gets a black toolbar with white
     * text and a green banner, intermediate gets blue with a green banner, and any other value,
     * advanced included, gets green with a blue banner.
     */
    private void applyTheme(Toolbar myToolbar, String theme, int wordsTotal, int wordsLearned, int wordsMastered) {
        LinearLayout premium = findViewById(R.id.vocs_go_premium);
        if (theme.equals(getResources().getString(R.string.basic))) {
            myToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            myToolbar.getContext().setTheme(R.style.ThemeOverlay_AppCompat_Dark_ActionBar);
            myToolbar.setBackgroundColor(getResources().getColor(R.color.logo_black));
            updateStatistics(wordsTotal, wordsLearned, wordsMastered, getResources().getColor(R.color.logo_black), getResources().getColor(android.R.color.white));
            setupPremiumBanner(premium, getResources().getColor(R.color.logo_green));
        } else if (theme.equals(getResources().getString(R.string.intermediate))) {
            myToolbar.setTitleTextColor(getResources().getColor(R.color.logo_black));
            myToolbar.setBackgroundColor(getResources().getColor(R.color.logo_blue));
            updateStatistics(wordsTotal, wordsLearned, wordsMastered, getResources().getColor(R.color.logo_blue), getResources().getColor(R.color.logo_black));
            setupPremiumBanner(premium, getResources().getColor(R.color.logo_green));
        } else {
            myToolbar.setTitleTextColor(getResources().getColor(R.color.logo_black));
            myToolbar.setBackgroundColor(getResources().getColor(R.color.logo_green));
            updateStatistics(wordsTotal, wordsLearned, wordsMastered, getResources().getColor(R.color.logo_green), getResources().getColor(R.color.logo_black));
            setupPremiumBanner(premium, getResources().getColor(R.color.logo_blue));
        }
    }

    /**
     * A null intent leaves the ad manager's earlier intent in place and only shows the ad.
     */
    private void openNextScreen(Intent intent) {
        if (intent != null) {
            adManager.setIntent(intent);
        }
        adManager.showAd();
    }

    /**
     * Clears the light-status-bar bit so icons draw light; the flag and colour call need API 23 or
     * higher, so older devices are left unchanged.
     */
    private void setDarkStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.appBackgroundColor, null));
        }
    }

    /**
     * Ads are shown only when the user is neither premium nor has no-ads set; this activity is
     * passed both as context and as the navigation listener.
     */
    private AdManager createAd() {
        if (shouldShowAds()) {
            return new AdMobManager(this, this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        } else {
            return new NoAdManager(this);
        }
    }

    /**
     * Navigation callback for the ad manager; it just starts the given intent.
     */
    @Override
    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    // back pressed; goes to the MainActivity through the ad manager
    @Override
    public void onBackPressed() {
        openNextScreen(new Intent(this, MainActivity.class));
    }

    /**
     * Both flags are false for a plain purchase, and the whitelist string from the launching
     * intent is forwarded unchanged.
     */
    public void onClickGoPremium(View view) {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("isRestore", false);
        intent.putExtra("isPromo", false);
        intent.putExtra("gpaWhiteList", gpaWhiteList);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocs);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppPrefs.load(this);
        Vocabulary.load(this);
        // Must run before applyTheme, because setupPremiumBanner reads isPremium.
        loadPremiumState();

        Intent intent = getIntent();
        String theme = intent.getStringExtra("vocabularyName");
        int wordsTotal = intent.getIntExtra("totalWords", 0);
        int wordsLearned = intent.getIntExtra("learnedWords", 0);
        int wordsMastered = intent.getIntExtra("masteredWords", 0);
        gpaWhiteList = intent.getStringExtra("gpaWhiteList");

        //change title and color; define objects
        Toolbar myToolbar = findViewById(R.id.my_toolbar);

        // Needs theme non-null and the statistics views from the inflated layout.
        applyTheme(myToolbar, theme, wordsTotal, wordsLearned, wordsMastered);

        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(theme);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
        }

        // wordGroups must be set before refreshList reads it.
        loadWords(theme);
        //do first showAll
        refreshList();
        // Created last, so Back or Up before this point would find adManager unset.
        adManager = createAd();
    }


    //setting UI
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vocab, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button and the filter items
        int id = item.getItemId();
        // Select all and cancel all reset the filter to show all, so the list shows every word
        // after the bulk write.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_show_all:
                // Show All
                filterMode = showAll;
                refreshList();
                return true;
            case R.id.action_select_all:
                filterMode = showAll;
                setWordsLearning(true);
                refreshList();
                return true;
            case R.id.action_cancel_all:
                filterMode = showAll;
                setWordsLearning(false);
                refreshList();
                return true;
            case R.id.action_show_mastered:
                // Show mastered
                filterMode = showMastered;
                refreshList();
                return true;
            case R.id.action_show_learned:
                // Show learned
                filterMode = showLearned;
                refreshList();
                return true;
            case R.id.action_show_skipped:
                // Show skipped
                filterMode = showSkipped;
                refreshList();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // status bar style follows the night mode
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES){
            setDarkStatusBar();
        } else {
            setLightStatusBar();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds a new layout manager and adapter on each call, so a filter change always shows fresh
     * database values. The adapter's flag is true only when the user is neither premium nor
     * no-ads.
     */
    protected void refreshList() {
        ArrayList<ArrayList<Integer>> wordsToShow;
        if (filterMode == showAll){
            wordsToShow = wordGroups;
        } else {
            wordsToShow = filterWords();
        }

        // RecyclerView
        RecyclerView rv = findViewById(R.id.rv);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        rv.setHasFixedSize(true);
        // use a linear layout manager
        RecyclerView.LayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        WordGroupsAdapter mAdapter = new WordGroupsAdapter(this, wordsToShow, !isPremium && !AppPrefs.instance.isNoAds(this));
        rv.setAdapter(mAdapter);
    }

    /**
     * Reads every progress row and keeps, group by group, the words that match filterMode; groups
     * left empty are dropped. With repeat_calc 5 a word is learned, with 12 or more it is
     * mastered, and with 0 it is neither; skipped means is_learning is 0, apart from repeat_calc.
     */
    private ArrayList<ArrayList<Integer>> filterWords() {
        ArrayList<ArrayList<Integer>> wordsToShow = new ArrayList<>();
        DatabaseHelper dbHelper = new DatabaseHelper(this, "phrasal_verbs_words_progress.db", 1);
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.query("table_words_progress", null, null, null, null, null, null);
        final int columnLearning = cursor.getColumnIndex("is_learning");
        final int columnRepeatCount = cursor.getColumnIndex("repeat_calc");
        if (cursor.moveToFirst()) {
            for (int j = 0; j< wordGroups.size(); j++){
                ArrayList<Integer> wordsInGroup = new ArrayList<>();
                for (int i=0; i< wordGroups.get(j).size(); i++){
                    cursor.moveToPosition(wordGroups.get(j).get(i));
                    // Show all never reaches here, so this test picks for exactly one of the other
                    // three modes.
                    if ((filterMode == showLearned && cursor.getInt(columnRepeatCount) > 0 && cursor.getInt(columnRepeatCount) < 12) ||
                            (filterMode == showMastered && cursor.getInt(columnRepeatCount) >= 12) ||
                            (filterMode == showSkipped && cursor.getInt(columnLearning)==0)
                    ){
                        wordsInGroup.add(wordGroups.get(j).get(i));
                    }
                }
                if (wordsInGroup.size()>0) {
                    wordsToShow.add(wordsInGroup);
                }
            }
        }
        cursor.close();
        dbHelper.close();
        return wordsToShow;
    }

    /**
     * Read once in onCreate; a purchase made later is seen by the banner and adapter only after
     * the activity is created again.
     */
    private void loadPremiumState() {
        isPremium = AppPrefs.instance.isPremium(this);
    }

    private boolean shouldShowAds() {
        return !AppPrefs.instance.isPremium(this) && !AppPrefs.instance.isNoAds(this);
    }

    /**
     * Premium hides the banner outright. Otherwise the banner is coloured and made clickable.
     */
    private void setupPremiumBanner(LinearLayout vocsGoPremium, int backgroundColor) {
        if (isPremium) {
            vocsGoPremium.setVisibility(View.GONE);
        } else {
            vocsGoPremium.setBackgroundColor(backgroundColor);
            vocsGoPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickGoPremium(v);
                }
            });
            // Colours are compared by value, so white text is used only on the blue banner, the
            // one chosen for the green theme.
            if (backgroundColor == getResources().getColor(R.color.logo_blue)) {
                ((TextView) findViewById(R.id.get_premium_text_view)).setTextColor(getResources().getColor(android.R.color.white));
            }
        }
    }

    /**
     * Sets the light-status-bar bit so icons draw dark, keeping the other visibility flags as they
     * are; only on API 23 or higher.
     */
    private void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(R.color.appBackgroundColor, null));
        }
    }

    /**
     * Any theme other than intermediate or advanced, including an unknown one, loads the basic
     * words.
     */
    private void loadWords(String theme) {
        if (theme.equals(getResources().getString(R.string.intermediate))) {
            wordGroups = Vocabulary.instance.getIntermediateWords();
        } else if (theme.equals(getResources().getString(R.string.advanced))) {
            wordGroups = Vocabulary.instance.getAdvancedWords();
        } else {
            wordGroups = Vocabulary.instance.getBasicWords();
        }
    }
}
