/*
 * Runs a fill-in-the-blank exercise for phrasal verbs. loadNextQuestion picks a random example
 * sentence for the current word and blanks a window of up to five consecutive words in answerFlow.
 * The blanked words go into wordBankFlow as shuffled tiles, and the sentence's translation is
 * shown in a card. Taps on tiles go to ViewClickListener, while showNextWordHint and
 * restoreWordTile act on the same two flows. checkAnswer compares the filled sentence with the
 * example word by word; on a full match it rebuilds the sentence, highlights the verb and shows
 * the continue button.
 */
package com.veltario.phrasalverbs.lessons;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import base.BaseLessonActivity;
import base.LessonClickListener;

import com.veltario.phrasalverbs.MainActivity;
import com.veltario.phrasalverbs.R;
import com.veltario.phrasalverbs.guide.Guide;
import com.veltario.phrasalverbs.guide.GuideHelper;
import com.veltario.phrasalverbs.guide.GuideSequence;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import components.DefinitionCard;
import components.ProgressIndicator;
import components.ViewBinder;
import components.WordHighlighter;

import data.LessonData;
import data.NotificationData;

import feedback.Haptics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import listeners.ViewClickListener;
import listeners.ViewLongClickListener;

import managers.AppPreferences;

import model.PhrasalVerb;

import net.NetworkState;

import org.apmem.tools.layouts.FlowLayout;

import prefs.AnalyticsLogger;

import reminders.ReminderScheduler;

import session.SessionTracker;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import tasks.DeferredAction;

import utils.WordUtils;

import words.WordRequester;

/**
 * showNextWordHint and restoreWordTile are static and take the activity as a parameter, reading
 * and changing its public view fields directly.
 */
public class Lesson2Activity extends BaseLessonActivity {

    /**
     * Hidden while a question is open; after a correct answer it holds the WordHighlighter view of
     * the current verb, shown only if cardLayout is visible.
     */
    public LinearLayout sentenceLayout;
    /**
     * The chosen example: its space-separated words are the answer key for checkAnswer, and its
     * length picks the text size in getQuestionTextSize.
     */
    public String exampleSentence = "";

    /**
     * exampleSentence split on single spaces; showNextWordHint indexes it by the number of
     * TextViews met in answerFlow.
     */
    public ArrayList<String> exampleWords;
    /**
     * questionIndex is the chosen group's index in sentences and translations; startWordIndex and
     * endWordIndex bound the span the verb search finds, and firstVisibleWord is where the blanked
     * window starts.
     */
    public int questionIndex, firstVisibleWord, startWordIndex, endWordIndex;
    public LinearLayout cardLayout;
    public ImageView retryButton;
    /**
     * The sentence being built, one view per example word, with the blanked ones showing the
     * placeholder; ImageView children are skipped whenever words are counted.
     */
    public FlowLayout answerFlow;
    /**
     * Holds one tile per blanked word in shuffled order; restoreWordTile shows an INVISIBLE tile
     * again rather than adding one, and showNextWordHint only picks VISIBLE ones.
     */
    public FlowLayout wordBankFlow;
    public ImageView continueButton;

    /**
     * Size of the blanked window: sentences of at most this many words are blanked whole, and
     * longer spans are cut to the five words ending at endWordIndex.
     */
    public final int maxVisibleWords = 5;
    public TextView questionText;
    public LinearLayout progressContainer;
    public ProgressIndicator progressIndicator;
    public ImageButton backButton;

