/*
 * Runs one quiz screen where the learner rebuilds a phrasal verb by picking its verb part from one
 * column of buttons and its particle from another, as set by answerSide. onCreate wires both
 * columns, shuffles the shared lesson questions and builds pairStrings in that order, then
 * setupQuestion fills the buttons for the question at currentIndex. onClickCheck compares the
 * selected parts with the expected ones and styles the buttons. onClickContinue records the word
 * as completed and moves on. After an answerSide 0 or 1 pass, goToNextActivity restarts this
 * screen with both columns open (side 2), and after side 2 it opens Lesson2Activity for the next
 * part.
 */
package com.veltario.phrasalverbs.lessons;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltario.phrasalverbs.MainActivity;
import com.veltario.phrasalverbs.R;
import com.veltario.phrasalverbs.guide.Guide;
import com.veltario.phrasalverbs.guide.GuideHelper;
import com.veltario.phrasalverbs.guide.GuideSequence;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.core.content.ContextCompat;

import base.BaseLessonActivity;
import data.LessonData;
import feedback.Haptics;
import model.PhrasalVerb;
import net.NetworkState;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import words.CardWriter;
import words.WordPicker;
import words.WordRequester;

/**
 * Hidden views are recorded in hiddenLayouts and hiddenButtons and shown again on a correct check;
 * setupQuestion empties both lists for each new question.
 */
public class Lesson1Activity extends BaseLessonActivity {
    /**
     * Selects which columns are open: 0 fixes the verb part and offers particle choices, 1 offers
     * verb choices and fixes the particle, 2 offers choices in both columns.
     */
    public int answerSide = 0;
    /**
     * Expected parts of the current question, set in setupQuestion and compared in onClickCheck
     * after whitespace is removed.
     */
    public String firstPart = "";
    public String secondPart = "";
    /**
     * An empty string means no button is selected in that column; a fixed column gets the expected
     * part here in advance so the check still compares the full verb.
     */
    public String selectedFirst = "";
    public String selectedSecond = "";

    //components of question
    public LinearLayout cardLayout;
    public LinearLayout answerLayout;
    public TextView questionView;
    /**
     * Holds answer_button_1 from each of the three row layouts, so index 1 is the middle button
     * that shows a fixed part.
     */
    public final ArrayList<Button> firstRowButtons = new ArrayList<>();
    public final ArrayList<Button> secondRowButtons = new ArrayList<>();

    /**
     * Verb strings in the same order as words after the shuffle, so currentIndex points to the
     * same question in both lists.
     */
    public final ArrayList<String> pairStrings = new ArrayList<>();

    //hide components
    public final ArrayList<LinearLayout> hiddenLayouts = new ArrayList<>();
    public final ArrayList<Button> hiddenButtons = new ArrayList<>();


    /**
     * Any missing extra falls back to a default: side 0, 3 total parts, part 1.
     */
    @Override
    public final void readIntentExtras(Intent intent) {
        answerSide = intent.getIntExtra("answerSide", 0);
        totalLessonsParts = intent.getIntExtra("totalLessonsParts", 3);
        lessonsPart = intent.getIntExtra("lessonsPart", 1);
    }

    /**
     * Uses the shared lesson questions when words is empty; if those are empty too, it returns to
     * MainActivity with a toast and finishes instead of indexing into an empty list.
     */
    @Override
    public final void loadQuestion() {
        if (words == null || words.isEmpty()) {
            words = LessonData.instance.questions;
        }
        if (words == null || words.isEmpty()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Toast.makeText(activity, "Something went wrong. Please try a bite later", Toast.LENGTH_SHORT).show();
            startActivity(intent);
            finish();
        } else {
            currentWord = words.get(currentIndex);
            // Word data is only requested when the device is online and an api_key string is
            // stored in settings.
            if (NetworkState.isOnline(this)) {
                String apiKey = settings.sharedPreferences.getString("api_key", null);
                if (apiKey != null) {
                    WordRequester.getInstance(this).request(Arrays.asList(currentWord.verb));
                }
            }
            // Tags crash reports with the verb being asked, so a crash can be tied to its
            // question.
            FirebaseCrashlytics.getInstance().setCustomKey("Lesson1.questionWord", currentWord.verb);
        }
    }

