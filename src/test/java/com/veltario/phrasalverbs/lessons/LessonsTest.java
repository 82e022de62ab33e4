/*
 * Robolectric tests that walk the lesson screens, Lesson0 through Lesson5, and check both where
 * each screen goes next and what it writes: progress rows, lesson data, daily answer counts,
 * preferences, analytics events and alarms. setUp clears preferences but keeps show_guide off,
 * gives each test an empty LessonData and no UserStats, and loads AppPrefs with no translation
 * language. Tests fill LessonData with words built by word() and start a screen with an answerSide
 * extra. Buttons and tiles are found by their visible text, the next screen is read from the
 * intent Robolectric records, and the database is queried directly through DatabaseHelper.
 */
package com.veltario.phrasalverbs.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.veltario.phrasalverbs.MainActivity;
import com.veltario.phrasalverbs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import data.AppPrefs;
import data.LessonData;
import data.NotificationData;
import data.UserStats;
import helpers.DatabaseHelper;
import managers.AppPreferences;
import model.Language;
import model.PhrasalVerb;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    private Context app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.get(app).sharedPreferences;
        // show_guide false keeps guide overlays out of every test except the guide test, which
        // sets it back on.
        prefs.edit().clear().putBoolean("show_guide", false).commit();
        LessonData.instance = new LessonData();
        // No cached UserStats is left from an earlier test.
        UserStats.instance = null;
        AppPrefs.load(app); // translations off
    }

    /**
     * Builds a word with one definition, a Spanish list under es and a single example group
     * holding sentence; the tests write the phrasal verb in capitals.
     */
    private static PhrasalVerb word(int id, String verb, String sentence) {
        PhrasalVerb word = new PhrasalVerb();
        word.id = id;
        word.verb = verb;
        word.definitions.add("meaning of " + verb);
        word.translations.put("es", new ArrayList<>(Arrays.asList("significado de " + verb)));
        word.examples.add(new ArrayList<>(Arrays.asList(sentence)));
        return word;
    }

    private static <T extends Activity> T start(Class<T> screen, int answerSide) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("answerSide", answerSide);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first column sql gives for row id of the database db. */
    private String column(String db, String sql, int id) {
        // Binds id as the only ? argument and returns the first column of the first row; with no
        // row, getString throws.
        DatabaseHelper helper = new DatabaseHelper(app, db, 1);
        Cursor c = helper.getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        helper.close();
        return value;
    }

    private int repeatCalc(int id) {
        return Integer.parseInt(column(DatabaseHelper.PROGRESS_DB,
                "SELECT repeat_calc FROM table_words_progress WHERE _id = ?", id));
    }

    /** The shown button of the row whose text is (same) or is not (!same) text. */
    private static Button button(ArrayList<Button> row, String text, boolean same) {
        for (Button b : row) {
            // Hidden buttons are passed over, so a button already used is not picked twice; with
            // no match it throws an AssertionError naming text.
            if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(text) == same) {
                return b;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void lesson0ShowsThePartThenLesson1SaysWhenNoWordIsLeftAndSendsReviewWordsToLesson4() {
        // Two words per part.
        prefs.edit().putInt("lesson_words_per_part", 2).commit();
        Lesson0Activity lesson = start(Lesson0Activity.class, 0);
        lesson.findViewById(R.id.lesson0Skip).performClick(); // the first word leaves the lessons
        // After the skip, the part still counts 2 words and starts again at 1, with word _id 1 now
        // first.
        assertEquals("New word 1 of 2", ((TextView) lesson.findViewById(R.id.lesson0Title)).getText().toString());
        // Two continues walk through both words; then Lesson1 starts and the part, saved as
        // questions, is also in lesson2Words.
        lesson.findViewById(R.id.lesson0Continue).performClick();
        lesson.findViewById(R.id.lesson0Continue).performClick();
        assertEquals(Lesson1Activity.class.getName(), next(lesson).getComponent().getClassName());
        assertEquals(column(DatabaseHelper.WORDS_DB, "SELECT word FROM table_words WHERE _id = ?", 1),
                LessonData.instance.questions.get(0).verb);
        assertEquals("0", column(DatabaseHelper.PROGRESS_DB, "SELECT is_learning FROM table_words_progress WHERE _id = ?", 0));
        assertEquals(LessonData.instance.questions, LessonData.instance.lesson2Words);

        DatabaseHelper helper = new DatabaseHelper(app, DatabaseHelper.PROGRESS_DB, 1);
        // With every learning word at one repeat, no new word is left, so Lesson0 shows
        // lesson_no_words and returns to the hub.
        helper.getWritableDatabase().execSQL("UPDATE table_words_progress SET repeat_calc = 1 WHERE is_learning = 1");
        helper.close();
        lesson = start(Lesson0Activity.class, 0);
        assertEquals(app.getString(R.string.lesson_no_words), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(lesson).getComponent().getClassName());

        LessonData.instance.wordsForReview.add(word(2, "put off", "They PUT OFF the meeting."));
        LessonData.save(app); // only review words left: they are the part, asked by Lesson4
        // With only review words left, Lesson0 hands them to Lesson4 as lesson4Words instead of
        // showing a part.
        assertEquals(Lesson4Activity.class.getName(), next(start(Lesson0Activity.class, 0)).getComponent().getClassName());
        assertEquals(2, LessonData.instance.lesson4Words.get(0).id);
    }

    @Test
    public void lesson1SidesChainAndOnlySide2CountsProgress() {
        LessonData.instance.questions.add(word(0, "give up", "She GAVE UP sugar."));
        Lesson1Activity side0 = start(Lesson1Activity.class, 0);
        assertEquals(View.INVISIBLE, side0.firstRowButtons.get(0).getVisibility()); // "give" is given
        button(side0.secondRowButtons, "up", true).performClick();
        side0.checkButton.performClick();
        // Idling for 500 ms runs the delayed step after the check, which shows continue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, side0.continueButton.getVisibility());
        side0.continueButton.performClick();
        Intent intent = next(side0);
        // Side 0 continues to side 2, and its answer leaves repeat_calc at 0.
        assertEquals(2, intent.getIntExtra("answerSide", -1));
        assertEquals(0, repeatCalc(0));

        // Side 2 is built from the recorded intent, so it gets answerSide 2 as the app passes it.
        Lesson1Activity side2 = Robolectric.buildActivity(Lesson1Activity.class, intent).setup().get();
        button(side2.firstRowButtons, "give", true).performClick();
        Button particle = button(side2.secondRowButtons, "up", true);
        particle.performClick();
        side2.checkButton.performClick();
        // A right particle is recoloured with answer_right_text.
        assertEquals(ContextCompat.getColor(side2, R.color.answer_right_text), particle.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        side2.continueButton.performClick();
        intent = next(side2);
        // Side 2 ends in Lesson2 with lessonsPart 2, raising repeat_calc for _id 0 and counts[0]
        // to 1 each.
        assertEquals(Lesson2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("lessonsPart", -1));
        assertEquals(1, repeatCalc(0));
        assertEquals(1, UserStats.instance.counts[0]);
    }

    @Test
    public void lesson1WrongChecksVibrateMarkTheChoiceAndLockAfter15() {
        LessonData.instance.questions.add(word(0, "give up", "She GAVE UP sugar."));
        Lesson1Activity lesson = start(Lesson1Activity.class, 2);
        // Any shown verb other than give makes the answer wrong; both chosen buttons turn
        // answer_wrong_text, and the device vibrates for 50 ms.
        Button verb = button(lesson.firstRowButtons, "give", false);
        verb.performClick();
        Button particle = button(lesson.secondRowButtons, "up", true);
        particle.performClick();
        lesson.checkButton.performClick();
        int wrong = ContextCompat.getColor(lesson, R.color.answer_wrong_text);
        assertEquals(wrong, verb.getCurrentTextColor());
        assertEquals(wrong, particle.getCurrentTextColor());
        assertEquals(50, shadowOf((android.os.Vibrator) lesson.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // After fifteen more wrong checks, sixteen in all, the check button and the particle row
        // are disabled.
        for (int i = 0; i < 15; i++) {
            lesson.checkButton.performClick();
        }
        assertFalse(lesson.checkButton.isEnabled());
        assertFalse(lesson.secondRowButtons.get(0).isEnabled());
    }

    /** Lesson2 with one word and one sentence: the answer row as text. */
    private Lesson2Activity lesson2(String verb, String sentence) {
        // A single word with one sentence leaves the screen nothing else to pick.
        LessonData.instance.lesson2Words = new ArrayList<>(Arrays.asList(word(1, verb, sentence)));
        return start(Lesson2Activity.class, 0);
    }

    /**
     * Joins visible children with single spaces, so hidden tiles drop out of the row.
     */
    private static String row(ViewGroup flow) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (flow.getChildAt(i).getVisibility() == View.VISIBLE) {
                text.append(text.length() > 0 ? " " : "").append(((TextView) flow.getChildAt(i)).getText());
            }
        }
        return text.toString();
    }

    @Test
    public void lesson2BlanksAWindowAroundTheVerb() {
        // The expected rows show exactly which words the window blanks: four in the first
        // sentence, five in the second; the rest stays as written, punctuation included.
        assertEquals("_______ _______ _______ _______ last year.",
                row(lesson2("give up", "She GAVE UP sugar last year.").answerFlow));
        assertEquals("We had _______ _______ _______ _______ _______ by a week.",
                row(lesson2("put back", "We had to PUT BACK the trip by a week.").answerFlow));
        for (int i = 0; i < 8; i++) { // whichever variant is tried first, at most five blanks
            assertEquals("They PUT _______ _______ _______ _______ _______",
                    row(lesson2("call off/put off", "They PUT OFF the meeting until Friday.").answerFlow));
        }
    }

    @Test
    public void lesson2SkipsEmptySentenceGroupsAndShowsTheChosenGroupsMeaning() {
        PhrasalVerb word = word(1, "give up", "She GAVE UP sugar last year.");
        // An empty group is put first and a second definition added; over six starts the screen
        // always uses example group 1 and shows definition 1, to stop trying.
        word.examples.add(0, new ArrayList<>(Arrays.asList("")));
        word.definitions.add("to stop trying");
        LessonData.instance.lesson2Words = new ArrayList<>(Arrays.asList(word));
        for (int i = 0; i < 6; i++) {
            Lesson2Activity lesson = start(Lesson2Activity.class, 0);
            assertEquals("_______ _______ _______ _______ last year.", row(lesson.answerFlow));
            assertEquals("to stop trying", ((TextView) lesson.cardLayout.findViewById(R.id.definitionText)).getText().toString());
        }
    }

    private static void tap(Lesson2Activity lesson, String... tiles) {
        for (String tile : tiles) {
            for (int i = 0; i < lesson.wordBankFlow.getChildCount(); i++) {
                TextView view = (TextView) lesson.wordBankFlow.getChildAt(i);
                if (view.getText().toString().equals(tile) && view.getVisibility() == View.VISIBLE) {
                    view.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void lesson2TilesFillTheBlanksAndTheLastWordEndsTheLesson() {
        // Stored before the lesson: one category count, a notification last sent 30 minutes ago
        // and 4 lessons done, which finishing raises to 5.
        prefs.edit().putString(NotificationData.CATEGORIES, "{\"intermediate\":1}")
                .putLong(NotificationData.LAST_TIME, System.currentTimeMillis() - 30 * 60000L)
                .putInt("lesson_done_count", 4).commit();
        // Spanish makes the Meaning card show the es translation instead of the definition.
        AppPrefs.instance.setTranslationLanguage(Language.SPANISH);
        Lesson2Activity lesson = lesson2("give up", "She GAVE UP sugar last year.");
        assertEquals("significado de give up", // the Meaning card in the chosen language
                ((TextView) lesson.cardLayout.findViewById(R.id.definitionText)).getText().toString());
        // Tiles fill the blanks left to right in tap order, so this order gives a wrong row, and
        // check keeps continue hidden.
        tap(lesson, "gave", "She", "up", "sugar");
        assertEquals("gave She up sugar last year.", row(lesson.answerFlow));
        lesson.checkButton.performClick();
        assertEquals(View.GONE, lesson.continueButton.getVisibility());
        lesson.answerFlow.getChildAt(1).performClick(); // "She" goes back to the bank, a blank again
        lesson.answerFlow.getChildAt(0).performClick(); // "gave" too
        assertEquals("_______ _______ up sugar last year.", row(lesson.answerFlow));
        // Refilling the two blanks, She first, gives the right sentence, and check shows continue.
        tap(lesson, "She", "gave");
        lesson.checkButton.performClick();
        assertEquals(View.VISIBLE, lesson.continueButton.getVisibility());

        // Continue on the last word ends the lesson: repeat_calc for _id 1 rises to 1, lesson_done
        // is logged last, last_lesson_time is set, the hub starts and an alarm targets the
        // receiver named in full.
        lesson.continueButton.performClick();
        assertEquals(1, repeatCalc(1));
        assertEquals(5, prefs.getInt("lesson_done_count", 0));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        assertEquals("lesson_done", analytics.events.get(analytics.events.size() - 1).name);
        assertTrue(prefs.getLong("last_lesson_time", 0) > 0);
        assertEquals(MainActivity.class.getName(), next(lesson).getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals("com.veltario.phrasalverbs.pushNotifications.receivers.NotificationReceiver",
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void lesson4GoesThroughItsSidesThenToLesson5Lesson0OrTheHub() {
        PhrasalVerb review = word(2, "put off", "They PUT OFF the meeting.");
        LessonData.instance.lesson4Words.add(review);
        Lesson4Activity lesson = start(Lesson4Activity.class, 0);
        // The first word in lesson4Words becomes currentWord.
        assertEquals(review, lesson.currentWord);
        for (int side = 0; side < 2; side++) {
            lesson.answerSide = side;
            // Sides 0 and 1 each continue to the next side of Lesson4.
            lesson.goToNextActivity();
            assertEquals(side + 1, next(lesson).getIntExtra("answerSide", -1));
        }
        lesson.answerSide = 2;
        // From side 2 the next screen depends on what is left, and lesson4Words is emptied on each
        // call.
        LessonData.instance.allWords.addAll(Arrays.asList(review, review, review, review));
        // two review words for Lesson5; then none, with today's answers below 3 x 5 - 1; then 14 answers
        Class<?>[] expected = {Lesson5Activity.class, Lesson0Activity.class, MainActivity.class};
        LessonData.instance.lesson5Words.addAll(Arrays.asList(review, word(0, "give up", "")));
        for (Class<?> screen : expected) {
            lesson.goToNextActivity();
            assertEquals(screen.getName(), next(lesson).getComponent().getClassName());
            assertTrue(LessonData.instance.lesson4Words.isEmpty());
            LessonData.instance.lesson5Words.clear();
            // The value written after each step feeds the next call: 0 after Lesson5 leads to
            // Lesson0, and 14 after Lesson0 leads to the hub.
            prefs.edit().putInt("stats_answers", screen == Lesson5Activity.class ? 0 : 14).commit();
        }
    }

    @Test
    public void guideStepsShowOverLesson1WhenOnOneAfterAnotherStayHiddenAndTheGuideButtonBringsThemBack() {
        LessonData.instance.questions.add(word(0, "give up", "She GAVE UP sugar."));
        // With show_guide off from setUp, no GuideView is laid over the content.
        assertFalse(top(start(Lesson1Activity.class, 0)) instanceof GuideView);
        prefs.edit().putBoolean("show_guide", true).commit();
        Lesson1Activity lesson = start(Lesson1Activity.class, 0);
        for (int step = 0; step < 2; step++) { // the question, then the answers
            assertTrue(top(lesson) instanceof GuideView);
            // Clicking a guide view closes it and brings the next step.
            top(lesson).performClick();
        }
        assertFalse(top(lesson) instanceof GuideView);
        lesson = start(Lesson1Activity.class, 0);
        // Once seen, the steps stay hidden on the next start, even with show_guide on.
        assertFalse(top(lesson) instanceof GuideView);
        lesson.findViewById(R.id.guideButton).performClick(); // the guide button shows them again
        // Idling runs the posted step, so the guide is on top before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(lesson) instanceof GuideView);
    }

    /** The last view over the activity's content: a guide when one shows. */
    private static View top(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Overlays are added to the content view after the layout, so its last child is the
        // topmost view.
        return content.getChildAt(content.getChildCount() - 1);
    }
}
