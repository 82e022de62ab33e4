package com.veltario.phrasalverbs.tests;

import testing.AdListener;
import testing.ButtonClickListener;
import testing.FadeListener;
import testing.ProgressAnimationListener;
import testing.TestInfo;
import testing.WordClickListener;

import stats.StatsTracker;

import components.CardPagerAdapter;
import components.ProgressAnimation;

import helpers.DatabaseHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.veltario.phrasalverbs.R;
import com.veltario.phrasalverbs.guide.GuideHelper;
import com.veltario.phrasalverbs.guide.GuideSequence;
import com.veltario.phrasalverbs.guide.Guide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

import base.BaseActivity;

import org.apmem.tools.layouts.FlowLayout;

import dialogs.ResultDialog;

import utils.WordUtils;

import managers.AppPreferences;
import managers.BillingManager;

import listeners.ResultDialogListener;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import model.PhrasalVerb;
import words.WordPicker;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class TestActivity extends BaseActivity {
    public static final int DEFAULT_STATE = 0;

    public TestInfo testInfo;

    public int position = 0;
    public ArrayList<PhrasalVerb> cards;
    public PhrasalVerb currentCard;

    public FlowLayout questionLayout;
    public FlowLayout answerLayout;
    public ImageView hintView;
    public ImageView infoView;
    public ImageView refreshView;
    public Button checkButton;
    public Button nextButton;
    public TextView scoreView;
    public TextView subtitleView;
    public ProgressBar progressBar;

    public LinearLayout dotsLayout;
    public CardPagerAdapter pagerAdapter;

    public int questionCount = 0;
    public int maxScore = 0;

    public int rightAnswers = 0;
    public int rightAnswersInRow = 0;

    public int mistakes = 0;
    public int checksCount = 0;

    public String targetWord = "";
    public String answer = "";
    public String sentence = "";

    public ArrayList<String> words;

    public boolean answerChecked;

    public int answersCount = 3;

    public int difficulty = 1;

    public final ArrayList<Integer> hiddenIndices = new ArrayList<>();

    public final String blankText = "______";

    public Calendar startTime;

    public ProgressAnimation progressAnimation;

    public InterstitialAd interstitialAd;
    public BillingManager purchaseManager;
    public AppPreferences userPrefs;

    // the test ends after this number of failed checks; an ad is loaded one check before
    public final int adInterval = 3;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        purchaseManager = BillingManager.getInstance(this);
        userPrefs = AppPreferences.get(this);

        // The intent must carry "test"; every later step reads testInfo.
        testInfo = (TestInfo) getIntent().getSerializableExtra("test");

        String testName = testInfo.name;
        String currentTest = testInfo.title;
        FirebaseCrashlytics.getInstance().setCustomKey("test_name", testName);
        FirebaseCrashlytics.getInstance().setCustomKey("current_test", currentTest);

        setupToolbar(R.id.toolbar, currentTest);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.subtitleView)).setText(currentTest);

        int toolbarColor;
        if (testName.equals(getString(R.string.test_topic_dictionary))) {
            toolbarColor = ContextCompat.getColor(this, R.color.colorOngoingTest);
        } else {
            toolbarColor = ContextCompat.getColor(this, R.color.colorPast);
        }
        int contrastColor = ContextCompat.getColor(this, R.color.colorWhite);

        // стилизация Toolbar
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setTitleTextColor(contrastColor);
        toolbar.setSubtitleTextColor(contrastColor);

        // стилизация стрелки "Назад"
        Drawable navigationIcon = toolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.setTint(contrastColor);
        }

        // стилизация "Трёх точек" (overflow icon)
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon == null) {
            // иконка переполнения по умолчанию
            overflowIcon = AppCompatResources.getDrawable(this, R.drawable.ic_more);
        }
        if (overflowIcon != null) {
            // mutate() keeps the tint from reaching other users of the same drawable.
            Drawable icon = overflowIcon.mutate();
            icon.setTint(contrastColor);
            toolbar.setOverflowIcon(icon);
        }
        // стилизация иконок в меню действий хедера
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            Drawable actionIcon = menuItem.getIcon();
            if (actionIcon != null) {
                actionIcon.setTint(contrastColor);
            }
        }

        scoreView = findViewById(R.id.scoreView);

        progressBar = findViewById(R.id.progressBar);
        // The animation runs from 0 to this maximum. A range of 1000 gives finer steps than the
        // default of 100.
        progressBar.setMax(1000);

        findViewById(R.id.skipButton).setOnClickListener(new ButtonClickListener(this, 0));

        hintView = findViewById(R.id.hintView);
        hintView.setOnClickListener(new ButtonClickListener(this, 3));

        questionLayout = findViewById(R.id.questionLayout);
        answerLayout = findViewById(R.id.answerLayout);
        infoView = findViewById(R.id.infoView);
        refreshView = findViewById(R.id.refreshView);

        dotsLayout = findViewById(R.id.tabDotsLayout);

        checkButton = findViewById(R.id.checkButton);
        checkButton.setOnClickListener(new ButtonClickListener(this, 1));

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new ButtonClickListener(this, 2));

        prepareCards();
        // Each question is worth up to 3, so maxScore is three times the card count. For example,
        // 20 cards gives 60, and showResult compares rightAnswers against it.
        questionCount = cards.size();
        maxScore = questionCount * 3;

        // заполнение pager_adapter
        pagerAdapter = new CardPagerAdapter(this, dotsLayout, questionCount / 2 + 1);

        // The adapter above gets questionCount / 2 + 1 pages, so 20 cards gives 11 and 7 gives 4.
        // The update then uses the back card's current child count.
        pagerAdapter.update(pagerAdapter.backCard.getChildCount());

        startTime = Calendar.getInstance();

        // место хранения времени начала первого теста этого типа
        long firstTime = 0;

        // id текущего теста в категории
        int testNumber = testInfo.id;

        // чтение из базы данных
        try {
            DatabaseHelper helper = new DatabaseHelper(this, "phrasal_verbs_tests.db", 1);
            SQLiteDatabase db = helper.getReadableDatabase();

            // делаем запрос данных текущего теста из таблицы tests
            Cursor cursor = db.query("tests", null, "_id = ?", new String[]{Integer.toString(testNumber)}, null, null, null);

            int firstTimeColIndex = cursor.getColumnIndex("first_time");

            // получение значения из первой строки
            firstTime = cursor.moveToFirst() ? cursor.getLong(firstTimeColIndex) : 0;

            cursor.close();
            // закрываем подключение к БД
            helper.close();
        } catch (Exception ignored) {
        }

        // сохранение времени начала теста
        if (firstTime == 0) {
            // first_time is written only when no earlier value was read. A missing row or any
            // failure while reading leaves firstTime at 0.
            saveTestValue(startTime.getTimeInMillis(), "first_time");
        }

        // сохранение значений в таблице
        saveTestValue(startTime.getTimeInMillis(), "last_time");
        // saveStats later writes questions again as questionCount * difficulty.
        saveTestValue(questionCount, "questions");

        // loadQuestion must run before showGuide so the highlighted layouts already hold views,
        // and before getLogParams, which reads currentCard.
        loadQuestion();

        // after the first layout: a guide frames only views on screen
        getWindow().getDecorView().post(this::showGuide);
    }

    @Override
    public final HashMap getLogParams() {
        HashMap m = new HashMap<>();
        m.put("test_name", testInfo.name);
        m.put("current_test", testInfo.title);
        m.put("test_id", String.valueOf(testInfo.id));
        m.put("max", String.valueOf(questionCount));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < cards.size(); i++) {
            b.append("\n")
                    .append(i)
                    .append(". ")
                    .append(cards.get(i).verb);
        }
        m.put("test_list", b.toString());
        m.put("question", String.valueOf(currentCard.verb));
        return m;
    }

    // hides about half of the wrong answer views
    public static boolean hideRandomWords(final TestActivity activity) {
        // Picks random children of the answer layout and fades out visible ones, not already
        // fading, whose text does not match the answer. The match ignores case because
        // createWordView shows every option in lower case. The loop stops once counter passes
        // answersCount / 2 + 0.5 (integer division first), or after 50 tries. For example,
        // answersCount 3 gives 1.5, so 2 views fade; answersCount 4 gives 2.5, so 3 fade. Returns
        // false when nothing was faded.
        int counter = 0;

        int i = 0;
        do {
            int randIndex = (int) (Math.random() * activity.answerLayout.getChildCount());

            if (activity.answerLayout.getChildAt(randIndex) instanceof TextView) { // проверка, является ли дочерний элемент TextView
                TextView childView = (TextView) activity.answerLayout.getChildAt(randIndex);

                if (childView.getVisibility() == View.VISIBLE && childView.getAnimation() == null
                        && !childView.getText().toString().equalsIgnoreCase(activity.answer)) {

                    Animation animation = new AlphaAnimation(1.0f, 0.0f);
                    childView.setAlpha(1f);
                    animation.setDuration(600);

                    animation.setAnimationListener(new FadeListener(childView, 0));

                    childView.startAnimation(animation);

                    counter++;
                }
            }
            i++;
        } while (counter < activity.answersCount / 2 + 0.5 && i < 50);

        return counter > 0;
    }

    /**
     * Subtracts 10 points per difficulty level (difficulty 2 costs 20) and counts one more failed
     * check. The score view must hold an integer string for parseInt.
     */
    public final void applyPenalty() {
        // уменьшение счёта
        String newScore = "" + ( Integer.parseInt(scoreView.getText().toString()) - 10 * difficulty);
        scoreView.setText(newScore);

        // обнуление неправильных ответов
        mistakes = 0;

        // подсчёт выполненных проверок
        checksCount += 1;

        // загрузка рекламной вставки
        if (checksCount == adInterval - 1 && !purchaseManager.isPremium()) {
            // On the second of the three checks an interstitial is loaded, but only without
            // premium or a "no_ads" purchase, so it is ready when the test ends.
            BillingManager purchaseManager = this.purchaseManager;
            if (!Boolean.TRUE.equals(purchaseManager.purchases.get("no_ads"))) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, getString(R.string.interstitial_ad_test), adRequest, new AdListener(this, 0));
            }
        }

        // The third failed check ends the test with endType 1. Before that, only the next button
        // is enabled.
        if (checksCount >= adInterval) {
            setButtonsState(0);

            showResult(1);
        }
        else {
            setButtonsState(2);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_test, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            openSettings();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem settingsItem = menu.findItem(R.id.action_settings);
        if (settingsItem != null && settingsItem.getIcon() != null) {
            int contrastOnPrimary = getColor(R.color.colorWhite);
            Drawable iconToTint = settingsItem.getIcon();
            iconToTint.setTint(contrastOnPrimary);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 0 disables both buttons, 1 enables only check, and 2 enables only next. Any other value
     * changes nothing.
     */
    public final void setButtonsState(int state) {
        switch (state) {
            case 0: // обе кнопки
                styleButton(checkButton, false, R.drawable.button_status_off, R.color.colorGrey);
                styleButton(nextButton, false, R.drawable.button_status_off, R.color.colorGrey);
                break;
            case 1: // проверить
                styleButton(checkButton, true, R.drawable.button_status_check, R.color.colorCheck);
                styleButton(nextButton, false, R.drawable.button_status_off, R.color.colorGrey);
                break;
            case 2: // далее
                styleButton(checkButton, false, R.drawable.button_status_off, R.color.colorGrey);

                styleButton(nextButton, true, R.drawable.button_status_next, R.color.colorNext);
                break;
        }
    }

    /**
     * Stats are saved before the dialog is built.
     */
    public final void showResult(int checksEnd) {
        setButtonsState(0);

        saveStats();

        int max = this.maxScore;
        int score = Integer.parseInt(scoreView.getText().toString());
        int right = this.rightAnswers;
        int streak = this.rightAnswersInRow;
        int diff = this.difficulty;

        ResultDialog dialog = new ResultDialog(this, 0.8f);
        // Инициализация полей данными
        dialog.endType = checksEnd;
        dialog.maxScore = max;
        dialog.score = score;
        dialog.rightAnswers = right;
        dialog.rightAnswersInRow = streak;
        dialog.speed = diff;

        // Логика вычисления процента и заголовка
        float percentage = (right * 100f) / max;

        int titleNotReachedId = R.string.title_0;
        int iconId = R.drawable.baseline_sentiment_dissatisfied_24;
        int petId = 4;

        // A test ended by failed checks always gets title_1 and the sad icon, whatever the
        // percentage.
        if (checksEnd == 1) {
            titleNotReachedId = R.string.title_1;
            iconId = R.drawable.baseline_sentiment_dissatisfied_24;
            petId = 4;
        } else {
            if (percentage >= 90) {
                iconId = R.drawable.baseline_emoji_events_24;
                petId = 2;
            } else if (percentage >= 75) {
                iconId = R.drawable.baseline_sentiment_satisfied_24;
                petId = 3;
            } else if (percentage >= 50) {
                iconId = R.drawable.baseline_account_circle_24;
                petId = 1;
            } else {
                iconId = R.drawable.baseline_sentiment_dissatisfied_24;
                petId = 4;
            }
        }

        // Заполняем модель данными
        dialog.titleId = titleNotReachedId;
        dialog.iconId = iconId;
        dialog.petId = petId;

        // Устанавливаем слушатель действий
        dialog.listener = new ResultDialogListener(2, this, dialog);

        dialog.show();
    }

    /**
     * Options are shown in lower case, and each gets its own click listener.
     */
    public final TextView createWordView(String str) {
        TextView textView = new TextView(this);

        textView.setText(str.toLowerCase());

        int textColor = ContextCompat.getColor(this, R.color.colorDefault);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_text_size));
        textView.setTypeface(null, Typeface.BOLD);
        int wordPadding = (int)getResources().getDimension(R.dimen.simple_padding);
        int taskButtonPadding = (int)getResources().getDimension(R.dimen.task_button_padding);
        textView.setPadding(taskButtonPadding, wordPadding, taskButtonPadding, wordPadding);

        Drawable background = ContextCompat.getDrawable(this, R.drawable.task_button_status_default);

        textView.setBackground(background);

        textView.setGravity(Gravity.START);

        // нажатие на варианты ответа (TextViews)
        textView.setOnClickListener(new WordClickListener(0, this, textView));

        return textView;
    }

    public final void saveStats() {
        // время затраченное на тест в базу данных
        saveTestValue(Calendar.getInstance().getTimeInMillis() - startTime.getTimeInMillis(), "test_time");

        // сохранение общего количества вопросов в базу данных
        saveTestValue(questionCount * difficulty, "questions");

        // сохранение достигнутого счёта в базу данных
        int score = Integer.parseInt(scoreView.getText().toString());
        saveTestValue(score, "score");

        saveTestValue(rightAnswers, "right_answers");

        // сохранение правильных ответов подряд в базу данных
        saveTestValue(rightAnswersInRow, "right_answers_in_row");

        // сохранение скорости ответов в базу данных
        if (difficulty > 1 && position < 4 && rightAnswers == 0) {
            saveTestValue(difficulty - 1, "speed");
        } else if (position < 4 && rightAnswers == 0) {
            saveTestValue(0, "speed");
        } else {
            saveTestValue(difficulty, "speed");
        }
    }

    public final void styleButton(TextView theButton, boolean enabled, int backgroundDrawable, int textColor) {
        theButton.setEnabled(enabled);
        theButton.setBackground(ContextCompat.getDrawable(this, backgroundDrawable));
        theButton.setTextColor(ContextCompat.getColor(this, textColor));
    }

    public final void saveTestValue(long value, String what) {
        // Every value is keyed by testInfo.id.
        StatsTracker.saveValue(this, what, testInfo.id, value);
    }

    public final void showGuide() {
        GuideHelper guide = new GuideHelper(this);
        guide.prepare();

        int questionColor = getResources().getColor(R.color.colorCard);
        getResources().getColor(android.R.color.white);
        GuideView highlight_question = guide.createTarget(
                this, questionLayout,
                Guide.TEST_QUESTION,
                questionColor
        );
        int answerColor = getResources().getColor(R.color.colorPast);
        getResources().getColor(R.color.colorWhite);
        GuideView highlight_answer = guide.createTarget(
                this, answerLayout,
                Guide.TEST_ANSWER,
                answerColor
        );
        int buttonColor = getResources().getColor(R.color.colorOngoingTest);
        getResources().getColor(android.R.color.white);
        GuideView highlight_button = guide.createTarget(
                this, checkButton,
                Guide.TEST_CHECK,
                buttonColor
        );
        int scoreColor = getResources().getColor(R.color.colorWhite);
        getResources().getColor(R.color.colorPast);
        GuideView highlight_score = guide.createTarget(
                this, scoreView,
                Guide.TEST_SCORE,
                scoreColor
        );

        // The highlights run in array order: question, answers, check button, score.
        new GuideSequence(
                new GuideView[]{
                        highlight_question,
                        highlight_answer,
                        highlight_button,
                        highlight_score
                },
                guide).start();
    }

    public final void loadQuestion() {
        // сохранение текущей позиции теста в списке
        // Records the current position for crash reports before the views are rebuilt.
        FirebaseCrashlytics.getInstance().setCustomKey("currentCard", Integer.toString(position));

        setButtonsState(0);

        // инициализация нового текущего вопроса
        currentCard = cards.get(position);

        questionLayout.removeAllViews();
        answerLayout.removeAllViews();

        hintView.setVisibility(View.INVISIBLE);
        infoView.setVisibility(View.GONE);

        refreshView.setImageResource(R.drawable.baseline_refresh_24);
        refreshView.setColorFilter(ContextCompat.getColor(this, R.color.purple));
        refreshView.setOnClickListener(null);

        // Cleared so indices from the previous question cannot blank words in this one.
        hiddenIndices.clear();

        // обработчик нажатий на карты при проверке ложная
        answerChecked = false;
        setCardsClickable(true);

        // выборка всех возможных предложений
        ArrayList<ArrayList<String>> examples = new ArrayList<>();
        // Empty sentences are dropped, and a group with no sentences left is skipped, so every
        // group kept can supply a question.
        for (int i = 0; i < currentCard.examples.size(); i++) {
            ArrayList<String> sentences = currentCard.examples.get(i);
            ArrayList<String> sentencesCopy = new ArrayList<>();
            for (int j = 0; j < sentences.size(); j++) {
                if (!sentences.get(j).isEmpty()) {
                    sentencesCopy.add(sentences.get(j));
                }
            }
            // список всех не пустых предложений в data
            if (!sentencesCopy.isEmpty()) {
                examples.add(sentencesCopy);
            }
        }

        // выборка списков-значений из рандомного основного значения
        int mainElementNumber = (int) (Math.random() * examples.size());

        // Assumes at least one example group kept a non-empty sentence. With none, examples is
        // empty and get(0) throws.
        int secondaryElementNumber = (int) (Math.random() * examples.get(mainElementNumber).size());
        // выборка рандомного значения для вопроса из рандомного списка-значения
        sentence = examples.get(mainElementNumber).get(secondaryElementNumber);

        // массив из слов предложения
        words = new ArrayList<String>(Arrays.asList(examples.get(mainElementNumber).get(secondaryElementNumber).split(" ")));

        // инициализация ответа на вопрос
        answer = "";

        // заполнение индексов с ответом
        TreeSet<Integer> hiddenWordsAndSpaceIndices = new TreeSet<>();
        // Splits punctuation off each word token so blanks and answers hold only the word. The
        // index set is a sorted set: the indices are read back in ascending order, and a word whose
        // leading character was split off moves to i + 1, is visited again on the next pass and
        // adds i + 1 a second time.
        for (int i = 0; i < words.size(); i++) {
            if (WordUtils.isAllCaps(words.get(i))) {

                // исключение точки на конце последнего слова
                if (!Character.isLetter(words.get(i).charAt(words.get(i).length() - 1))) {

                    // добавление нового слова (точки) в набор слов
                    String punctuation = "" + words.get(i).charAt(words.get(i).length() - 1);
                    // A trailing non-letter becomes its own token right after the word. For
                    // example, "up." becomes "up" followed by ".".
                    words.add(i + 1, punctuation);
                    // удаление точки на конце последнего слова
                    words.set(i, words.get(i).substring(0, words.get(i).length() - 1));
                }

                // When this check equals ".", the final element of words is dropped, so the
                // sentence is not shown ending in a full stop.
                if (words.get(words.size() - 1).
                        equals(".")) {
                    words.remove(words.size() - 1);
                }

                if (!Character.isLetter(words.get(i).charAt(0))) {

                    // добавление нового слова (пробела) в набор слов
                    String punctuation = "" + words.get(i).charAt(0);
                    String oneLessWord = "";
                    oneLessWord = words.get(i).substring(1, words.get(i).length());
                    // удаление пробела с начала и добавление его отдельно
                    words.add(i, punctuation);
                    words.set(i + 1, oneLessWord);
                    // The leading character now sits at i, so the word itself is recorded at i +
                    // 1.
                    hiddenWordsAndSpaceIndices.add(i + 1);
                } else {
                    hiddenWordsAndSpaceIndices.add(i);
                }
            }
        }

        // прозрачное преобразование набора в arrayList
        ArrayList<Integer> hiddenWordsAndSpaceIndices2 = new ArrayList<>();
        hiddenWordsAndSpaceIndices2.addAll(hiddenWordsAndSpaceIndices);

        // in the translation test the first hidden word index becomes the answer
        String translationTestName = getResources().getString(R.string.test_list_translation_id_char);
        // In the translation test only the first hidden index is blanked. The answer is that word
        // with every non-letter removed.
        if (testInfo.name.equals(translationTestName)) {
            hiddenIndices.add(hiddenWordsAndSpaceIndices2.get(0));

            answer = words.get(hiddenWordsAndSpaceIndices2.get(0)).toString().replaceAll("[^\\p{Alpha}]", "");

            // Reads testInfo.verbs rather than cards. Both hold the same verb at each position,
            // because cards is either that list or a copy of its first 20 entries after the
            // shuffle.
            targetWord = testInfo.verbs.get(position).verb.split(" ", 2)[0];
        } else {
            // аргумент 0 не будет отображаться
            hiddenWordsAndSpaceIndices2.remove(0);

            // добавление всех новых индексов
            hiddenIndices.addAll(hiddenWordsAndSpaceIndices2);

            // универсальный ответ для скрытых слов
            StringBuilder answerBuilder = new StringBuilder();
            // добавление слова с правильным ответом
            for (int i = 0; i < hiddenWordsAndSpaceIndices2.size(); i++) {
                // Index 0 was removed from the list above, so the first hidden word stays visible.
                // For example, hidden indices [0, 2, 3] give the answer words[2] + " " + words[3].
                answerBuilder.append(words.get(hiddenWordsAndSpaceIndices2.get(i)));
                // добавление пробелов между словами если их несколько
                if (i < (hiddenWordsAndSpaceIndices2.size() - 1)) {
                    answerBuilder.append(" ");
                }
            }
            answer = answerBuilder.toString();
        }

        // создание вью для правильного результата
        TextView correctAnswerView = createWordView(answer);

        // заполнение всех вью для ответов
        ArrayList<TextView> testAnswers = new ArrayList<>();
        // добавление правильного ответа вместе с неправильными
        testAnswers.add(correctAnswerView);


        // добавление ложных ответов к правильному
        ArrayList<String> falseAnswers = new ArrayList<>();

        // targetWord is a field that is set only in the translation branch. The isEmpty check
        // keeps this branch from running before a target exists.
        if (testInfo.name.equals(translationTestName) && !targetWord.isEmpty()) {
            // создание неправильных вью ответов
            String answerForFalseAnswers = targetWord;

            ArrayList<String> variables = new ArrayList<>();

            // подбор случайных ложных ответов
            int actualNumberOfAnswers = answersCount;
            falseAnswers = WordPicker.randomWords(actualNumberOfAnswers, answerForFalseAnswers, variables);

            // цикл преобразования правильного ответа в подходящий по формату ложный
            for (String s : falseAnswers) {
                // set() on an ArrayList during a for-each does not trigger
                // ConcurrentModificationException; add or remove here would.
                int i = falseAnswers.indexOf(s);
                String preparedAnswer = s;

                // Each false verb takes the same ending as the correct answer. The length checks
                // keep substring in range for short answers. Without an irregular form, "move"
                // becomes "moved" and "turn" becomes "turned".
                if (correctAnswerView.getText().toString().length() > 2 && correctAnswerView.getText().toString().substring(correctAnswerView.getText().length() - 2).equalsIgnoreCase("ed")) {

                    String formatedFalseAnswer = WordPicker.irregularPast(preparedAnswer);
                    if (formatedFalseAnswer == null) { // нет неправильной формы
                        if (preparedAnswer.substring(preparedAnswer.length() - 1).equalsIgnoreCase("e")) { // если на конце "е" - добавление только одного "d", а не "ed"
                            preparedAnswer = preparedAnswer + "d";
                        } else {
                            preparedAnswer = preparedAnswer + "ed";
                        }
                    } else {
                        preparedAnswer = formatedFalseAnswer;
                    } // добавление окончания
                } else if (correctAnswerView.getText().toString().length() > 3 && correctAnswerView.getText().toString().substring(correctAnswerView.getText().length() - 3).equalsIgnoreCase("ing")) {
                    // A three-letter verb ending in "t" gets its last letter doubled before "ing",
                    // so "put" becomes "putting". A final "e" is dropped, so "make" becomes
                    // "making", and a final "y" stays, so "carry" becomes "carrying".
                    if (preparedAnswer.length() == 3 && preparedAnswer.substring(preparedAnswer.length() - 1).equalsIgnoreCase("t")) {
                        preparedAnswer = preparedAnswer + preparedAnswer.substring(preparedAnswer.length() - 1);
                    }
                    if (preparedAnswer.substring(preparedAnswer.length() - 1).equalsIgnoreCase("e")) {
                        preparedAnswer = preparedAnswer.substring(0, preparedAnswer.length() - 1) + "ing";
                    } else {
                        preparedAnswer = preparedAnswer + "ing";
                    }

                } else if (correctAnswerView.getText().toString().length() > 2 && correctAnswerView.getText().toString().substring(correctAnswerView.getText().length() - 1).equalsIgnoreCase("s")) {
                    // An answer longer than two characters that ends in "s" makes the false verb
                    // gain "s", so "get" becomes "gets".
                    preparedAnswer = preparedAnswer + "s";
                }

                // замена ложного ответа на преобразованный
                falseAnswers.set(i, preparedAnswer);
            }

        } else {
            // create incorrect word views
            String answerForFalseAnswers = correctAnswerView.getText().toString().toLowerCase();
            falseAnswers = WordPicker.randomPhrases(answersCount, answerForFalseAnswers);

            // using false answers making right answer more difficult
            String[] rightAnswerWords = correctAnswerView.getText().toString().split("\\s+");
            for (String s : falseAnswers) {
                String[] falseAnswerWords = s.split("\\s+");
                // A false answer with fewer words than the right one is padded so it cannot be
                // told apart by length. With 70% chance it takes the right answer's last word,
                // unless that word already matches its own ending when letters alone are compared.
                // For example, right "look after" and false "give" gives "give after". Otherwise
                // "with" and "by" are swapped in.
                if (falseAnswerWords.length < rightAnswerWords.length) {
                    int i = falseAnswers.indexOf(s);
                    String lastRightAnswerWord = rightAnswerWords[rightAnswerWords.length - 1];
                    String lastFalseAnswerWord = falseAnswerWords[falseAnswerWords.length - 1];

                    if (!lastFalseAnswerWord.replaceAll("[^\\p{Alpha}]", "").equalsIgnoreCase(lastRightAnswerWord.replaceAll("[^\\p{Alpha}]", ""))
                            && Math.random() < 0.7) {
                        s = s + " " + lastRightAnswerWord;
                    } else if (lastRightAnswerWord.equalsIgnoreCase("with")) {
                        s = s + " by";
                    } else if (lastRightAnswerWord.equalsIgnoreCase("by")) {
                        s = s + " with";
                    }

                    // замена ложного ответа на преобразованный
                    falseAnswers.set(i, s);
                }
            }
        }

        // создание вью для ложных ответов
        for (String s : falseAnswers) {
            testAnswers.add(createWordView(s));
        }

        // вызов функций нужных форматов нужного слова
        for (int i = 0; i < words.size(); i++) { // реализация функций индивидуального формата для каждого слова

            String nextWord = words.get(i);

            if (WordUtils.isAllCaps(nextWord)) {
                // первое слово пишется с большой буквы
                if (i == 0) {
                    // The first word keeps the case of its first character and the rest is
                    // lowered, so "HELLO" shows as "Hello".
                    nextWord = words.get(i).toString().substring(0, 1) + words.get(i).toString().toLowerCase().substring(1, words.get(i).toString().length());
                } else {
                    nextWord = words.get(i).toString().toLowerCase();
                }

                // This only compares against the head of hiddenIndices and drops it once used. The
                // indices must therefore be ascending, or a later hidden word is never blanked.
                if (!hiddenIndices.isEmpty() && i == hiddenIndices.get(0)) { // если это слово - слово для скрытия
                    // замена слова пробелами
                    questionLayout.addView(
                            WordUtils.createWordView(this, blankText, R.dimen.normal_text_size, false),
                            i);

                    // Consumes the matched index so the next hidden word is compared on a later
                    // pass.
                    hiddenIndices.remove(0);
                } else {
                    // другие слова и нужное слово
                    questionLayout.addView(
                            WordUtils.createWordView(this, nextWord, R.dimen.normal_text_size, true),
                            i);
                }
            } else {
                // противоположные случаи
                questionLayout.addView(
                        WordUtils.createWordView(this, nextWord, R.dimen.normal_text_size, false),
                        i);
            }
        }


        // рандомное перемешивание слов activity
        Collections.shuffle(testAnswers);

        questionLayout.setOnClickListener(null);
        // заполнение layout всеми вью
        for (int i = 0; i < testAnswers.size(); i++) {
            // Answer views are added after testAnswers was shuffled, so the correct answer has no
            // fixed place.
            answerLayout.addView(testAnswers.get(i));
        }

        // PROGRESS BAR ANIMATION COMPONENTS
        progressBar.setProgress(0);
        // set target value
        int value = progressBar.getMax();
        // set animation time
        int animationPeriod = 15;
        // Sets the time to fill the bar from 0 to getMax() (1000): 20 s at difficulty 1, 15 s at
        // 2, 12 s at 3, and 15 s for any other value.
        switch(difficulty) {
            case 1:
                animationPeriod = 20;
                break;
            case 2:
                animationPeriod = 15;
                break;
            case 3:
                animationPeriod = 12;
                break;
        }
        // set animation start value
        int progress = 0;
        // init ProgressAnimation
        ProgressAnimation animation = new ProgressAnimation(progressBar, progress, value);

        animation.setAnimationListener(new ProgressAnimationListener(this, 0));
        animation.cancel();
        // set animation duration
        animation.setDuration(animationPeriod * 1000);
        progressAnimation = animation;
        // Kept in progressAnimation so other handlers can reach the running animation.
        progressBar.startAnimation(animation);

    }

    /**
     * Shuffles testInfo.verbs in place and keeps at most 20 cards. Up to 20 verbs, cards is that
     * same list object.
     */
    public final void prepareCards() {
        Collections.shuffle(testInfo.verbs);

        if (testInfo.verbs.size() > 20) {
            cards = new ArrayList(testInfo.verbs.subList(0, 20));
        } else {
            cards = testInfo.verbs;
        }
    }

    /**
     * Front and back cards get their click handlers only while a question is unanswered.
     */
    public final void setCardsClickable(boolean enabled) {
        if (enabled) {
            pagerAdapter.frontCard.setOnClickListener(new ButtonClickListener(this, 4));
            pagerAdapter.backCard.setOnClickListener(new ButtonClickListener(this, 5));
        } else {
            pagerAdapter.frontCard.setOnClickListener(null);
            pagerAdapter.backCard.setOnClickListener(null);
        }
    }
}
