/*
 * Runs PracticeEasyActivity under Robolectric and reads its views and fields directly. The
 * activity shows a sentence with a blank, answer tiles in flowLayout, and Check, Next and Hint
 * buttons. Tapping a tile copies its text into answerView, Check judges it against correctAnswer
 * and locks the tiles, and Next builds a new question with a new answer view. The distractor test
 * calls clearViews and then setupWords to rebuild the tiles for a chosen answer, and the hint test
 * advances the main looper so the fade can finish.
 */
package com.veltario.phrasalverbs.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltario.phrasalverbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import words.WordPicker;

@RunWith(RobolectricTestRunner.class)
public class PracticeEasyActivityTest {

    private PracticeEasyActivity start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeEasyActivity.class)
                .putExtra(PracticeActivity.EXTRA_PRACTICE_MODE, mode);
        // setup() runs create, start, resume and visible, so the first question and its tiles
        // already exist when this returns.
        return Robolectric.buildActivity(PracticeEasyActivity.class, intent).setup().get();
    }

    private static TextView tile(PracticeEasyActivity a, boolean right) {
        // Returns the first tile whose text equals correctAnswer (right) or differs from it
        // (wrong); since the answer appears only once, right always finds that one tile.
        for (int i = 0; i < a.flowLayout.getChildCount(); i++) {
            TextView tv = (TextView) a.flowLayout.getChildAt(i);
            if (tv.getText().toString().equals(a.correctAnswer) == right) {
                return tv;
            }
        }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " tile");
    }

    private static ArrayList<String> tiles(PracticeEasyActivity a) {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < a.flowLayout.getChildCount(); i++) {
            texts.add(((TextView) a.flowLayout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void assertStyled(PracticeEasyActivity a, int drawable, int color) {
        assertFalse(a.answerView.isEnabled());
        // The shadow drawable's resource id shows which drawable the background was built from.
        assertEquals(drawable, shadowOf(a.answerView.getBackground()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(a, color), a.answerView.getCurrentTextColor());
    }

    @Test
    public void tapTileCheckAndMoveOn() {
        PracticeEasyActivity a = start(0);
        assertTrue(a.questionView.getText().toString().contains("____"));
        assertTrue(tiles(a).size() >= 3);
        assertTrue(tiles(a).contains(a.correctAnswer));
        // Check stays disabled until a tile has been tapped.
        assertFalse(a.checkButton.isEnabled());

        tile(a, true).performClick();
        assertEquals(a.correctAnswer, a.answerView.getText().toString());
        a.checkButton.performClick();
        assertEquals(a.getString(R.string.practice_right), a.verdictView.getText().toString());
        assertTrue(a.resultView.getText().toString().contains(a.correctAnswer));
        assertStyled(a, R.drawable.answer_right, R.color.answer_right_text);
        assertTrue(a.nextButton.isEnabled());

        TextView oldAnswer = a.answerView;
        a.nextButton.performClick();
        // Next swaps in a new answer view object rather than clearing the old one, so a reference
        // kept from the previous question no longer shows the current answer.
        assertTrue(a.answerView != oldAnswer);
        assertEquals("", a.answerView.getText().toString());
        assertEquals("", a.verdictView.getText().toString());
        assertTrue(tiles(a).contains(a.correctAnswer));

        tile(a, false).performClick();
        a.checkButton.performClick();
        assertEquals(a.getString(R.string.practice_wrong), a.verdictView.getText().toString());
        assertStyled(a, R.drawable.answer_wrong, R.color.answer_wrong_text);
        // the tiles are locked once checked
        tile(a, true).performClick();
        // Tapping the right tile after Check leaves the wrong answer in place.
        assertFalse(a.answerView.getText().toString().equals(a.correctAnswer));
    }

    /** Single-word distractors take the answer's ending, and none of them is the answer again. */
    @Test
    public void distractorsTakeTheAnswersEnding() {
        PracticeEasyActivity a = start(0);
        Set<String> irregular = new HashSet<>();
        // Irregular past forms of up to 1000 random verbs, so a distractor for "looked" that does
        // not end in d can still pass.
        for (String verb : WordPicker.randomWords(1000, "-", new ArrayList<>())) {
            irregular.add(WordPicker.irregularPast(verb));
        }
        ArrayList<String> giving = new ArrayList<>();
        // Distractors are random, so the tiles are rebuilt up to 100 times until "carrying"
        // appears; if it never does, the failure message lists every tile seen.
        for (int i = 0; i < 100 && !giving.contains("carrying"); i++) { // a final y stays before "ing"
            // clearViews runs before each setupWords so that tiles() reads only the set built for
            // this answer.
            a.clearViews();
            a.setupWords("giving");
            giving.addAll(tiles(a));
        }
        assertTrue(giving.toString(), giving.contains("carrying"));
        for (String answer : new String[] {"giving", "looked", "puts"}) {
            a.clearViews();
            a.setupWords(answer);
            ArrayList<String> texts = tiles(a);
            assertTrue(texts.size() >= 3);
            // The answer must appear exactly once among the tiles.
            assertEquals(1, texts.stream().filter(answer::equals).count());
            for (String t : texts) {
                // For a past-tense answer, a tile passes if it ends in d or is a known irregular
                // past.
                if (answer.endsWith("ed")) {
                    assertTrue(t, t.endsWith("d") || irregular.contains(t));
                } else {
                    // Otherwise the suffix is the last character when the answer ends in s and the
                    // last three characters when it does not: "puts" checks "s" and "giving"
                    // checks "ing".
                    assertTrue(t, t.endsWith(answer.substring(answer.length() - (answer.endsWith("s") ? 1 : 3))));
                }
            }
        }
    }

    @Test
    public void hintFadesTwoWrongTilesOnly() {
        PracticeEasyActivity a = start(1);
        TextView right = tile(a, true);
        a.hintButton.performClick();
        // Two seconds on the main looper let the hint's fade finish, so the faded tiles no longer
        // report VISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int hidden = 0;
        for (int i = 0; i < a.flowLayout.getChildCount(); i++) {
            if (a.flowLayout.getChildAt(i).getVisibility() != View.VISIBLE) {
                hidden++;
            }
        }
        // Exactly two tiles are hidden, the right one stays visible, and the hint can't be used
        // again.
        assertEquals(2, hidden);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertFalse(a.hintButton.isEnabled());
    }
}
