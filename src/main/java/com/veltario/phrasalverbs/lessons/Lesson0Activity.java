/*
 * onCreate reads the part size and the intent's part counters, moves any pending review words into
 * the Lesson4 and Lesson5 lists, and loads the new words from the words and progress databases. It
 * then either shows the first word or finishes at once. Skip and Continue walk index through
 * part(), which is recomputed from newWords on every call. finishPart fills the shared
 * LessonData.instance, saves it, and starts the next screen before closing this one.
 */
package com.veltario.phrasalverbs.lessons;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.veltario.phrasalverbs.MainActivity;
import com.veltario.phrasalverbs.R;

import java.util.ArrayList;
import java.util.List;

import data.LessonData;
import helpers.DatabaseHelper;
import model.PhrasalVerb;
import prefs.LessonSettings;
import words.CardWriter;
import words.WordFactory;

/**
 * Starts a lesson part: the next words the user learns and has not learned yet, shown one at a
 * time (Skip leaves a word out of the lessons, Continue goes on), then Lesson1 over them. A part
 * of review words only goes to Lesson4; with no word left it says so and returns to the hub.
 */
public class Lesson0Activity extends AppCompatActivity {
    /** every word still new (is_learning 1, repeat_calc 0), in table order; a part is its first words */
    public final ArrayList<PhrasalVerb> newWords = new ArrayList<>();
    /**
     * Caps how many of newWords form the part; index is the shown word's position within that
     * part.
     */
    public int wordsPerPart;
    public int index;
    /**
     * Passed unchanged to whichever screen finishPart starts.
     */
    public int totalLessonsParts;
    public int lessonsPart;

    private TextView titleView;
    private LinearLayout cardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson0);
        titleView = findViewById(R.id.lesson0Title);
        cardLayout = findViewById(R.id.lesson0Card);
        findViewById(R.id.lesson0Skip).setOnClickListener(v -> skipWord());
        findViewById(R.id.lesson0Continue).setOnClickListener(v -> nextWord());

        // Intent extras win; without them the settings' part count and part 1 are used.
        LessonSettings lessonSettings = LessonSettings.getInstance(this);
        wordsPerPart = lessonSettings.getWordsPerPart();
        totalLessonsParts = getIntent().getIntExtra("totalLessonsParts", lessonSettings.getPartsCount());
        lessonsPart = getIntent().getIntExtra("lessonsPart", 1);

        // load must run before LessonData.instance is read.
        LessonData.load(this);
        LessonData data = LessonData.instance;
        // Review words move only when no Lesson4 list is pending. Each list gets its own copy, and
        // clearing then saving keeps the same words from being moved again on the next start.
        if (data.lesson4Words.isEmpty() && !data.wordsForReview.isEmpty()) {
            data.lesson4Words = new ArrayList<>(data.wordsForReview);
            data.lesson5Words = new ArrayList<>(data.wordsForReview);
            data.wordsForReview.clear();
            LessonData.save(this);
        }
        readNewWords();
        // With no new word, finishPart goes straight to Lesson4 or back to the hub.
        if (newWords.isEmpty()) {
            finishPart();
        } else {
            showWord();
        }
    }

    /**
     * Example: with wordsPerPart 5 and 7 new words the part is words 0 to 4; with 3 new words it
     * is all 3.
     */
    private List<PhrasalVerb> part() {
        return newWords.subList(0, Math.min(wordsPerPart, newWords.size()));
    }

    private void showWord() {
        // Shows the position counted from 1 and the current part size, which can shrink after a
        // skip.
        titleView.setText(getString(R.string.lesson0_title, index + 1, part().size()));
        cardLayout.removeAllViews();
        float textSize = getResources().getDimension(R.dimen.lesson_card_text_size);
        // The second text size is 80% of the first.
        CardWriter writer = new CardWriter(this, cardLayout, textSize, textSize * 0.8f);
        writer.word = part().get(index);
        writer.write();
    }

    /** The word leaves the lessons (is_learning 0); the next new word takes its place in the part. */
    private void skipWord() {
        PhrasalVerb word = part().get(index);
        DatabaseHelper helper = new DatabaseHelper(this, DatabaseHelper.PROGRESS_DB, 1);
        helper.getWritableDatabase().execSQL("UPDATE table_words_progress SET is_learning = 0 WHERE _id = ?",
                new Object[]{word.id});
        helper.close();
        // index stays put, so the next new word slides into the part at the same slot. Example:
        // with 3 new words and wordsPerPart 5, skipping at index 2 leaves a part of 2, so
        // finishPart runs.
        newWords.remove(word);
        if (index < part().size()) {
            showWord();
        } else {
            finishPart();
        }
    }

    private void nextWord() {
        index++;
        if (index < part().size()) {
            showWord();
        } else {
            finishPart();
        }
    }

    /** Lesson1 over the part's words; Lesson4 when there are only review words; else back to the hub. */
    private void finishPart() {
        LessonData data = LessonData.instance;
        Intent intent;
        if (!newWords.isEmpty()) {
            // questions and lesson2Words get separate copies of the part, allWords holds every
            // remaining new word, and the data is saved before the next screen starts.
            data.questions = new ArrayList<>(part());
            data.lesson2Words = new ArrayList<>(part());
            data.allWords = new ArrayList<>(newWords);
            data.completedQuestions.clear();
            LessonData.save(this);
            intent = new Intent(this, Lesson1Activity.class);
            intent.putExtra("answerSide", 0);
        } else if (!data.lesson4Words.isEmpty()) {
            intent = new Intent(this, Lesson4Activity.class);
            intent.putExtra("answerSide", 0);
        } else {
            Toast.makeText(this, R.string.lesson_no_words, Toast.LENGTH_LONG).show();
            intent = new Intent(this, MainActivity.class);
            // Clears the screens above the hub so that back does not return into the lesson.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The part counters travel with all three targets.
        intent.putExtra("totalLessonsParts", totalLessonsParts);
        intent.putExtra("lessonsPart", lessonsPart);
        startActivity(intent);
        finish();
    }

    private void readNewWords() {
        DatabaseHelper wordsHelper = new DatabaseHelper(this, DatabaseHelper.WORDS_DB, 1);
        DatabaseHelper progressHelper = new DatabaseHelper(this, DatabaseHelper.PROGRESS_DB, 1);
        SQLiteDatabase wordsDb = wordsHelper.getReadableDatabase();
        // Progress rows come in _id order, and each one is looked up in the words database by its
        // id. Ids with no word row are left out, and WordFactory gets both cursors positioned on
        // the same word.
        Cursor progress = progressHelper.getReadableDatabase().query("table_words_progress", null,
                "is_learning = 1 AND repeat_calc = 0", null, null, null, "_id");
        while (progress.moveToNext()) {
            String id = progress.getString(progress.getColumnIndexOrThrow("_id"));
            Cursor word = wordsDb.query("table_words", null, "_id = ?", new String[]{id}, null, null, null);
            if (word.moveToFirst()) {
                newWords.add(WordFactory.create(word, progress));
            }
            word.close();
        }
        progress.close();
        wordsHelper.close();
        progressHelper.close();
    }
}