    /**
     * Highlights the bank tile for the first still-blank slot, vibrates for 30 ms and returns
     * true; it returns false if no visible tile matches. Words are compared ignoring case. When a
     * wrong word is found, checkAnswer marks the error and false is returned.
     */
    public static boolean showNextWordHint(Lesson2Activity lesson2Activity) {
        String currTextValue = "";
        boolean check = false;
        // Counts TextView children seen so far, so it is the index in exampleWords of the slot
        // being read; ImageView children do not advance it.
        int exampleWordsIndex = -1;
        int i = 0;
        // compare the filled-in words up to the first blank; a wrong word runs the full check
        do {
            if (lesson2Activity.answerFlow.getChildAt(i) instanceof TextView) {
                exampleWordsIndex++;
                currTextValue = ((TextView) lesson2Activity.answerFlow.getChildAt(i)).getText().toString();
                if (!currTextValue.equals("_______") && !currTextValue.equalsIgnoreCase(lesson2Activity.exampleWords.get(exampleWordsIndex))) {
                    lesson2Activity.checkAnswer();
                    return check;
                }
            }
            i++;
        } while (i < lesson2Activity.answerFlow.getChildCount() && !currTextValue.equals("_______"));
        for (int j = 0; j < lesson2Activity.wordBankFlow.getChildCount(); j++) {
            if (lesson2Activity.wordBankFlow.getChildAt(j) instanceof TextView) {
                TextView row = (TextView) lesson2Activity.wordBankFlow.getChildAt(j);
                // Only a VISIBLE tile counts and the first match wins, so with duplicate words
                // only one tile is highlighted.
                if ((row.getVisibility() == View.VISIBLE) && (row.getText().toString().equalsIgnoreCase(lesson2Activity.exampleWords.get(exampleWordsIndex)))) {
                    row.setBackground(ContextCompat.getDrawable(lesson2Activity, R.drawable.card9_border_more_rounded));
                    Haptics.vibrate(lesson2Activity, 30L);
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Shows again the first INVISIBLE bank tile whose text equals the given view's text exactly
     * (case-sensitive), with the plain border new tiles get, so a hint highlight does not stay. It
     * stops at one tile, so two copies of a word come back one per call. Every bank child is cast
     * to TextView.
     */
    public static void restoreWordTile(Lesson2Activity lesson2Activity, TextView removedWordTextView) {
        String removedWord = removedWordTextView.getText().toString();
        for (int i = 0; i < lesson2Activity.wordBankFlow.getChildCount(); i++) {
            if (((TextView) lesson2Activity.wordBankFlow.getChildAt(i)).getText().toString().equals(removedWord)) {
                if (lesson2Activity.wordBankFlow.getChildAt(i).getVisibility() == View.INVISIBLE) {
                    lesson2Activity.wordBankFlow.getChildAt(i).setVisibility(View.VISIBLE);
                    lesson2Activity.wordBankFlow.getChildAt(i).setBackground(ContextCompat.getDrawable(lesson2Activity, R.drawable.card11_border));
                    break;
                }
            }
        }
    }

    /**
     * Sets currentWord from wordList at currentIndex. It asks WordRequester for that verb only
     * when the device is online and an api_key preference exists, and records the verb as a
     * Crashlytics key either way.
     */
    @Override
    public final void logQuestionWord() {
        currentWord = wordList.get(currentIndex);
        if (NetworkState.isOnline(this)) {
            SharedPreferences preferences = settings.sharedPreferences;
            String apiKey = preferences.getString("api_key", null);
            if (apiKey != null) {
                WordRequester wordRequester = WordRequester.getInstance(this);
                List<String> wordNames = Arrays.asList(currentWord.verb);
                wordRequester.request(wordNames);
            }
        }
        FirebaseCrashlytics.getInstance().setCustomKey("Lesson2.questionWord", currentWord.verb);
    }

    /**
     * Builds the question for currentWord. It clears the views and state, then picks a random
     * non-empty example and its translation index. Next it searches the example for the verb span
     * using the slash-separated variants in wordsString, and widens or cuts that span to the blank
     * window. Finally it fills answerFlow, the shuffled word bank and the translation card.
     */
    @Override
    public final void loadNextQuestion() {
        super.loadNextQuestion();
        sentenceLayout.removeAllViews();
        cardLayout.removeAllViews();
        answerFlow.removeAllViews();
        wordBankFlow.removeAllViews();

        retryButton.setVisibility(View.INVISIBLE);
        continueButton.setVisibility(View.GONE);

        // Reconnects the progress indicator listeners that checkAnswer removes after a correct
        // answer.
        setButtonsEnabled(true);

        questionIndex = 0;

        firstVisibleWord = 0;
        startWordIndex = 0;
        endWordIndex = 0;
        exampleSentence = "";
        // Empty strings are dropped from each group, and groups left empty are skipped, so the
        // random pick never lands on an empty example; at least one non-empty sentence is needed
        // for the pick below.
        ArrayList<ArrayList<String>> sentencesFiltered = new ArrayList<>();
        // The index in sentences of each kept group, which is also the index of its translation.
        ArrayList<Integer> groupIndexes = new ArrayList<>();
        for (int i = 0; i < sentences.size(); i++) {
            ArrayList<String> currSentences = sentences.get(i);
            ArrayList<String> currSentencesFiltered = new ArrayList<>();
            for (int j = 0; j < currSentences.size(); j++) {
                if (!currSentences.get(j).isEmpty()) {
                    currSentencesFiltered.add(currSentences.get(j));
                }
            }
            if (!currSentencesFiltered.isEmpty()) {
                sentencesFiltered.add(currSentencesFiltered);
                groupIndexes.add(i);
            }
        }
        int currSentencesFilteredSize = sentencesFiltered.size();
        // Math.random() is below 1, so e.g. 3 kept groups give an index of 0, 1 or 2.
        int filteredGroupIndex = (int) (Math.random() * currSentencesFilteredSize); // choose a random index for the list items to be displayed
        currSentencesFilteredSize = sentencesFiltered.get(filteredGroupIndex).size();
        int exampleIndex = (int) (Math.random() * currSentencesFilteredSize); // choose a random index for the example to be displayed from the chosen list items
        exampleSentence = sentencesFiltered.get(filteredGroupIndex).get(exampleIndex);
        // Maps back to the original group index so the translation matches the chosen sentence
        // even when earlier groups were dropped; e.g. with groups 0 and 2 kept, filtered index 1
        // gives 2.
        questionIndex = groupIndexes.get(filteredGroupIndex);

        // getting the example into an array of words
        exampleWords = new ArrayList<>(Arrays.asList(exampleSentence.split(" ")));

        // getting the words into an array
        ArrayList<String> wordsArr;

        // wordsString holds the verb's variants separated by slashes; each becomes a list through
        // normalizeWord, whose first element is used as the start prefix below.
        ArrayList<String> wordsSplit = new ArrayList<>(Arrays.asList(wordsString.split("/")));
        ArrayList<ArrayList<String>> words = new ArrayList<>();

        for (int i = 0; i < wordsSplit.size(); i++) {
            wordsArr = normalizeWord(wordsSplit.get(i));
            words.add(wordsArr);
        }
        // The same list as exampleWords, not a copy.
        ArrayList<String> exampleWordsNew = exampleWords;
        // Crashlytics keys record the variants and the example before the search runs.
        FirebaseCrashlytics.getInstance().setCustomKey("L2.findStartAndEnd:words", words.toString());
        FirebaseCrashlytics.getInstance().setCustomKey("L2.findStartAndEnd:example", exampleWordsNew.toString());
        int colonIndex = 0;
        boolean startEndReady = false, endReady = false;
        int count = 0;
        int lastWordIndex = 0;
        int variantIndex = 0;
        // Variants are tried in random order, so when several could match, the span found can
        // differ between loads.
        Collections.shuffle(words);
        // variantIndex is the index of the variant being tried. One pass is made per
        // variant until a start and end are found, the variants run out, or 100 passes are
        // reached.
        do {
            // Only sentences longer than the window are searched; shorter ones take the else
            // branch and are blanked whole.
            if (exampleWordsNew.size() > maxVisibleWords) {
                endWordIndex = 0;
                startWordIndex = 0;
                endReady = false;
                // lastWordIndex stays 0 for sentences of five words or fewer, which makes the widening loop
                // below run only once.
                lastWordIndex = exampleWordsNew.size() - 1;
                colonIndex = 0;
                // Scans right to left, so the end is found before the start.
                for (int i = exampleWordsNew.size() - 1; i >= 0; i--) {
                    // records the size of the current word variants as a Crashlytics key
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    int wordVariantsSize = words.get(variantIndex).size();
                    String wordVariantsSizeText = Integer.toString(wordVariantsSize);
                    crashlytics.setCustomKey("L2.findStartAndEnd:words.get(wordsLength).size()", wordVariantsSizeText);
                    if (words.get(variantIndex).size() > 1) {
                        FirebaseCrashlytics.getInstance().setCustomKey("L2.findStartAndEnd: check size", words.get(variantIndex).size() + " > 1");
                        String[] wordIfWordWithSpaces = words.get(variantIndex).get(words.get(variantIndex).size() - 1).split(" ");
                        ArrayList<String> wordIfWordWithSpacesList = new ArrayList<>(Arrays.asList(wordIfWordWithSpaces));
                    } else {
                        FirebaseCrashlytics.getInstance().setCustomKey("L2.findStartAndEnd: check size", words.get(variantIndex).size() + " <= 1");
                        ArrayList<String> wordIfWordWithSpacesList = words.get(variantIndex);
                    }

                    // Only words that differ from their lower-case form, i.e. that contain an
                    // upper-case letter, take part in the search.
                    if (!exampleWordsNew.get(i).equals(exampleWordsNew.get(i).toLowerCase())) {
                        // The first such word from the right with more than one character becomes
                        // the end. Later ones become the start if their first two letters match
                        // the variant's first element ignoring case. Otherwise, if they hold , ; :
                        // ? or !, they become colonIndex. E.g. in "She PUT her coat ON today" with
                        // variant "put", ON (4) is the end and PUT (2) is the start.
                        if ((endReady == false) && (exampleWordsNew.get(i).length() > 1)) {
                            endWordIndex = i;
                            endReady = true;
                        } else if (exampleWordsNew.get(i).substring(0, Math.min(exampleWordsNew.get(i).length(), 2)).toLowerCase().equals(words.get(variantIndex).get(0).substring(0, Math.min(exampleWordsNew.get(i).length(), 2)).toLowerCase())) {
                            /* the start of the word from the list is in the example */
                            startWordIndex = i;
                        } else if ((exampleWordsNew.get(i).contains(",")) || (exampleWordsNew.get(i).contains(";")) || (exampleWordsNew.get(i).contains(":")) || (exampleWordsNew.get(i).contains("?")) || (exampleWordsNew.get(i).contains("!"))) {
                            colonIndex = i;
                        }

                        // Index 0 cannot count as a found start or end, since 0 means not found;
                        // the pass stops as soon as both are set.
                        startEndReady = (startWordIndex != 0) && (endWordIndex != 0);
                        if (startEndReady) {
                            break;
                        }
                    }
                }
            } else {
                // The whole sentence, from 0 to its last index, becomes the span.
                startWordIndex = 0;
                endWordIndex = exampleWordsNew.size() - 1;
                startEndReady = true;
            }

            count++;
            variantIndex++;

        }
        while ((variantIndex < words.size()) && (count < 100) && (startEndReady != true));
        // count reaches 100 only after 100 passes, which needs at least 100 variants; the word
        // then goes to review.
        if (count >= 100) {
            saveWordForReview();
        }

        /* showing at least 4 words in the question,
         * without stepping onto the word with punctuation
         */
        int visibleLength = endWordIndex - startWordIndex + 1;
        // E.g. start 2 and end 4 give a length of 3, which is at most five, so the loop below may
        // grow the window; a longer span goes to the else branch and is cut.
        if (visibleLength <= maxVisibleWords) {
            count = 0;
            boolean longEnough = false;
            do {
                if (visibleLength < 4) {
                    // Each step grows the window by one or two words, preferring to extend the end
                    // and avoiding colonIndex where it can. The last branch stops if growing would
                    // reach colonIndex. E.g. start 2, end 4, colonIndex 0 in a long sentence: end
                    // becomes 5, and the next pass sees length 4 and stops.
                    if (endWordIndex + 1 != colonIndex) {
                        endWordIndex = endWordIndex + 1;
                    } else if ((startWordIndex > 0) && (startWordIndex - 1 != colonIndex)) {
                        startWordIndex = startWordIndex - 1;
                    } else if (endWordIndex + 2 != colonIndex) {
                        endWordIndex = endWordIndex + 2;
                    } else if (startWordIndex - 1 >= 0) {
                        startWordIndex = startWordIndex - 1;
                    } else {
                        if ((visibleLength >= maxVisibleWords) || (endWordIndex + 1 == colonIndex)) {
                            break;
                        }
                        endWordIndex = endWordIndex + 1;
                    }
                } else {
                    longEnough = true;
                }
                visibleLength = endWordIndex - startWordIndex + 1;
                count++;
            } while (!longEnough && (visibleLength < maxVisibleWords) && (endWordIndex < lastWordIndex - 1) && (count < 60));
            // Hitting the 60-step cap sends the word to review, as the search cap does.
            if (count >= 60) {
                saveWordForReview();
            }
        } else {
            // For example, end 12 gives start 8, so indexes 8 to 12 are blanked.
            startWordIndex = endWordIndex - (maxVisibleWords - 1);
        }

        ArrayList<TextView> textViewList = new ArrayList<>();

        // When the end is past index 4 and the span is under five words, the window is pulled left
        // to five words ending at endWordIndex. E.g. six words with start 2 and end 5 give
        // firstVisibleWord 1, so words 1 to 5 are blanked and word 0 stays shown.
        if ((endWordIndex > maxVisibleWords - 1) && (endWordIndex - startWordIndex < maxVisibleWords - 1)) {
            firstVisibleWord = endWordIndex - (maxVisibleWords - 1);
        } else {
            firstVisibleWord = startWordIndex;
        }

        // A dimension resource id rather than a size; every word view built below gets it.
        int questionTextSize = getQuestionTextSize();
        for (int i = 0; i < exampleWordsNew.size(); i++) {
            // endWordIndex can pass the last word after widening; e.g. a three-word sentence ends
            // with end 3, so the Math.min bound keeps the window inside the sentence.
            if ((i >= Math.max(firstVisibleWord, 0)) && (i < Math.min(exampleWordsNew.size(), endWordIndex + 1))) {
                String displayedWord = exampleWordsNew.get(i);

                // An all-caps word is lower-cased for the tile, keeping its first letter only at
                // index 0, so "NEVER" as the first word becomes "Never".
                if (WordUtils.isAllCaps(displayedWord)) {
                    if (i == 0) {
                        displayedWord = exampleWordsNew.get(i).substring(0, 1) + exampleWordsNew.get(i).toLowerCase().substring(1, exampleWordsNew.get(i).length());
                    } else {
                        displayedWord = exampleWordsNew.get(i).toLowerCase();
                    }
                }
                TextView tag = new TextView(this);
                tag.setText(displayedWord);
                tag.setTextColor(getResources().getColor(R.color.black1));
                tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp20));
                tag.setTypeface(null, Typeface.BOLD);
                tag.setPadding((int) getResources().getDimension(R.dimen.padding10), (int) getResources().getDimension(R.dimen.padding5), (int) getResources().getDimension(R.dimen.padding10), (int) getResources().getDimension(R.dimen.padding5));
                tag.setBackground(ContextCompat.getDrawable(this, R.drawable.card11_border));
                tag.setGravity(Gravity.START);
                tag.setOnClickListener(new ViewClickListener(7,
                        this,
                        tag));
                textViewList.add(tag);
                // Each slot is appended at the current child count, so answerFlow keeps the
                // sentence order.
                addWordView(false, "_______", answerFlow.getChildCount(), questionTextSize);
            } else {
                addWordView(false, exampleWordsNew.get(i), answerFlow.getChildCount(), questionTextSize);
            }
        }
        // Puts the tiles in random order rather than sentence order before they are added to the
        // bank.
        Collections.shuffle(textViewList);
        for (int i = 0; i < textViewList.size(); i++) {
            wordBankFlow.addView(textViewList.get(i));
        }


        // The sentence view stays hidden until checkAnswer fills it after a correct answer.
        sentenceLayout.setVisibility(View.GONE);

        // questionIndex is the chosen group's original index, so this is the translation for the
        // example's group.
        String translationSentence = translations.get(this.questionIndex);

        ViewBinder binder = new ViewBinder(this, false);
        BaseLessonActivity activity = baseActivity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The translation goes into a freshly inflated definition_of_usage card in its default
        // mode with the footer hidden.
        LinearLayout definitionLayout = (LinearLayout) inflater.inflate(R.layout.definition_of_usage, null, false);
        DefinitionCard definitionCard = new DefinitionCard(activity);
        definitionCard.layout = definitionLayout;
        definitionCard.setup();

        definitionCard.mode = definitionCard.defaultMode;
        definitionCard.text = translationSentence;
        tracker.update();
        definitionCard.render();

        definitionCard.footer.setVisibility(View.GONE);
        binder.bind(definitionCard.content);
        cardLayout.addView(definitionLayout);
        // Runs after all the addWordView calls above, which each restyle checkButton green, so the
        // question opens with both buttons in the plain style.
        styleButton(checkButton, false, R.drawable.card13_background, R.color.white1);
        styleButton(undoButton, false, R.drawable.card13_background, R.color.white1);
    }

    /**
     * Inserts a word view built by WordUtils at placeToAdd, then restyles checkButton with the
     * green gradient and undoButton with the plain background.
     */
    public final void addWordView(boolean needRestore, String word, int placeToAdd, int textSize) {
        answerFlow.addView(WordUtils.createWordView(this, word, textSize, needRestore), placeToAdd);
        styleButton(checkButton, true, R.drawable.card10_border_with_gradient, R.color.green2);
        styleButton(undoButton, false, R.drawable.card13_background, R.color.white1);
    }

    /**
     * Compares the TextViews in answerFlow, in order, with the space-separated words of
     * exampleSentence, ignoring case; a placeholder counts as wrong. On a full match it rebuilds
     * the sentence, highlights the verb, shows continue, updates progress and turns off the
     * progress indicator taps.
     */
    public final void checkAnswer() {
        ImageView checkIcon = new ImageView(this);
        boolean isCorrect = true;
        List<String> compare = Arrays.asList(exampleSentence.split(" "));
        ArrayList<String> compareArrayList = new ArrayList<>(compare);
        // removingIndex starts past the last child and drops to an ImageView's index when one is
        // met, so only wrong words before the first ImageView are colored red.
        int removingIndex = answerFlow.getChildCount();
        // Counts only TextViews, so it is the position in the answer key even when ImageViews sit
        // between words.
        int wordsToCheck = 0;
        for (int i = 0; i < answerFlow.getChildCount(); i++) {
            if (answerFlow.getChildAt(i) instanceof TextView) {
                TextView row = (TextView) answerFlow.getChildAt(i);
                if (!row.getText().toString().equalsIgnoreCase(compareArrayList.get(wordsToCheck))) {
                    isCorrect = false;
                    if (i < removingIndex) {
                        row.setBackgroundColor(ContextCompat.getColor(this, R.color.red5));
                        row.setTextColor(ContextCompat.getColor(this, R.color.wrong_word_text));
                    }
                }
                wordsToCheck++;
            } else {
                if ((answerFlow.getChildAt(i) instanceof ImageView)) {
                    checkIcon = (ImageView) answerFlow.getChildAt(i);
                    removingIndex = i;
                }
            }
        }


        if (isCorrect == true) {
            retryButton.setVisibility(View.VISIBLE);
            answerFlow.removeView(checkIcon);
            // All views are cleared and each example word is added again at its own index, so the
            // full sentence replaces the blanks.
            answerFlow.removeAllViews();
            for (int x = 0; x < compareArrayList.size(); x++) {
                String displayedWord = compareArrayList.get(x);
                displayedWord = displayedWord.replaceAll(" ", "");

                // All-caps words are normalized as for the bank tiles and added with needRestore
                // true; other words are added with false.
                if (WordUtils.isAllCaps(displayedWord)) {
                    if (x == 0) {
                        displayedWord = displayedWord.substring(0, 1) + displayedWord.toLowerCase().substring(1, displayedWord.length());
                    } else {
                        displayedWord = displayedWord.toLowerCase();
                    }
                    addWordView(true, displayedWord, x, getQuestionTextSize());
                } else {
                    addWordView(false, displayedWord, x, getQuestionTextSize());
                }
            }
            answerFlow.setOnLongClickListener(new ViewLongClickListener(this, 1));


            LinearLayout exampleLayout = sentenceLayout;
            BaseLessonActivity activity = baseActivity;
            // An exception while building the highlighter is printed and swallowed, so the
            // continue button and progress update below still run; the smaller size is 0.8 times
            // lesson_card_text_size.
            try {
                float largerSize = activity.getResources().getDimension(R.dimen.lesson_card_text_size);
                float smallerSize = activity.getResources().getDimension(R.dimen.lesson_card_text_size) * 0.8f;
                wordHighlighter = new WordHighlighter(activity,
                        exampleLayout, largerSize, smallerSize);
                exampleLayout.removeAllViews();
                wordHighlighter.word = currentWord;
                wordHighlighter.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The sentence view is shown only while the translation card is visible.
            if (cardLayout.getVisibility() == View.VISIBLE) {
                sentenceLayout.setVisibility(View.VISIBLE);
            }

            continueButton.setVisibility(View.VISIBLE);
            updateProgress();
            // The progress indicator taps stay off until loadNextQuestion turns them back on.
            setButtonsEnabled(false);
        }
    }

    /**
     * Picks a text size resource by the example's length: up to 90 characters gives sp22, up to
     * 130 gives sp20, and longer gives sp18; e.g. a 100-character sentence gets sp20.
     */
    public final int getQuestionTextSize() {
        int questionTextSize = R.dimen.sp18;
        if (exampleSentence.length() <= 90) {
            questionTextSize = R.dimen.sp22;
        } else if (exampleSentence.length() <= 130) {
            questionTextSize = R.dimen.sp20;
        }
        return questionTextSize;
    }

    /**
     * Adds currentWord to LessonData's review set, where a repeat has no effect since it is a
     * HashSet. Any exception is printed and swallowed, and moveToNext is called afterwards.
     * loadNextQuestion calls this when a cap is hit and keeps building the current question after
     * it returns.
     */
    public final void saveWordForReview() {
        try {
            HashSet<PhrasalVerb> currentSetOfWordsForReviewing = LessonData.instance.wordsForReview;
            currentSetOfWordsForReviewing.add(currentWord);
            LessonData.instance.wordsForReview = currentSetOfWordsForReviewing;
        } catch (Exception e) {
            e.printStackTrace();
        }
        moveToNext();
    }

    /**
     * Points wordList at LessonData's lesson2Words and shuffles that list in place, so the shared
     * list's order changes too.
     */
    public void shuffleWords() {
        Collections.shuffle(wordList = LessonData.instance.lesson2Words);
    }

    /**
     * Attaches LessonClickListener codes 2 and 3 to the progress label and steps, or removes both
     * listeners when false.
     */
    public final void setButtonsEnabled(boolean isEnabled) {
        if (isEnabled) {
            progressIndicator.labelView.setOnClickListener(new LessonClickListener(this, 2));
            progressIndicator.stepsLayout.setOnClickListener(new LessonClickListener(this, 3));
        } else {
            progressIndicator.labelView.setOnClickListener(null);
            progressIndicator.stepsLayout.setOnClickListener(null);
        }
    }

    /**
     * Ignores titleName and always passes the lesson2_title string, so a subclass calling this
     * with any value gets the same title.
     */
    @Override
    public void setActionBarTitle(String titleName) {
        super.setActionBarTitle(getResources().getString(R.string.lesson2_title));
    }

    public void onClickCheck(View v) {
        checkAnswer();
    }

    /**
     * Marks the word just answered as learned before moveToNext changes currentWord.
     */
    public void onClickContinue(View v) {
        markLearned(currentWord);
        moveToNext();
    }

    /**
     * Binds the views, plus the back (code 0) and retry (code 1) listeners, before
     * loadNextQuestion clears and fills them. shuffleWords must run before the size reads because
     * it assigns wordList. The progress indicator gets two steps per word; e.g. 8 words give 16.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson2);
        initGuideLayout(findViewById(R.id.guideConstraintlayoutInclude));

        questionText = findViewById(R.id.questionText);
        sentenceLayout = findViewById(R.id.sentence);
        cardLayout = findViewById(R.id.card);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new LessonClickListener(this, 0));
        retryButton = findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new LessonClickListener(this, 1));
        answerFlow = findViewById(R.id.answerFlow);
        wordBankFlow = findViewById(R.id.wordBankFlow);
        continueButton = findViewById(R.id.continueButton);
        progressContainer = findViewById(R.id.progressContainerLesson2);
        checkButton = findViewById(R.id.checkButton);
        undoButton = findViewById(R.id.undoButton);

        shuffleWords();
        BaseLessonActivity.wordsCount = wordList.size();
        int progressIndicatorTotal = wordList.size() * 2;
        progressIndicator = new ProgressIndicator(this, progressContainer, progressIndicatorTotal);
        progressIndicator.refresh(progressIndicator.stepsLayout.getChildCount());
        loadNextQuestion();
    }

    /**
     * Shows the five Lesson 2 guide steps through GuideHelper in the order listed.
     */
    @Override
    public final void showGuide() {
        BaseLessonActivity activity = baseActivity;
        (new GuideHelper(activity)).showSteps(
                Guide.LESSON2_READ_QUESTION,
                Guide.LESSON2_ANSWER,
                Guide.LESSON2_DESCRIPTION,
                Guide.LESSON2_TIP,
                Guide.LESSON2_UNDO
        );
    }

    /**
     * Ends the lesson in order: session tracking, a possible reminder, the stored lesson count
     * with its analytics event, and then a return to MainActivity.
     */
    @Override
    public void finishLessonAndExit() {
        Toast.makeText(this, "", Toast.LENGTH_LONG);

        SessionTracker.onLessonFinished(this);
        // A reminder is considered only with reminders on and at least one stored notification.
        if (reminderSettings.isEnabled()) {
            NotificationData.load(this);
            if (!NotificationData.getNotifications().isEmpty()) {
                // Minutes since the last notification are the millisecond difference divided by
                // 60,000; e.g. 1,500,000 ms gives 25, which is over 20, so a reminder is
                // scheduled.
                long currentTimestamp = Calendar.getInstance().getTimeInMillis();
                long lastNotificationTime = NotificationData.getLastNotificationTime();
                long diff = currentTimestamp - lastNotificationTime;
                diff /= 60 * 1000;

                if (diff > 20) {
                    ReminderScheduler.getInstance(this).schedule(this);
                }
            }

        }
        AppPreferences prefs = AppPreferences.get(this);
        // The count defaults to 0, so the first finished lesson stores 1 and logs 1 in the
        // lesson_done event.
        int lessonDoneCount = prefs.sharedPreferences.getInt("lesson_done_count", 0);
        int lessonDoneCountNew = lessonDoneCount + 1;
        prefs.sharedPreferences.edit().putInt("lesson_done_count", lessonDoneCountNew).apply();
        AnalyticsLogger analyticsLogger = prefs.analyticsLogger;
        Bundle userBundle = AnalyticsLogger.createCountBundle(lessonDoneCountNew);
        analyticsLogger.firebaseAnalytics.logEvent("lesson_done", userBundle);

        Intent mainPage = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TOP brings MainActivity forward, and finish removes this lesson.
        mainPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainPage);
        finish();
    }

    /**
     * True once currentIndex has passed the last index; e.g. with 10 words it turns true at 10.
     */
    @Override
    public boolean isLastQuestion() {
        return currentIndex > wordList.size() - 1;
    }

    /**
     * Builds five GuideView targets over the sentence, the word bank, the back button, the
     * progress area and the check button. It then starts the sequence through DeferredAction code
     * 7 after 2000 ms, using a Handler on the calling thread's looper.
     */
    @Override
    public final void showTutorial() {
        BaseLessonActivity activity = baseActivity;
        GuideHelper guide = new GuideHelper(activity);
        guide.prepare();
        GuideView[] steps = {
                guide.createTarget(activity, answerFlow, Guide.LESSON2_READ_QUESTION, 0),
                guide.createTarget(activity, wordBankFlow, Guide.LESSON2_ANSWER, 0),
                guide.createTarget(activity, backButton, Guide.LESSON2_DESCRIPTION, 0),
                guide.createTarget(activity, progressContainer, Guide.LESSON2_TIP, 0),
                guide.createTarget(activity, checkButton, Guide.LESSON1_CHECK, 0)
        };
        GuideSequence sequence = new GuideSequence(steps, guide);
        new Handler().postDelayed(new DeferredAction(sequence, 7),
                2000);
    }
}
