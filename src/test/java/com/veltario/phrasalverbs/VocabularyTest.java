/*
 * Robolectric tests for the vocabulary screens: the hub's level counts, the level screen with its
 * statistics, filters and mark-all menu actions, the premium banner, the back path through an
 * interstitial, and the group screen opened by a vocabulary name. Progress is written straight
 * into table_words_progress, and screens are built with the intent extras the hub would send.
 * Cards are read back by creating and binding view holders through each list's adapter, so the
 * checks see exactly the text the adapter binds. setUp loads the vocabulary, empties the billing
 * purchases so premium starts off, and clears the log the ad checks read.
 */
package com.veltario.phrasalverbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.revenuecat.purchases.Purchases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import data.Vocabulary;
import helpers.DatabaseHelper;
import managers.BillingManager;

@RunWith(RobolectricTestRunner.class)
public class VocabularyTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Word indexes of the first basic group, which most tests use as known words.
     */
    private List<Integer> basic0;

    @Before
    public void setUp() {
        BillingManager.getInstance(app);
        // Idling runs the work BillingManager posts on creation before its purchase list is
        // emptied.
        idle();
        BillingManager.getInstance(app).purchases.clear();
        Vocabulary.load(app);
        basic0 = Vocabulary.instance.getBasicWords().get(0);
        // Clearing the log last means the ad checks see only lines written during the test.
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void progress(int index, int isLearning, int repeats) {
        // Sets both progress columns for one row, where _id equals the word index; the helper is
        // closed after the single update.
        DatabaseHelper helper = new DatabaseHelper(app, DatabaseHelper.PROGRESS_DB, 1);
        ContentValues values = new ContentValues();
        values.put("is_learning", isLearning);
        values.put("repeat_calc", repeats);
        helper.getWritableDatabase().update("table_words_progress", values, "_id = ?", new String[]{"" + index});
        helper.close();
    }

    private int isLearning(int index) {
        // readProgress gives one row per word index; column 0 is is_learning, where 1 is learning
        // and 0 skipped.
        return Vocabulary.readProgress(app)[index][0];
    }

    private static String word(int index, String state) {
        return Vocabulary.instance.getWord(index) + ":" + state;
    }

    private VocsActivity level(String name) {
        Intent intent = new Intent(app, VocsActivity.class).putExtra("vocabularyName", name);
        return Robolectric.buildActivity(VocsActivity.class, intent).setup().get();
    }

    /** The cards of the screen's list as its adapter binds them ("word:state" each), ads left out. */
    private static List<List<String>> shown(Activity activity, int listId) {
        // Each position gets a fresh holder of its view type, bound as the list would bind it, so
        // no layout pass is needed.
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<List<String>> cards = new ArrayList<>();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(p));
            adapter.bindViewHolder(holder, p);
            // Ads are skipped, so card indexes here differ from adapter positions.
            if (holder.itemView instanceof AdView) {
                continue;
            }
            List<String> words = new ArrayList<>();
            ViewGroup card = (ViewGroup) holder.itemView;
            for (int i = 0; i < card.getChildCount(); i++) {
                View row = card.getChildAt(i);
                // A plain TextView row gives its text with line breaks turned into ':'; any other
                // row is a word row read from its switch and state labels as word:state.
                words.add(row instanceof TextView ? ((TextView) row).getText().toString().replace('\n', ':')
                        : text(row, R.id.word_switch) + ":" + text(row, R.id.word_state));
            }
            cards.add(words);
        }
        return cards;
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void hubCountsTheLevelAndItsScreenShowsCountsAndGroupsWithAdsBetween() {
        List<ArrayList<Integer>> basic = Vocabulary.instance.getBasicWords();
        // Three rows of the first basic group and one of the second are changed; the screen below
        // shows the 12-repeat word as mastered, the 11-repeat word as learned and the 1-repeat
        // skipped word as skipped, and the hub reports 2 learned and 2 mastered.
        progress(basic0.get(0), 1, 12);
        progress(basic0.get(1), 1, 11);
        progress(basic0.get(2), 0, 1);
        progress(basic.get(1).get(0), 1, 20);
        MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        hub.findViewById(R.id.basicLevelButton).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // The total is the sizes of all basic groups summed.
        int total = basic.stream().mapToInt(List::size).sum();
        assertEquals("Basic", intent.getStringExtra("vocabularyName"));
        assertEquals(total, intent.getIntExtra("totalWords", -1));
        assertEquals(2, intent.getIntExtra("learnedWords", -1));
        assertEquals(2, intent.getIntExtra("masteredWords", -1));

        VocsActivity vocs = Robolectric.buildActivity(VocsActivity.class, intent).setup().get();
        assertEquals("Basic", vocs.getSupportActionBar().getTitle());
        View statistics = vocs.findViewById(R.id.statistics);
        // The statistics strip uses logo_black as a plain ColorDrawable.
        assertEquals(app.getColor(R.color.logo_black), ((ColorDrawable) statistics.getBackground()).getColor());
        assertEquals(total + " 2 2", text(statistics, R.id.words_total) + " "
                + text(statistics, R.id.words_learned) + " " + text(statistics, R.id.words_mastered));
        // The first card's rows follow the group's word order, and the untouched fourth word reads
        // new.
        assertEquals(List.of(word(basic0.get(0), "mastered"), word(basic0.get(1), "learned"),
                word(basic0.get(2), "skipped"), word(basic0.get(3), "new")), shown(vocs, R.id.rv).get(0).subList(0, 4));
        assertEquals(basic.size(), shown(vocs, R.id.rv).size());
        // One ad sits between each pair of groups, so n groups give 2n - 1 adapter items: 10
        // groups would give 19, of which shown() keeps 10.
        assertEquals(basic.size() * 2 - 1, ((RecyclerView) vocs.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void filtersKeepTheirWordsDropEmptyGroupsAndASwitchSkipsAWord() {
        // Progress is written after the screen opens, so the filters below must see rows changed
        // since start.
        VocsActivity vocs = level("Basic");
        progress(basic0.get(0), 1, 12);
        progress(basic0.get(1), 1, 1);
        progress(basic0.get(2), 1, 11);
        RecyclerView list = vocs.findViewById(R.id.rv);
        // View type 0 at position 0 is the first group's card; its child 3 holds basic0.get(3),
        // and clicking that switch writes is_learning 0.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        ((ViewGroup) holder.itemView).getChildAt(3).findViewById(R.id.word_switch).performClick();
        assertEquals(0, isLearning(basic0.get(3)));

        shadowOf(vocs).clickMenuItem(R.id.action_show_mastered);
        // Each filter keeps only its own words and drops groups left empty, so only the first card
        // remains; repeats of 1 and 11 both count as learned.
        assertEquals(List.of(List.of(word(basic0.get(0), "mastered"))), shown(vocs, R.id.rv));
        shadowOf(vocs).clickMenuItem(R.id.action_show_learned);
        assertEquals(List.of(List.of(word(basic0.get(1), "learned"), word(basic0.get(2), "learned"))), shown(vocs, R.id.rv));
        shadowOf(vocs).clickMenuItem(R.id.action_show_skipped);
        assertEquals(List.of(List.of(word(basic0.get(3), "skipped"))), shown(vocs, R.id.rv));
    }

    @Test
    public void selectAndCancelAllSetEveryWordOfTheLevelOnlyAndShowAllAgain() {
        VocsActivity vocs = level("Advanced");
        // The mastered filter is set first, so the size check below shows cancel-all brings every
        // group back.
        shadowOf(vocs).clickMenuItem(R.id.action_show_mastered);
        shadowOf(vocs).clickMenuItem(R.id.action_cancel_all);
        ArrayList<ArrayList<Integer>> advanced = Vocabulary.instance.getAdvancedWords();
        advanced.forEach(group -> group.forEach(index -> assertEquals(0, isLearning(index))));
        // A basic word stays at 1, so cancel-all changes only this level's words.
        assertEquals(1, isLearning(basic0.get(0)));
        assertEquals(advanced.size(), shown(vocs, R.id.rv).size());
        shadowOf(vocs).clickMenuItem(R.id.action_select_all);
        advanced.forEach(group -> group.forEach(index -> assertEquals(1, isLearning(index))));
    }

    @Test
    public void bannerOpensPremiumAndBackGoesHomeThroughTheAdUnlessPremium() {
        VocsActivity vocs = level("Intermediate");
        // The banner starts PremiumActivity.
        vocs.findViewById(R.id.vocs_go_premium).performClick();
        assertEquals(PremiumActivity.class.getName(), next(vocs));
        idle();
        vocs.onBackPressed();
        // Back shows the interstitial, which writes a message starting with show under its log
        // tag.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAdStandIn").stream().anyMatch(l -> l.msg.startsWith("show")));
        // Nothing has started yet; the move to the hub waits until the main looper runs the posted
        // work.
        assertNull(shadowOf(vocs).getNextStartedActivity());
        idle();
        assertEquals(MainActivity.class.getName(), next(vocs));

        // With premium marked bought and BillingManager refreshed, the banner is hidden and back
        // goes straight to the hub with nothing logged for the ad.
        Purchases.getSharedInstance().markBought("premium");
        BillingManager.getInstance(app).refresh();
        idle();
        ShadowLog.clear();
        VocsActivity paid = level("Intermediate");
        assertFalse(paid.findViewById(R.id.vocs_go_premium).isShown());
        paid.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(paid));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAdStandIn").isEmpty());
        // Purchases are emptied again so premium does not reach later tests.
        BillingManager.getInstance(app).purchases.clear();
    }

    @Test
    public void groupScreenShowsTheNamedVocabularyFiltersAndMarksAll() {
        int mastered = Vocabulary.instance.getBasicWords().get(1).get(0);
        progress(mastered, 1, 12);
        // vocabularyName holds a string resource id, shown as its text in the title, and the two
        // counts come from the extras, 10 and 1.
        Intent intent = new Intent(app, VocActivity.class).putExtra("vocabularyName", R.string.q_pv)
                .putExtra("totalWords", 10).putExtra("masteredWords", 1);
        VocActivity voc = Robolectric.buildActivity(VocActivity.class, intent).setup().get();
        assertEquals("Basic phrasal verbs", voc.getSupportActionBar().getTitle());
        View statistics = voc.findViewById(R.id.wordsStatisticsLayout);
        assertEquals("10 1", text(statistics, R.id.allWordsCount) + " " + text(statistics, R.id.masteredWordsCount));
        // The banner container's first child is an AdView.
        assertTrue(((ViewGroup) voc.findViewById(R.id.bannerContainerLayout)).getChildAt(0) instanceof AdView);
        assertEquals(word(basic0.get(0), "new"), shown(voc, R.id.recycler_view).get(0).get(0));
        // The strongly filter leaves only the 12-repeat word; the two all modes then write
        // is_learning 0 and 1 across the shown words.
        shadowOf(voc).clickMenuItem(R.id.showStronglyMode);
        assertEquals(List.of(List.of(word(mastered, "mastered"))), shown(voc, R.id.recycler_view));
        shadowOf(voc).clickMenuItem(R.id.notLearnedAllMode);
        assertEquals(0, isLearning(basic0.get(0)));
        shadowOf(voc).clickMenuItem(R.id.learnedAllMode);
        assertEquals(1, isLearning(basic0.get(0)));

        // Without extras the screen falls back to the advanced vocabulary, titled and listed from
        // its first group.
        voc = Robolectric.buildActivity(VocActivity.class).setup().get();
        assertEquals("Advanced phrasal verbs", voc.getSupportActionBar().getTitle());
        int advanced0 = Vocabulary.instance.getAdvancedWords().get(0).get(0);
        assertEquals(word(advanced0, "new"), shown(voc, R.id.recycler_view).get(0).get(0));
    }
}
