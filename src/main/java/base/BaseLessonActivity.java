package base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.veltario.phrasalverbs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import components.ProgressIndicator;
import components.WordHighlighter;
import data.AppPrefs;
import data.LessonData;
import data.UserStats;
import helpers.DatabaseHelper;
import managers.AppPreferences;
import model.Language;
import model.PhrasalVerb;
import prefs.LessonSettings;
import reminders.ReminderScheduler;
import words.CardWriter;
import words.WordPicker;

/**
 * The lesson screens' base. Two families: Lesson1 (and Lesson4) asks the words of `words` one
 * after another (setupQuestion, nextQuestion, goToNextActivity when isFinished); Lesson2 (and
 * Lesson5) asks those of `wordList` (loadNextQuestion, moveToNext, finishLessonAndExit when
 * isLastQuestion). Right answers raise the word's repeat_calc and today's counts.
 */
public abstract class BaseLessonActivity extends AppCompatActivity {
    /** how many questions the Lesson1 family asks, and how many words the Lesson2 family */
    public static int questionsCount;
    public static int wordsCount;

    public int totalLessonsParts;
    public int lessonsPart;

    public List<PhrasalVerb> words;
    public List<PhrasalVerb> wordList;
    public PhrasalVerb currentWord;
    public int currentIndex;
    public int mistakes;

    public Activity activity;
    public BaseLessonActivity baseActivity;
    public AppPreferences settings;
    public UserStats tracker;
    public ReminderScheduler reminderSettings;

    public LinearLayout questionContainer;
    public Button continueButton;
    public Button checkButton;
    public Button undoButton;
    public CardWriter cardWriter;
    public WordHighlighter wordHighlighter;

    /** the current word's examples (one list a definition), its definitions and its variants */
    public List<ArrayList<String>> sentences = new ArrayList<>();
    public List<String> translations = new ArrayList<>();
    public String wordsString = "";

