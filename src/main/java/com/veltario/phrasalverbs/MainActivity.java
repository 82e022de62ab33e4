/*
 * Wires every button in onCreate. Most open a fixed screen through open. The three level buttons
 * use openLevel, which counts the level's progress at tap time and passes the counts to
 * VocsActivity as extras. The two test buttons each get a TestStarter built from two string
 * resources and a number.
 */
package com.veltario.phrasalverbs;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veltario.phrasalverbs.practice.PracticeEasyActivity;
import com.veltario.phrasalverbs.lessons.Lesson0Activity;
import com.veltario.phrasalverbs.subscriptions.SubscriptionActivity;

import java.util.ArrayList;
import java.util.function.Function;

import data.Vocabulary;
import testing.TestStarter;

/** The hub: one button a screen, and the screens come back here. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Each level passes a method reference that picks its groups from the loaded Vocabulary
        // when the button is tapped.
        openLevel(R.id.basicLevelButton, R.string.basic, Vocabulary::getBasicWords);
        openLevel(R.id.intermediateLevelButton, R.string.intermediate, Vocabulary::getIntermediateWords);
        openLevel(R.id.advancedLevelButton, R.string.advanced, Vocabulary::getAdvancedWords);
        open(R.id.lessonButton, Lesson0Activity.class);
        // The TestStarter itself is the click listener.
        findViewById(R.id.dictionaryTestButton).setOnClickListener(
                new TestStarter(this, R.string.test_topic_dictionary, R.string.btn_dictionary_test, 1));
        findViewById(R.id.translationTestButton).setOnClickListener(
                new TestStarter(this, R.string.test_list_translation_id_char, R.string.btn_translation_test, 2));
        open(R.id.howItWorksButton, HowItWorksActivity.class);
        open(R.id.searchScreenButton, SearchActivity.class);
        open(R.id.moreAppsButton, MoreAppsActivity.class);
        open(R.id.paywallButton, SubscriptionActivity.class);
        open(R.id.practiceEasyButton, PracticeEasyActivity.class);
        open(R.id.settingsButton, SettingsActivity.class);
        open(R.id.exitButton, ExitActivity.class);
    }

    private void open(int buttonId, Class<?> screen) {
        // Each tap builds a new intent for the screen class.
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    /** Opens a level's screen with its words counted from the progress table at the tap. */
    private void openLevel(int buttonId, int nameRes, Function<Vocabulary, ArrayList<ArrayList<Integer>>> words) {
        findViewById(buttonId).setOnClickListener(v -> {
            // Loads the vocabulary before Vocabulary.instance is used below.
            Vocabulary.load(this);
            // Index 0 is the total, 1 the learned count and 2 the mastered count, matching the
            // extras put below.
            int[] counts = Vocabulary.countProgress(this, words.apply(Vocabulary.instance));
            Intent intent = new Intent(this, VocsActivity.class);
            intent.putExtra("vocabularyName", getString(nameRes));
            intent.putExtra("totalWords", counts[0]);
            intent.putExtra("learnedWords", counts[1]);
            intent.putExtra("masteredWords", counts[2]);
            startActivity(intent);
        });
    }
}
