/*
 * Plays TestActivity under Robolectric with hand-built phrasal verbs. Each question blanks part of
 * an example sentence into questionLayout and offers tiles in answerLayout, and each check adds or
 * removes points shown in scoreView. The tests cover how dictionary and translation tests blank
 * the sentence, how timeouts and wrong answers cost points by difficulty, how the result dialog
 * picks its title and icon, and what row is stored in the tests database. setUp pauses the
 * Choreographer, so the timer and the guide overlay only advance while run() steps the main
 * looper.
 */
package com.veltario.phrasalverbs.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltario.phrasalverbs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dialogs.ResultDialog;
import helpers.DatabaseHelper;
import model.PhrasalVerb;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import testing.TestInfo;
import words.WordPicker;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Before
    public void setUp() {
        // Loads WordPicker with the application context before any activity starts.
        WordPicker.load(RuntimeEnvironment.getApplication());
        // frames (the timer's steps) come only as run moves the clock, a frame at a time
        ShadowChoreographer.setPaused(true);
    }

    private static void run(Duration duration) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        // Steps one frame delay at a time while at least a whole frame is left, and any remainder
        // shorter than a frame is dropped; with a 10 ms frame, 25 ms would run two frames.
        for (Duration left = duration; left.compareTo(frame) >= 0; left = left.minus(frame)) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    private static PhrasalVerb verb(int id, String verb, String example) {
        PhrasalVerb v = new PhrasalVerb();
        v.id = id;
        v.verb = verb;
        // Mutable lists holding a single definition and a single example for one sense.
        v.definitions = new ArrayList<>(Arrays.asList("to stop"));
        v.examples = new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(example))));
        return v;
    }

    private static TestActivity start(int nameRes, int id, PhrasalVerb... verbs) {
        // The name comes from a string resource, the description is fixed, and id is the key of
        // the stored row that row(id) reads.
        TestInfo info = new TestInfo(RuntimeEnvironment.getApplication().getString(nameRes), "A test", id,
                new ArrayList<>(Arrays.asList(verbs)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("test", info);
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    private static String texts(TestActivity activity) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < activity.questionLayout.getChildCount(); i++) {
            b.append(((TextView) activity.questionLayout.getChildAt(i)).getText()).append(' ');
        }
        // trim removes the space appended after the last word.
        return b.toString().trim();
    }

    /** Taps the answer tile that is (right) or is not (wrong) the answer, then Check. */
    private static void answer(TestActivity activity, boolean right) {
        for (int i = 0; i < activity.answerLayout.getChildCount(); i++) {
            TextView tile = (TextView) activity.answerLayout.getChildAt(i);
            // Case is ignored when comparing with the answer, which the activity holds in capitals
            // such as "UP WITH".
            if (tile.getText().toString().equalsIgnoreCase(activity.answer) == right) {
                tile.performClick();
                break;
            }
        }
        // Fails here if no tile matched and Check was never enabled.
        assertTrue(activity.checkButton.isEnabled());
        activity.checkButton.performClick();
    }

    private static String score(TestActivity activity) {
        return activity.scoreView.getText().toString();
    }
    @Test
    public void aTestIsPlayedScoredAndStored() {
        TestActivity activity = start(R.string.test_topic_dictionary, 7,
                verb(0, "give up", "She GAVE UP sugar."), verb(1, "pick up", "He PICKED UP the pen."));
        answer(activity, true);
        // At the default difficulty a right answer adds 10 points and the wrong one after it takes
        // 10 away, back to 0.
        assertEquals("10", score(activity));
        assertTrue(activity.nextButton.isEnabled());
        activity.nextButton.performClick();
        assertEquals(1, activity.position);
        answer(activity, false);
        assertEquals("0", score(activity));
        activity.nextButton.performClick();

        // Next after the last question opens a ResultDialog.
        ResultDialog dialog = (ResultDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.string.title_0, dialog.titleId);
        assertEquals("Test complete: 16% right", ((TextView) dialog.findViewById(R.id.resultTitle)).getText().toString());
        // questions, score, right-answer points, in a row, speed
        long[] row = row(7);
        // Indexes follow row()'s column order: two questions, score 0, one right-answer point,
        // none in a row, speed 1.
        assertEquals("[2, 0, 1, 0, 1]", Arrays.toString(new long[] {row[2], row[4], row[5], row[6], row[7]}));
        dialog.findViewById(R.id.resultButton).performClick();
        assertTrue(activity.isFinishing());
        // a second run keeps first_time and moves last_time
        start(R.string.test_topic_dictionary, 7, verb(0, "give up", "She GAVE UP sugar."));
        assertEquals(row[0], row(7)[0]);
        assertTrue(row(7)[1] > row[0]);
    }

    /** first_time, last_time, questions, test_time, score, right_answers, right_answers_in_row, speed */
    private static long[] row(int id) {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.TESTS_DB, 1);
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT first_time, last_time, questions, test_time,"
                + " score, right_answers, right_answers_in_row, speed FROM tests WHERE _id = " + id, null)) {
            // Fails when no row exists for the id.
            assertTrue(c.moveToFirst());
            long[] values = new long[8];
            for (int i = 0; i < 8; i++) {
                values[i] = c.getLong(i);
            }
            return values;
        } finally {
            // The cursor is closed by try-with-resources before finally closes the helper.
            helper.close();
        }
    }

    @Test
    public void theDictionaryTestBlanksTheParticlesAndTheTranslationTestTheVerb() {
        WordPicker.load(RuntimeEnvironment.getApplication());
        TestActivity dictionary = start(R.string.test_topic_dictionary, 1, verb(0, "put up with", "We can't PUT UP WITH this noise."));
        // The dictionary test keeps the verb in lowercase and turns each capitalised particle into
        // its own "______" blank, while the answer keeps the capitals.
        assertEquals("We can't put ______ ______ this noise.", texts(dictionary));
        assertEquals("UP WITH", dictionary.answer);
        TestActivity longer = start(R.string.test_topic_dictionary, 1, verb(0, "give up",
                "When the weather got really bad on the mountain last winter, the two young climbers GAVE UP."));
        // The full stop attached to "UP." does not appear in the joined question text.
        assertEquals("When the weather got really bad on the mountain last winter, the two young climbers gave ______", texts(longer));
        assertEquals("UP", longer.answer);
        List<String> particles = WordPicker.randomParticles(100, "");
        for (int i = 0; i < dictionary.answerLayout.getChildCount(); i++) { // every tile is particles, as the answer
            assertTrue(particles.contains(((TextView) dictionary.answerLayout.getChildAt(i)).getText().toString().split(" ")[0]));
        }
        // 50 ms of frames lets the first layout pass, after which a GuideView sits on top of the
        // content view.
        run(Duration.ofMillis(50)); // the first layout: the question's guide frames it
        ViewGroup content = dictionary.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof GuideView);
        TestActivity translation = start(R.string.test_list_translation_id_char, 2, verb(0, "give up", "She GAVE UP sugar."));
        // The translation test blanks the verb and keeps the particle in lowercase.
        assertEquals("She ______ up sugar.", texts(translation));
        assertEquals("GAVE", translation.answer);
        TestActivity giving = start(R.string.test_list_translation_id_char, 2, verb(0, "give up", "She is GIVING UP sugar."));
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < 100 && !tiles.contains("carrying"); i++) { // a false verb keeps its final y
            // loadQuestion rebuilds the tiles; it is tried up to 100 times until "carrying"
            // appears among them.
            giving.loadQuestion();
            for (int j = 0; j < giving.answerLayout.getChildCount(); j++) {
                tiles.add(((TextView) giving.answerLayout.getChildAt(j)).getText().toString());
            }
        }
        assertTrue(tiles.toString(), tiles.contains("carrying"));
    }

    @Test
    public void failedChecksCostByDifficultyAndTheThirdEndsTheTest() {
        TestActivity activity = start(R.string.test_topic_dictionary, 3, verb(0, "give up", "She GAVE UP sugar."),
                verb(1, "pick up", "He PICKED UP the pen."), verb(2, "sit down", "Please SIT DOWN."));
        // the timer running out (20 s at difficulty 1) is a failed check
        run(Duration.ofSeconds(19));
        // At 19 seconds the hint is visible and no points are lost yet.
        assertEquals(android.view.View.VISIBLE, activity.hintView.getVisibility());
        assertEquals("0", score(activity));
        run(Duration.ofSeconds(2));
        // Two more seconds pass the 20-second limit, and the timeout costs 10: 0 becomes -10.
        assertEquals("-10", score(activity));
        activity.nextButton.performClick();
        // At difficulty 2 a wrong check costs 20: -10 becomes -30.
        activity.difficulty = 2;
        answer(activity, false);
        assertEquals("-30", score(activity));
        // 100 ms of frames gives the ad load time to finish.
        run(Duration.ofMillis(100));
        assertNotNull(activity.interstitialAd); // loaded on the second failed check
        activity.nextButton.performClick();
        // The third failed check ends the test at once, with no Next; the stored score is -30 - 20
        // = -50.
        answer(activity, false);
        ResultDialog dialog = (ResultDialog) ShadowDialog.getLatestDialog();
        assertEquals(R.string.title_1, dialog.titleId);
        assertEquals(R.drawable.baseline_sentiment_dissatisfied_24, dialog.iconId);
        assertEquals(-50, row(3)[4]);
    }

    @Test
    public void theResultsIconFollowsThePercentageOfRightAnswerPoints() {
        TestActivity activity = start(R.string.test_topic_dictionary, 4, verb(0, "give up", "She GAVE UP sugar."));
        // With maxScore 100, rightAnswers reads directly as a percentage.
        activity.maxScore = 100;
        int[][] cases = {{90, R.drawable.baseline_emoji_events_24}, {75, R.drawable.baseline_sentiment_satisfied_24},
                {50, R.drawable.baseline_account_circle_24}, {49, R.drawable.baseline_sentiment_dissatisfied_24}};
        for (int[] c : cases) {
            activity.rightAnswers = c[0];
            // showResult is called directly each time, and the latest dialog is the one it just
            // opened.
            activity.showResult(0);
            ResultDialog dialog = (ResultDialog) ShadowDialog.getLatestDialog();
            // 90, 75, 50 and 49 points out of 100 give four different icons, and 50 against 49
            // marks where the lowest icon starts.
            assertEquals(c[1], dialog.iconId);
            // The title is title_0 in every case, whatever the icon.
            assertEquals(R.string.title_0, dialog.titleId);
        }
    }
}