    /**
     * Side 0 and side 1 both lead to a side-2 pass of this screen with the same part number, while
     * side 2 leads to Lesson2Activity with lessonsPart raised by one, e.g. part 1 becomes 2.
     */
    @Override
    public void goToNextActivity() {
        Intent intent;
        if (answerSide == 0 || answerSide == 1) {
            intent = new Intent(getApplicationContext(), Lesson1Activity.class);
            intent.putExtra("answerSide", 2);
            intent.putExtra("totalLessonsParts", totalLessonsParts);
            intent.putExtra("lessonsPart", lessonsPart);
        } else {
            intent = new Intent(getApplicationContext(), Lesson2Activity.class);
            intent.putExtra("totalLessonsParts", totalLessonsParts);
            intent.putExtra("lessonsPart", lessonsPart + 1);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * True once currentIndex has passed the last question, e.g. index 5 with 5 words.
     */
    @Override
    public final boolean isFinished() {
        boolean answer = false;
        if (currentIndex > words.size() - 1) {
            answer = true;
        }
        return answer;
    }

    @Override
    public final void hideLayout(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.GONE);
        hiddenLayouts.add(linearLayout);
    }

    @Override
    public final void hideButton(Button button) {
        button.setVisibility(View.GONE);
        hiddenButtons.add(button);
    }

    /**
     * Extends the base behaviour to every answer button in both columns; onClickCheck calls this
     * after the sixteenth wrong check.
     */
    @Override
    public final void disableButtons() {
        super.disableButtons();
        for (Button button : firstRowButtons) {
            button.setEnabled(false);
        }
        for (Button button : secondRowButtons) {
            button.setEnabled(false);
        }
    }

    public void shuffleQuestions() {
        // Shuffles the shared lesson list in place, so LessonData.instance.questions takes the same
        // order as words.
        words = LessonData.instance.questions;
        Collections.shuffle(words);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson1);

        LinearLayout titleGroup = findViewById(R.id.header_lesson);
        setupHeader(titleGroup);

        questionView = findViewById(R.id.title_question);
        cardLayout = findViewById(R.id.card_layout_question);
        answerLayout = findViewById(R.id.linear_layout_answer);
        questionContainer = findViewById(R.id.container_question);

        LinearLayout allAnswersLayout = findViewById(R.id.all_answers_layout_2);
        LinearLayout firstRowAnswers = allAnswersLayout.findViewById(R.id.layout_answers_first_row);
        LinearLayout secondRowAnswers = allAnswersLayout.findViewById(R.id.layout_answers_second_row);
        LinearLayout thirdRowAnswers = allAnswersLayout.findViewById(R.id.layout_answers_third_row);

        firstRowButtons.add(firstRowAnswers.findViewById(R.id.answer_button_1));
        firstRowButtons.add(secondRowAnswers.findViewById(R.id.answer_button_1));
        firstRowButtons.add(thirdRowAnswers.findViewById(R.id.answer_button_1));
        // answerSide must already hold the intent value here, since it decides whether this column
        // gets click listeners or shows just one fixed button.
        if (answerSide == 2 || answerSide == 1) {
            firstRowButtons.get(1).setVisibility(View.VISIBLE);
            for (Button b : firstRowButtons) {
                styleButton(b, true, R.color.appBackgroundColor, R.color.answer_default_text);
                // Tapping with nothing selected marks this button and resets the others; tapping
                // the selected button again clears the choice; tapping a different button while
                // one is selected does nothing.
                b.setOnClickListener(v -> {
                    if (selectedFirst.isEmpty()) {
                        selectedFirst = b.getText().toString();
                        for (Button bs : firstRowButtons) {
                            if (bs != b) {
                                styleButton(bs, true, R.color.appBackgroundColor, R.color.answer_default_text);
                                bs.setTextColor(getResources().getColor(R.color.answer_default_text));
                                bs.setBackgroundColor(getResources().getColor(R.color.appBackgroundColor));
                            } else {
                                styleButton(bs, true, R.drawable.answer_default, R.color.answer_default_selected_text);
                            }
                        }
                    } else if (selectedFirst.equalsIgnoreCase(b.getText().toString())) {
                        selectedFirst = "";
                        styleButton(b, true, R.color.appBackgroundColor, R.color.answer_default_text);
                        b.setTextColor(getResources().getColor(R.color.answer_default_text));
                        b.setBackgroundColor(getResources().getColor(R.color.appBackgroundColor));
                        for (Button bs : firstRowButtons) {
                            bs.setEnabled(true);
                        }
                    }
                });
            }
        } else {
            // With side 0 the verb part is fixed, so only the middle button stays visible; the
            // INVISIBLE buttons keep their space in the layout.
            firstRowButtons.get(0).setVisibility(View.INVISIBLE);
            firstRowButtons.get(2).setVisibility(View.INVISIBLE);
        }


        secondRowButtons.add(firstRowAnswers.findViewById(R.id.answer_button_2));
        secondRowButtons.add(secondRowAnswers.findViewById(R.id.answer_button_2));
        secondRowButtons.add(thirdRowAnswers.findViewById(R.id.answer_button_2));
        if (answerSide == 2 || answerSide == 0) {
            secondRowButtons.get(1).setVisibility(View.VISIBLE);
            for (Button b : secondRowButtons) {
                styleButton(b, true, R.color.appBackgroundColor, R.color.answer_default_text);
                b.setOnClickListener(v -> {
                    if (selectedSecond.isEmpty()) {
                        selectedSecond = b.getText().toString();
                        for (Button bs : secondRowButtons) {
                            if (bs != b) {
                                styleButton(bs, true, R.color.appBackgroundColor, R.color.answer_default_text);
                                bs.setTextColor(getResources().getColor(R.color.answer_default_text));
                                bs.setBackgroundColor(getResources().getColor(R.color.appBackgroundColor));
                            } else {
                                styleButton(bs, true, R.drawable.answer_default, R.color.answer_default_selected_text);
                            }
                        }
                    } else if (selectedSecond.equalsIgnoreCase(b.getText().toString())) {
                        selectedSecond = "";
                        styleButton(b, true, R.color.appBackgroundColor, R.color.answer_default_text);
                        b.setTextColor(getResources().getColor(R.color.answer_default_text));
                        b.setBackgroundColor(getResources().getColor(R.color.appBackgroundColor));
                        for (Button bs : secondRowButtons) {
                            bs.setEnabled(true);
                        }
                    }
                });
            }
        } else {
            // With side 1 the particle is fixed, so only the middle button of this column stays
            // visible.
            secondRowButtons.get(0).setVisibility(View.INVISIBLE);
            secondRowButtons.get(2).setVisibility(View.INVISIBLE);
        }

        continueButton = findViewById(R.id.button_continue);

        checkButton = findViewById(R.id.button_check);

        //preparations
        shuffleQuestions();
        BaseLessonActivity.questionsCount = words.size();
        for (PhrasalVerb question : words) {
            pairStrings.add(question.verb);
        }

        setupQuestion();
    }

