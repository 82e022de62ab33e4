/*
 * Presents an easy practice round as a FlowLayout of word tiles next to an answer field that the
 * user cannot type into. setupWords fills the layout with wordsPerRound distractors plus the
 * correct answer, in shuffled order. In practiceMode 0 the distractors are single words inflected
 * to match the answer's ending; in other modes they are whole phrases. Tile clicks go to
 * ViewClickListener. fadeRandomViews hides wrong tiles, and checkAnswer detaches every tile's
 * listener before comparing the field text with correctAnswer. onRightAnswer and onWrongAnswer
 * then restyle the field.
 */
package com.veltario.phrasalverbs.practice;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltario.phrasalverbs.R;

import java.util.ArrayList;
import java.util.Collections;

import listeners.HideViewListener;
import listeners.ShowViewListener;
import listeners.ViewClickListener;

import org.apmem.tools.layouts.FlowLayout;

import strings.Strings;

import words.WordPicker;

public class PracticeEasyActivity extends PracticeActivity {

    /**
     * Holds the tiles for the current round; fading, animating and checking all walk its children,
     * so clearViews must empty it between rounds.
     */
    public FlowLayout flowLayout;
    /**
     * Assigned in createAnswerField, so checkAnswer and the result styling need that method to
     * have run first.
     */
    public TextView answerView;

    public final int wordsPerRound = 3; // number of words per round


    @Override
    public final void findViews() {
        super.findViews();
        flowLayout = findViewById(R.id.practiceFlowLayout);
    }


    @Override
    public final void clearViews() {
        super.clearViews();
        // Without this, setupWords would add a new round's tiles after the previous round's.
        flowLayout.removeAllViews();
    }


