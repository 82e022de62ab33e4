/*
 * Runs the fill-in-the-blank lesson over lesson5Words. Continuing also adds the word to
 * learnedWords and saves LessonData, and finishing clears lesson5Words and picks the next screen
 * without the parent's reminder and analytics steps.
 */
package com.veltario.phrasalverbs.lessons;

import android.content.Intent;
import android.view.View;

import com.veltario.phrasalverbs.MainActivity;

import data.LessonData;
import data.UserStats;

import java.util.ArrayList;
import java.util.Collections;

import prefs.LessonSettings;

public class Lesson5Activity extends Lesson2Activity {
    @Override
    public final void shuffleWords() {
        Collections.shuffle(wordList = LessonData.instance.lesson5Words);
    }

    /**
     * Lesson2Activity's version ignores its argument, so this screen still shows the lesson2_title
     * string.
     */
    @Override
    public final void setActionBarTitle(String titleName) {
        super.setActionBarTitle(null);
    }

    /**
     * The word is added to learnedWords and saved before moveToNext changes currentWord.
     */
    @Override
    public void onClickContinue(View v) {
        markLearned(currentWord);
        LessonData.instance.learnedWords.add(currentWord);
        LessonData.save(this);
        moveToNext();
    }

    @Override
    public final void finishLessonAndExit() {
        Intent mainPage;
        // The count is read before the list is cleared. Above wordsPerPart * 2 * partsCount it
        // goes to MainActivity; otherwise Lesson0 follows while more than 3 words exist and
        // counts[0] is below partsCount * wordsPerPart - 1.
        int lesson5WordsCount = LessonData.instance.lesson5Words.size();
        LessonData.instance.lesson5Words = new ArrayList<>();
        LessonData.save(this);
        LessonSettings lessonSettings = LessonSettings.getInstance(this);
        int wordsInLessonAnswers = lessonSettings.getPartsCount() *
                (lessonSettings.getWordsPerPart()) - 1;
        int finishPointAnswers = lessonSettings.getWordsPerPart() *
                (2) *
                (lessonSettings.getPartsCount());
        UserStats.load(this);
        if (lesson5WordsCount > finishPointAnswers) {
            mainPage = new Intent(this, MainActivity.class);
        } else {
            if (LessonData.instance.allWords.size() > 3) {
                if (UserStats.instance.counts[0] < wordsInLessonAnswers) {
                    mainPage = new Intent(this, Lesson0Activity.class);
                } else {
                    mainPage = new Intent(this, MainActivity.class);
                }
            } else {
                mainPage = new Intent(this, MainActivity.class);
            }
        }
        mainPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(mainPage);
        finish();
    }

    /**
     * Same rule as the parent: true once currentIndex passes the last index of wordList.
     */
    @Override
    public final boolean isLastQuestion() {
        return currentIndex > wordList.size() - 1;
    }
}