    /**
     * Rebuilds the screen for words.get(currentIndex): clears old views and selections, finds the
     * expected parts, fills the button columns and prepares the card.
     */
    @Override
    public final void setupQuestion() {
        super.setupQuestion();

        //restore hided views (if they were hided):
        questionContainer.removeAllViews();
        hiddenLayouts.clear();
        hiddenButtons.clear();

        questionView.setVisibility(View.VISIBLE);
        answerLayout.setVisibility(View.VISIBLE);
        selectedFirst = "";
        selectedSecond = "";
        ArrayList<ArrayList<String>> separatedWords = new ArrayList<>();
        // Each verb may hold alternatives joined by "/"; only the first is used, so "look
        // after/take care of" gives "look after".
        for (int i = 0; i < pairStrings.size(); i++) {
            List<String> items = Arrays.asList(pairStrings.get(i).split("/"));
            separatedWords.add(new ArrayList<>(items));
        }
        ArrayList<ArrayList<String>> finalSeparatedWords = new ArrayList<>();
        for (int i = 0; i < separatedWords.size(); i++) {
            // splitPhrasalVerb breaks the first alternative into parts; element 0 becomes
            // firstPart and element 1 becomes secondPart, both trimmed.
            finalSeparatedWords.add(splitPhrasalVerb(separatedWords.get(i).get(0)));
        }
        // With no questions there is nothing to show, so the crash key is set and onClickContinue
        // is called directly.
        if (finalSeparatedWords.size() == 0) {
            FirebaseCrashlytics.getInstance().setCustomKey("Lesson1.setQuestionButtons()", "separatedWords.size()==0");
            onClickContinue(new Button(this));
        } else {
            firstPart = finalSeparatedWords.get(currentIndex).get(0).trim();
            secondPart = finalSeparatedWords.get(currentIndex).get(1).trim();
        }

        if (answerSide == 2 || answerSide == 1) {
            // Fetches one fewer distractor than there are buttons, adds the correct part and
            // shuffles, so each of the three buttons gets one entry and the correct one lands at a
            // random position.
            ArrayList<String> buttons = WordPicker.randomWords(firstRowButtons.size() - 1, firstPart, new ArrayList<>());
            buttons.add(firstPart);
            Collections.shuffle(buttons);
            for (int i = 0; i < firstRowButtons.size(); i++) {
                resetButton(firstRowButtons.get(i), buttons.get(i));
            }
        } else {//it's 0
            // Side 0 shows the fixed verb part on the middle button, the only one left visible in
            // onCreate.
            resetButton(firstRowButtons.get(1), firstPart);
        }
        if (answerSide == 2 || answerSide == 0) {
            ArrayList<String> buttons = WordPicker.randomParticles(secondRowButtons.size() - 1, secondPart);
            buttons.add(secondPart);
            Collections.shuffle(buttons);
            for (int i = 0; i < secondRowButtons.size(); i++) {
                resetButton(secondRowButtons.get(i), buttons.get(i));
            }
        } else {//it's 1
            secondRowButtons.get(1).setText(secondPart);
            resetButton(secondRowButtons.get(1), secondPart);
        }

        // Pre-fills the fixed column's selection so onClickCheck compares both parts, e.g. side 0
        // with "look after" sets selectedFirst to "look" and the learner only picks "after".
        if (answerSide == 1) {//2nd row
            selectedSecond = secondPart;
        } else if (answerSide == 0) {//1st row
            selectedFirst = firstPart;
        }


        //prepare_question card
        try {
            // The card image is drawn at 80% of the card text size.
            float textSize = activity.getResources().getDimension(R.dimen.lesson_card_text_size);
            float rightImageSize = activity.getResources().getDimension(R.dimen.lesson_card_text_size) * 0.8f;
            cardWriter = new CardWriter(activity, cardLayout, textSize, rightImageSize);
            cardLayout.removeAllViews();
            cardWriter.word = currentWord;
            cardWriter.write();
        } catch (Exception ignored) {

        }
        // The card is built but kept hidden at this point.
        cardLayout.setVisibility(View.GONE);

        styleButton(continueButton, false, R.drawable.answer_default, R.color.answer_default_selected_text);
        styleButton(checkButton, false, R.drawable.answer_default, R.color.answer_default_selected_text);
        showGuide();
    }

