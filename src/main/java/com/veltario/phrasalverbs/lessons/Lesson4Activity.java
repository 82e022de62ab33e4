/*
 * Runs the Lesson1Activity flow over lesson4Words and chains three passes by relaunching itself
 * with answerSide 0, 1 and 2, carrying the part counters. After the third pass it clears
 * lesson4Words, saves LessonData and chooses the next screen from the word lists, LessonSettings
 * and UserStats.
 */
package com.veltario.phrasalverbs.lessons;

import android.content.Intent;

import com.veltario.phrasalverbs.MainActivity;

import data.LessonData;
import data.UserStats;

import java.util.ArrayList;
import java.util.Collections;

import prefs.LessonSettings;

public class Lesson4Activity extends Lesson1Activity {
    /**
     * Points words at lesson4Words and shuffles that shared list in place.
     */
    @Override
    public final void shuffleQuestions() {
        Collections.shuffle(words = LessonData.instance.lesson4Words);
    }

    @Override
    public final void goToNextActivity() {
        int nextAnswerSide = 0;
        Intent intent;
        // Sides 0 and 1 relaunch this activity with the next side and the same part.
        switch (answerSide) {
            case 0:
                nextAnswerSide = 1;
                intent = new Intent(this, Lesson4Activity.class);
                intent.putExtra("answerSide", nextAnswerSide);
                intent.putExtra("totalLessonsParts", totalLessonsParts);
                intent.putExtra("lessonsPart", lessonsPart);
                break;
            case 1:
                nextAnswerSide = 2;
                intent = new Intent(this, Lesson4Activity.class);
                intent.putExtra("answerSide", nextAnswerSide);
                intent.putExtra("totalLessonsParts", totalLessonsParts);
                intent.putExtra("lessonsPart", lessonsPart);
                break;
            case 2:
                LessonSettings lessonSettings = LessonSettings.getInstance(this);
                // E.g. 3 parts of 5 words give wordsInLessonAnswers 3 * 5 - 1 = 14 and
                // finishPointAnswers 5 * 2 * 3 = 30.
                int wordsInLessonAnswers = lessonSettings.getPartsCount() *
                        (lessonSettings.getWordsPerPart()) - 1;
                int finishPointAnswers = lessonSettings.getWordsPerPart() *
                        (2) *
                        (lessonSettings.getPartsCount());
                UserStats.load(this);
                // Lesson5 comes next only when it has more than one word and lesson4Words is below
                // the finish point. Otherwise Lesson0 follows while more than 3 words exist and
                // counts[0] is below the threshold, and MainActivity in every other case.
                if (LessonData.instance.lesson5Words.size() > 1 && LessonData.instance.lesson4Words.size() < finishPointAnswers) {
                    intent = new Intent(this, Lesson5Activity.class);
                } else {
                    if (LessonData.instance.allWords.size() > 3) {
                        if (UserStats.instance.counts[0] < wordsInLessonAnswers) {
                            intent = new Intent(this, Lesson0Activity.class);
                        } else {
                            intent = new Intent(this, MainActivity.class);
                        }
                    } else {
                        intent = new Intent(this, MainActivity.class);
                    }
                }

                intent.putExtra("totalLessonsParts", totalLessonsParts);
                intent.putExtra("lessonsPart", lessonsPart + 1);
                // Cleared after the next screen is chosen, since that choice reads lesson4Words'
                // size, and saved before that screen starts.
                LessonData.instance.lesson4Words = new ArrayList<>();
                LessonData.save(this);
                break;
            // Any other side goes to Lesson0 with the next part and also clears and saves
            // lesson4Words.
            default:
                intent = new Intent(this, Lesson0Activity.class);
                intent.putExtra("totalLessonsParts", totalLessonsParts);
                intent.putExtra("lessonsPart", lessonsPart + 1);
                LessonData.instance.lesson4Words = new ArrayList<>();
                LessonData.save(this);
                break;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
