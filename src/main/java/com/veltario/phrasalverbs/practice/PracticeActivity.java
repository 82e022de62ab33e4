package com.veltario.phrasalverbs.practice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.veltario.phrasalverbs.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import helpers.DatabaseHelper;
import model.PhrasalVerb;
import words.WordFactory;
import words.WordPicker;

/**
 * The practice screen: an example sentence of a word the user learns, with the phrasal verb blanked
 * (practiceMode 0: only its first word, otherwise all of it), the answer field the subclass makes,
 * Hint, Check and Next. The subclass fills in the ways to answer (setupWords) and the check.
 */
public abstract class PracticeActivity extends AppCompatActivity {
    /** intent extra: 0 single words, otherwise whole phrasal verbs */
    public static final String EXTRA_PRACTICE_MODE = "practiceMode";
    private static final String BLANK = "____";
    /** the verb's words, written in capitals in the examples */
    private static final Pattern CAPITALS = Pattern.compile("\\b\\p{Lu}{2,}\\b");

    protected Context context;
    protected TextWatcher answerWatcher;
    protected int appearAnimationRes = android.R.anim.fade_in;
    protected String correctAnswer;
    protected int practiceMode;
    protected TextView resultView;
    protected float answerBaseTextSize;

    protected TextView definitionView;
    protected TextView questionView;
    protected TextView verdictView;
    protected LinearLayout answerLayout;
    protected Button hintButton;
    protected Button checkButton;
    protected Button nextButton;

    private final ArrayList<PhrasalVerb> words = new ArrayList<>();
    private final Random random = new Random();
    private PhrasalVerb currentWord;
    /** the example with the answer blanked */
    private String question = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        context = this;
        practiceMode = getIntent().getIntExtra(EXTRA_PRACTICE_MODE, 0);
        answerBaseTextSize = getResources().getDimension(R.dimen.practice_answer_text);
        answerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkButton.setEnabled(s.length() > 0);
            }
        };
        findViews();
        resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAnswerTextSize());
        hintButton.setOnClickListener(v -> {
            if (fadeRandomViews()) {
                hintButton.setEnabled(false);
            }
        });
        checkButton.setOnClickListener(v -> {
            if (checkAnswer()) {
                onRightAnswer();
            } else {
                onWrongAnswer();
            }
        });
        nextButton.setOnClickListener(v -> nextQuestion());

        WordPicker.load(this);
        loadWords();
        nextQuestion();
    }

    /** The words the user learns (is_learning 1), each paired with its progress row. */
    private void loadWords() {
        DatabaseHelper wordsHelper = new DatabaseHelper(this, DatabaseHelper.WORDS_DB, 1);
        DatabaseHelper progressHelper = new DatabaseHelper(this, DatabaseHelper.PROGRESS_DB, 1);
        SQLiteDatabase wordsDb = wordsHelper.getReadableDatabase();
        SQLiteDatabase progressDb = progressHelper.getReadableDatabase();
        try (Cursor wordRows = wordsDb.query("table_words", null, null, null, null, null, "_id");
             Cursor progressRows = progressDb.query("table_words_progress", null, null, null, null, null, "_id")) {
            while (wordRows.moveToNext() && progressRows.moveToNext()) {
                PhrasalVerb word = WordFactory.create(wordRows, progressRows);
                if (word.isLearning && !word.examples.isEmpty()) {
                    words.add(word);
                }
            }
        }
        wordsHelper.close();
        progressHelper.close();
    }

    public void findViews() {
        definitionView = findViewById(R.id.practiceDefinition);
        questionView = findViewById(R.id.practiceQuestion);
        answerLayout = findViewById(R.id.practiceAnswerLayout);
        verdictView = findViewById(R.id.practiceVerdict);
        resultView = findViewById(R.id.practiceResult);
        hintButton = findViewById(R.id.practiceHintButton);
        checkButton = findViewById(R.id.practiceCheckButton);
        nextButton = findViewById(R.id.practiceNextButton);
    }

    public void clearViews() {
        answerLayout.removeAllViews();
        verdictView.setText("");
        resultView.setText("");
    }

    /** Moves on: a random example of another word the user learns. */
    public void nextQuestion() {
        clearViews();
        if (words.isEmpty()) {
            questionView.setText(R.string.practice_no_words);
            setInputEnabled(false);
            nextButton.setEnabled(false);
            return;
        }
        PhrasalVerb word;
        do {
            word = words.get(random.nextInt(words.size()));
        } while (word.equals(currentWord) && words.size() > 1);
        currentWord = word;

        int meaning = random.nextInt(word.examples.size());
        ArrayList<String> examples = word.examples.get(meaning);
        String example = examples.get(random.nextInt(examples.size()));
        definitionView.setText(meaning < word.definitions.size() ? word.definitions.get(meaning) : "");

        // Mode 0 blanks the first capital word (the verb) and lower-cases the rest; other modes
        // blank the whole phrasal verb.
        Matcher m = CAPITALS.matcher(example);
        StringBuilder blanked = new StringBuilder();
        StringBuilder answer = new StringBuilder();
        int end = 0;
        boolean first = true;
        while (m.find()) {
            blanked.append(example, end, m.start());
            if (first || practiceMode != 0) {
                answer.append(answer.length() > 0 ? " " : "").append(m.group().toLowerCase(Locale.ROOT));
                blanked.append(first ? BLANK : "");
            } else {
                blanked.append(m.group().toLowerCase(Locale.ROOT));
            }
            first = false;
            end = m.end();
        }
        blanked.append(example.substring(end));
        // the words left between a blank and a dropped capital word close up
        question = blanked.toString().replaceAll(" {2,}", " ").replace(" .", ".").replace(" ,", ",");
        questionView.setText(question);

        setupWords(answer.toString());
        // No length is given: the field takes whichever tile is tapped (it falls back to its cap).
        answerLayout.addView(createAnswerField(0));
        setInputEnabled(true);
        checkButton.setEnabled(false);
        animateViews();
    }

    /** Sets the answer to find; the subclass adds the ways to answer. */
    public void setupWords(String pverbs) {
        correctAnswer = pverbs;
    }

    public abstract EditText createAnswerField(int maxLength);

    public void animateViews() {
        questionView.startAnimation(AnimationUtils.loadAnimation(this, appearAnimationRes));
        answerLayout.startAnimation(AnimationUtils.loadAnimation(this, appearAnimationRes));
    }

    /** Fades some wrong answers out; true if any fade started. */
    public abstract boolean fadeRandomViews();

    /** Whether the given answer is right; the subclass also locks its answer views. */
    public abstract boolean checkAnswer();

    public int getAnswerTextSize() {
        return (int) answerBaseTextSize;
    }

    public void onRightAnswer() {
        verdictView.setText(R.string.practice_right);
        verdictView.setTextColor(ContextCompat.getColor(this, R.color.answer_right_text));
    }

    public void onWrongAnswer() {
        verdictView.setText(R.string.practice_wrong);
        verdictView.setTextColor(ContextCompat.getColor(this, R.color.answer_wrong_text));
    }

    /** Hint and Check while the question is open, Next once it is checked. */
    public void setInputEnabled(boolean enabled) {
        hintButton.setEnabled(enabled);
        checkButton.setEnabled(enabled);
        nextButton.setEnabled(!enabled);
    }

    /** Shows the question's sentence in view with answer in the blank, in bold colour. */
    public void highlightAnswer(TextView view, String answer) {
        int start = question.indexOf(BLANK);
        if (start < 0) {
            return;
        }
        SpannableString text = new SpannableString(question.replace(BLANK, answer));
        int end = start + answer.length();
        text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.logo_blue)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }
}