    /**
     * Text is lowercased, so a part like "Give" shows as "give"; the case-insensitive checks still
     * match it with firstPart.
     */
    public final void resetButton(Button button, String text) {
        button.setText(text.toLowerCase());
        button.setTextColor(getResources().getColor(R.color.answer_default_text));
        button.setBackgroundColor(getResources().getColor(R.color.appBackgroundColor));
        button.setEnabled(true);
    }

    /**
     * Spaces are removed before comparing, so picking "look" and "after" gives "lookafter", which
     * matches firstPart plus secondPart; an empty column makes the string shorter, so the check
     * fails.
     */
    public void onClickCheck(View view) {
        String cleanSelection = (selectedFirst + selectedSecond).replaceAll("\\s+", "");
        String cleanAnswer = (firstPart + secondPart).replaceAll("\\s+", "");
        if (cleanSelection.equalsIgnoreCase(cleanAnswer)) {
            styleButton(continueButton, false, R.drawable.answer_default, R.color.answer_default_selected_text);
            // The continue button appears 400 ms after a correct check, posted on a Handler.
            new Handler().postDelayed(this::showContinueButton, 400);
            for (LinearLayout ll : hiddenLayouts) {
                ll.setVisibility(View.VISIBLE);
            }
            for (Button b : hiddenButtons) {
                b.setVisibility(View.VISIBLE);
            }
            //set color for buttons:
            for (Button b : firstRowButtons) {
                int color = b.getTextColors().getDefaultColor();
                if (color == ContextCompat.getColor(this, R.color.answer_wrong_text) || color == ContextCompat.getColor(this, R.color.answer_selected_text)) {
                    styleButton(b, true, R.drawable.answer_right, R.color.answer_right_text);
                }
            }
            for (Button b : secondRowButtons) {
                int color = b.getTextColors().getDefaultColor();
                if (color == ContextCompat.getColor(this, R.color.answer_wrong_text) || color == ContextCompat.getColor(this, R.color.answer_selected_text)) {
                    styleButton(b, true, R.drawable.answer_right, R.color.answer_right_text);
                }
            }
        } else {
            // A wrong check vibrates for 50 ms, then styles as wrong each button whose text colour
            // equals appBackgroundColor or answer_selected_text.
            Haptics.vibrate(this, 50L);
            for (Button b : firstRowButtons) {
                int color = b.getTextColors().getDefaultColor();
                if (color == ContextCompat.getColor(this, R.color.appBackgroundColor) || color == ContextCompat.getColor(this, R.color.answer_selected_text)) {
                    styleButton(b, true, R.drawable.answer_wrong, R.color.answer_wrong_text);
                }
            }
            for (Button b : secondRowButtons) {
                int color = b.getTextColors().getDefaultColor();
                if (color == ContextCompat.getColor(this, R.color.appBackgroundColor) || color == ContextCompat.getColor(this, R.color.answer_selected_text)) {
                    styleButton(b, true, R.drawable.answer_wrong, R.color.answer_wrong_text);
                }
            }

            styleButton(continueButton, false, R.drawable.answer_default, R.color.answer_default_selected_text);
            // Each wrong check counts, and once mistakes passes 15 the answer buttons are
            // disabled.
            mistakes++;
            if (mistakes > 15)
                disableButtons();
        }
    }