    /** the progress steps done on this screen, drawn by the indicator */
    public int progressSteps;
    public ProgressIndicator indicator;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        baseActivity = this;
        settings = AppPreferences.get(this);
        if (AppPrefs.instance == null) {
            AppPrefs.load(this);
        }
        if (LessonData.instance == null) {
            LessonData.load(this);
        }
        UserStats.load(this);
        tracker = UserStats.instance;
        reminderSettings = ReminderScheduler.getInstance(this);
        WordPicker.load(this);
        readIntentExtras(getIntent());
    }

    public void readIntentExtras(Intent intent) {
        totalLessonsParts = intent.getIntExtra("totalLessonsParts", LessonSettings.getInstance(this).getPartsCount());
        lessonsPart = intent.getIntExtra("lessonsPart", 1);
    }

    // ---- the Lesson1 family ----

    /** Keeps the header: its guide button and its title, which shows the part and the question. */
    public void setupHeader(LinearLayout header) {
        initGuideLayout(header);
    }

    /** Sets currentWord from the questions. */
    public void loadQuestion() {
    }

    /** Loads the current question: Continue stays hidden and Check open until it is answered. */
    public void setupQuestion() {
        loadQuestion();
        hideButton(continueButton);
        checkButton.setEnabled(true);
        setActionBarTitle(getString(R.string.lesson_part_title, lessonsPart, totalLessonsParts,
                currentIndex + 1, words == null ? 0 : words.size()));
        // after the subclass has laid out the question: its definition in the question container
        getWindow().getDecorView().post(this::showDefinition);
    }

    private void showDefinition() {
        if (currentWord == null || currentWord.definitions.isEmpty()) {
            return;
        }
        TextView definition = new TextView(this);
        definition.setText(currentWord.definitions.get(0));
        definition.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp22));
        definition.setTextColor(ContextCompat.getColor(this, R.color.black1));
        questionContainer.removeAllViews();
        questionContainer.addView(definition);
    }

    public void nextQuestion() {
        if (isFinishing()) {
            return;
        }
        currentIndex++;
        if (isFinished()) {
            goToNextActivity();
        } else {
            setupQuestion();
        }
    }

    public boolean isFinished() {
        return words == null || currentIndex >= words.size();
    }

    public void goToNextActivity() {
        finish();
    }

    public void hideLayout(LinearLayout layout) {
        layout.setVisibility(View.GONE);
    }

    public void hideButton(Button button) {
        button.setVisibility(View.GONE);
    }

    /** A right answer: Continue shows, and so does the word's card. */
    public void showContinueButton() {
        continueButton.setVisibility(View.VISIBLE);
        styleButton(continueButton, true, R.drawable.answer_default, R.color.answer_default_selected_text);
        if (cardWriter != null) {
            cardWriter.layout.setVisibility(View.VISIBLE);
        }
    }

    /** Too many wrong checks: Check locks, and the answer and Continue show so the lesson goes on. */
    public void disableButtons() {
        checkButton.setEnabled(false);
        showContinueButton();
    }

    /** "give up" gives [give, up], "get on with" gives [get, on with]. */
    public ArrayList<String> splitPhrasalVerb(String phrasalVerb) {
        String[] parts = phrasalVerb.trim().split("\\s+", 2);
        return new ArrayList<>(Arrays.asList(parts[0], parts.length > 1 ? parts[1] : ""));
    }

    // ---- the Lesson2 family ----

    /** Sets currentWord from the word list. */
    public void logQuestionWord() {
        currentWord = wordList.get(currentIndex);
    }

    /** Takes the current word's examples, definitions (in the chosen translation language, where the word has it) and
     * variants; the subclass builds the question. */
    public void loadNextQuestion() {
        logQuestionWord();
        sentences = currentWord.examples;
        Language language = AppPrefs.instance.getTranslationLanguage();
        List<String> translated = language == null ? null : currentWord.translations.get(language.getCode());
        translations = translated == null ? currentWord.definitions : translated;
        wordsString = currentWord.verb;
        setActionBarTitle(null);
        if (isGuideOn()) {
            getWindow().getDecorView().post(this::showTutorial);
        }
    }

    public void moveToNext() {
        if (isFinishing()) {
            return;
        }
        currentIndex++;
        if (isLastQuestion()) {
            finishLessonAndExit();
        } else {
            loadNextQuestion();
        }
    }

    public boolean isLastQuestion() {
        return wordList == null || currentIndex >= wordList.size();
    }

    public void finishLessonAndExit() {
        finish();
    }

    /** A variant of the verb as its words: "Put  Off " gives [put, off]. */
    public ArrayList<String> normalizeWord(String variant) {
        return new ArrayList<>(Arrays.asList(variant.trim().toLowerCase().split("\\s+")));
    }

    public void setActionBarTitle(String title) {
        setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    // ---- progress ----

    /** The word was answered right in the Lesson1 family: its repeat_calc and today's answers go up. */
    public void updateProgress(PhrasalVerb word) {
        raiseRepeatCalc(word);
        tracker.add(0);
    }

    /** A right answer in the Lesson2 family: today's answers and this screen's progress go up. */
    public void updateProgress() {
        tracker.add(0);
        stepDone();
    }

    /** The learner goes on from a word: its repeat_calc, today's learned words and the progress go up. */
    public void markLearned(PhrasalVerb word) {
        raiseRepeatCalc(word);
        tracker.add(1);
        stepDone();
    }

    private void stepDone() {
        progressSteps++;
        if (indicator != null) {
            indicator.refresh(indicator.stepsLayout.getChildCount());
        }
    }

    private void raiseRepeatCalc(PhrasalVerb word) {
        if (word == null) {
            return;
        }
        word.repeatCalc++;
        DatabaseHelper helper = new DatabaseHelper(this, DatabaseHelper.PROGRESS_DB, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("UPDATE table_words_progress SET repeat_calc = repeat_calc + 1 WHERE _id = ?",
                new Object[]{word.id});
        helper.close();
    }

    // ---- looks ----

    /**
     * Styles a button: background is a colour or a drawable resource, textColor a colour; an
     * inactive button is drawn faded (it still takes taps).
     */
    public void styleButton(Button button, boolean active, int background, int textColor) {
        Resources resources = getResources();
        if ("color".equals(resources.getResourceTypeName(background))) {
            button.setBackgroundColor(ContextCompat.getColor(this, background));
        } else {
            button.setBackground(ContextCompat.getDrawable(this, background));
        }
        button.setTextColor(ContextCompat.getColor(this, textColor));
        button.setAlpha(active ? 1f : 0.5f);
    }

    // ---- guides ----

    public boolean isGuideOn() {
        return AppPrefs.instance.isShowGuide(this);
    }

    /**
     * The guide bar (layout lesson_guide_bar): the screen's title and a guide button, which lets
     * the screen's guides show again and shows them.
     */
    public void initGuideLayout(View guideLayout) {
        titleView = guideLayout.findViewById(R.id.lessonTitle);
        guideLayout.findViewById(R.id.guideButton).setOnClickListener(v -> {
            showGuideHints();
            showGuide();
            showTutorial();
        });
    }

    /** Shows the lesson's guide steps when the guide is on, once the screen is laid out. */
    public void showGuide() {
        if (isGuideOn()) {
            getWindow().getDecorView().post(this::showGuideSteps);
        }
    }

    /** The Lesson1 family's guide steps over its views. */
    public void showGuideSteps() {
    }

    /** Lets the Lesson1 family's guides show again. */
    public void showGuideHints() {
    }

    /** The Lesson2 family's guide steps over its views. */
    public void showTutorial() {
    }
}