    @Override
    public final EditText createAnswerField(int pverbLength) {
        if (pverbLength < 2) { pverbLength = 25; } // fallback for a missing length
        EditText answer = new EditText(this);
        answer.setTextColor(ContextCompat.getColor(this, R.color.answer_default_text) );
        answer.setHintTextColor(ContextCompat.getColor(this, R.color.practice_hint_text) );
        answer.setHint(getResources().getString(R.string.practice_answer_hint));
        answer.setBackground(ContextCompat.getDrawable(this, R.drawable.practice_answer_field));
        // Limits input to pverbLength characters; with a length of 10, an eleventh character is
        // rejected, and a length below 2 becomes the cap of 25.
        answer.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(pverbLength) });
        answer.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.practice_answer_text));
        answer.setSingleLine();
        answer.setImeOptions(EditorInfo.IME_ACTION_DONE);
        answer.setTypeface(null, Typeface.BOLD_ITALIC);
        answer.setPadding(getResources().getDimensionPixelOffset(R.dimen.practice_answer_padding_h),
                getResources().getDimensionPixelOffset(R.dimen.practice_answer_padding_v),
                getResources().getDimensionPixelOffset(R.dimen.practice_answer_padding_h),
                getResources().getDimensionPixelOffset(R.dimen.practice_answer_padding_v));
        answer.setGravity(Gravity.CENTER_VERTICAL);
        answer.addTextChangedListener(answerWatcher);
        // Focus is requested before the field is disabled and made unfocusable, so the user cannot
        // type into it directly; text set on it still reaches answerWatcher.
        answer.requestFocus();
        answer.setEnabled(false);
        answer.setFocusable(false);

        // Kept so checkAnswer and styleView can reach the field later.
        answerView = answer;
        return answer;
    }



    @Override
    public final void animateViews() {
        super.animateViews();
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            View tv = flowLayout.getChildAt(i);
            // Each tile gets its own Animation because start offsets differ: tile i waits i × 100
            // ms, so the fourth tile starts at 300 ms and ends at 900 ms.
            Animation anim = AnimationUtils.loadAnimation(this, appearAnimationRes);
            anim.setDuration(600);
            anim.setStartOffset(i * 100);
            tv.startAnimation(anim);
            anim.setAnimationListener(new ShowViewListener(tv, 2));
        }
    }



    /**
     * Returns true if at least one tile began fading. The target is (wordsPerRound + 1) / 2, which
     * is 4 / 2 = 2 by integer division when wordsPerRound is 3.
     */
    @Override
    public final boolean fadeRandomViews() {
        // fades out 2 random wrong words
        TextView tv;
        int fadedCount = 0;
        boolean anyFaded = false;
        int attempts = 0;
        int rand;
        do {
            // Picks can repeat (a tile already fading is disabled, so it is skipped) or land on the
            // correct tile. The 50-attempt cap ends the loop even when too few tiles qualify,
            // including an empty layout.
            rand = (int) (Math.random() * flowLayout.getChildCount());
            if (flowLayout.getChildAt(rand) instanceof TextView) {
                tv = (TextView) flowLayout.getChildAt(rand);
                if (tv.getVisibility() == View.VISIBLE && tv.isEnabled()) {

                    // Tiles show lowercased text, so the correct tile is recognised by ignoring
                    // case.
                    if (!tv.getText().toString().equalsIgnoreCase(correctAnswer)) {

                        Animation anim = new AlphaAnimation(1.0f, 0.0f);
                        // Disabling the tile at once makes a later pick of the same tile fail the
                        // isEnabled check, so no tile is counted twice; alpha is reset so the fade
                        // starts from opaque.
                        tv.setAlpha(1.0f);
                        tv.setEnabled(false);
                        anim.setDuration(600);
                        anim.setAnimationListener(new HideViewListener(tv, 1));
                        tv.startAnimation(anim);

                        fadedCount++;
                        anyFaded = true;
                    }
                }
            }
            attempts++;
        }
        while (fadedCount < ((wordsPerRound + 1) / 2) && attempts < 50);

        return anyFaded;

    }


    @SuppressWarnings("deprecation")
    @Override
    public final void setupWords(String pverbs) {
        super.setupWords(pverbs);

        ArrayList<TextView> wordViews;
        ArrayList<String> words = new ArrayList<>();

        // Suffix checks run in order, so an answer ending in "ed" never reaches the "ing" or "s"
        // branches.
        if (practiceMode == 0) {
            words = WordPicker.randomWords(wordsPerRound, correctAnswer, words);

            for (String word: words) {
                int index = words.indexOf(word);
                if (correctAnswer.length() > 2 && correctAnswer.substring(correctAnswer.length() - 2).equalsIgnoreCase("ed")) {
                    String irregular = WordPicker.irregularPast(word);
                    if (irregular == null) {
                        // When there is no irregular form, a final e takes only "d": "close"
                        // becomes "closed" and "play" becomes "played".
                        if (word.substring(word.length() - 1).equalsIgnoreCase("e")) {
                            word = word.concat("d");
                        } else {
                            word = word.concat("ed");
                        }
                    } else {
                        word = irregular;
                    }
                } else if (correctAnswer.length() > 3 &&
                        correctAnswer.substring(correctAnswer.length() - 3).equalsIgnoreCase("ing")) {
                    // A three-letter word ending in t, such as "set", is passed with its final
                    // letter to Strings.joinTwo before the suffix step.
                    if (word.length() == 3 && word.substring(word.length() - 1).equalsIgnoreCase("t")) {
                        word = Strings.joinTwo(word, word.substring(word.length() - 1));
                    }
                    // A final e is replaced by "ing", so "make" becomes "making"; a final y stays,
                    // so "carry" becomes "carrying".
                    if (word.substring(word.length() - 1).equalsIgnoreCase("e")) {
                        word = word.substring(0, word.length() - 1) + "ing";
                    } else {
                        word = word.concat("ing");
                    }
                } else if (correctAnswer.length() > 2 &&
                        correctAnswer.substring(correctAnswer.length() - 1).equalsIgnoreCase("s")) {
                    // Only the last letter of the whole answer is tested, so a one-word answer
                    // such as "takes" makes every distractor go through Strings.joinTwo with "s".
                    word = Strings.joinTwo(word, "s");
                }
                // set replaces an element without changing the list size, so the for-each loop
                // keeps iterating.
                words.set(index, word);
            }


        } else {
            // The answer's last word, such as "after" in "look after", drives the padding of
            // shorter phrases below.
            words = WordPicker.randomPhrases(wordsPerRound, correctAnswer.toLowerCase());
            String[] pverbSplit = correctAnswer.split("\\s+");

            for (String word: words) {
                int index = words.indexOf(word);
                String[] splittedWord = word.split("\\s+");

                // Only phrases with fewer words than the answer change. If the phrase does not
                // already end in the answer's last word (compared by letters only), it gets that
                // word appended 70% of the time, so "take" becomes "take after". Otherwise a final
                // "with" in the answer adds " by", a final "by" adds " with", and any other ending
                // leaves the phrase as it is.
                if (splittedWord.length < pverbSplit.length) {

                    if (!splittedWord[splittedWord.length - 1].replaceAll("[^\\p{Alpha}]", "")
                            .equalsIgnoreCase(pverbSplit[pverbSplit.length - 1].replaceAll("[^\\p{Alpha}]", ""))
                            && Math.random() < 0.7) {
                        word = Strings.joinThree(word, " ", pverbSplit[pverbSplit.length - 1]);
                    } else if (pverbSplit[pverbSplit.length - 1].equalsIgnoreCase("with")) {
                        word = word.concat(" by");
                    } else if (pverbSplit[pverbSplit.length - 1].equalsIgnoreCase("by")) {
                        word = word.concat(" with");
                    }

                    words.set(index, word);
                }
            }

        }

        // Distractor tiles are built first; the correct answer's tile is then added and the whole
        // set shuffled, so with wordsPerRound 3 the layout holds 4 tiles in random order.
        wordViews = new ArrayList<>();
        for (String word : words) {
            wordViews.add(createWordView(word));
        }

        ArrayList<TextView> wordViewsNew = new ArrayList<TextView>(wordViews);

        wordViewsNew.add(createWordView(correctAnswer));
        Collections.shuffle(wordViewsNew);

        for (View word : wordViewsNew) {
            flowLayout.addView(word);
        }

    }

    /**
     * Builds one tile with its text lowercased; the padding dimensions are truncated to whole
     * pixels by the int casts.
     */
    public final TextView createWordView(final String word) {
        TextView tv = new TextView(this);
        tv.setText(word.toLowerCase());

        tv.setTextColor(this.getResources().getColor(R.color.answer_default_text));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                this.getResources().getDimension(R.dimen.practice_tile_text));
        tv.setTypeface(null, Typeface.BOLD);
        tv.setPadding(
                (int) this.getResources().getDimension(R.dimen.practice_tile_padding_h),
                (int) this.getResources().getDimension(R.dimen.practice_tile_padding_v),
                (int) this.getResources().getDimension(R.dimen.practice_tile_padding_h),
                (int) this.getResources().getDimension(R.dimen.practice_tile_padding_v));
        tv.setBackground(ContextCompat.getDrawable(this, R.drawable.practice_tile));
        tv.setGravity(Gravity.START);
        // checkAnswer sets this listener to null on every tile once an answer is checked.
        tv.setOnClickListener(new ViewClickListener(9, this, tv));
        return tv;
    }


    /**
     * Takes resource ids, not resolved values, for both the drawable and the color.
     */
    public final void styleView(TextView view, boolean enabled, int drawable, int color) {
        view.setEnabled(enabled);
        view.setBackground(ContextCompat.getDrawable(this, drawable));
        view.setTextColor(ContextCompat.getColor(this, color) );
    }

    @Override
    public final boolean checkAnswer() {

        // Removing tile listeners first stops tile clicks from changing the answer after it is
        // copied to resultView and highlighted.
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            flowLayout.getChildAt(i).setOnClickListener(null);
        }

        resultView.setText(answerView.getText().toString());
        setInputEnabled(false);
        highlightAnswer(resultView, correctAnswer);

        // The comparison ignores case, so "Look After" matches "look after".
        if (answerView.getText().toString().equalsIgnoreCase(correctAnswer)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int getAnswerTextSize() {
        // The cast truncates: a base size of 45 gives 49.5, which is returned as 49.
        float increaseFactor = 1.1F;
        return (int) (answerBaseTextSize * increaseFactor);
    }

    @Override
    public final void onWrongAnswer() {
        super.onWrongAnswer();
        // Disables the answer field and styles it as wrong.
        styleView(answerView, false, R.drawable.answer_wrong, R.color.answer_wrong_text);
    }

    @Override
    public final void onRightAnswer() {
        super.onRightAnswer();
        // Mirrors onWrongAnswer: the field is disabled and given the right-answer drawable and
        // text color.
        styleView(answerView, false, R.drawable.answer_right, R.color.answer_right_text);
    }



}