    public void onClickContinue(View view) {
        styleButton(continueButton, false, R.drawable.answer_default, R.color.answer_default_selected_text);
        styleButton(checkButton, false, R.drawable.answer_default, R.color.answer_default_selected_text);
        // Progress is updated only on the side-2 pass, where both parts are chosen; every pass
        // still adds the word to completedQuestions and saves the lesson data before moving on.
        if (answerSide == 2) {
            updateProgress(currentWord);
        }
        LessonData.instance.completedQuestions.add(currentWord);
        LessonData.save(this);
        nextQuestion();
    }

    /**
     * Runs a three-step guide in order over the question container, the answer layout and the
     * continue button.
     */
    @Override
    public final void showGuideSteps() {
        GuideHelper guideBuilder = new GuideHelper(activity);
        guideBuilder.prepare();
        Guide[] guideList = {
                Guide.LESSON1_QUESTION,
                Guide.LESSON1_ANSWER,
                Guide.LESSON0_CONTINUE
        };
        GuideView[] steps = {
                guideBuilder.createTarget(activity, questionContainer, guideList[0], 0),
                guideBuilder.createTarget(activity, answerLayout, guideList[1], 0),
                guideBuilder.createTarget(activity, continueButton, guideList[2], 0)
        };
        GuideSequence sequence = new GuideSequence(steps, guideBuilder);
        sequence.start();
    }

    /**
     * The hints reuse the first two guide targets but end on the check button instead of continue.
     */
    @Override
    public final void showGuideHints() {
        GuideHelper guideBuilder = new GuideHelper(activity);
        guideBuilder.showSteps(Guide.LESSON1_QUESTION,
                Guide.LESSON1_ANSWER,
                Guide.LESSON1_CHECK);
    }

}
