package com.veltario.phrasalverbs.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltario.phrasalverbs.MainActivity;
import com.veltario.phrasalverbs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import managers.AppPreferences;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import tasks.DeferredAction;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private MainActivity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        showGuide(true);
    }

    private void showGuide(boolean on) {
        AppPreferences.get(activity).sharedPreferences.edit().putBoolean("show_guide", on).commit();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /** The guide overlay on screen, or null. */
    private GuideView overlay() {
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof GuideView ? (GuideView) last : null;
    }

    private String overlayTitle() {
        ViewGroup box = (ViewGroup) overlay().getChildAt(1);
        return ((TextView) box.getChildAt(0)).getText().toString();
    }

    @Test
    public void sequenceShowsTargetsOneAfterAnotherAndEachStaysHidden() {
        GuideHelper helper = new GuideHelper(activity);
        helper.prepare();
        GuideView[] targets = {
                helper.createTarget(activity, view(R.id.howItWorksButton), Guide.LESSON1_QUESTION, 0),
                helper.createTarget(activity, view(R.id.my_toolbar), Guide.TEST_SCORE, 0),
                helper.createTarget(activity, view(R.id.exitButton), Guide.LESSON1_CHECK, 0)
        };
        new DeferredAction(new GuideSequence(targets, helper), 7).run();

        assertEquals(activity.getString(R.string.guide_lesson1_question_title), overlayTitle());
        overlay().performClick();
        assertEquals(activity.getString(R.string.guide_test_score_title), overlayTitle());
        overlay().performClick();
        assertEquals(activity.getString(R.string.guide_lesson1_check_title), overlayTitle());
        overlay().performClick();
        assertNull(overlay());

        // Read back from the stored flags: the dismissed guides build nothing any more.
        GuideHelper again = new GuideHelper(activity);
        again.prepare();
        assertTrue(new GuideDataManager(activity).isGuideHidden(Guide.TEST_SCORE));
        assertNull(again.createTarget(activity, view(R.id.exitButton), Guide.LESSON1_CHECK, 0));
        assertFalse(new GuideDataManager(activity).isGuideHidden(Guide.LESSON1_ANSWER));
    }

    @Test
    public void hiddenGuidesAreSkippedAndShowStepsBringsThemBack() {
        GuideHelper helper = new GuideHelper(activity);
        helper.prepare();
        new GuideDataManager(activity).setGuideHidden(Guide.LESSON2_TIP, true);
        helper = new GuideHelper(activity);
        GuideView[] targets = {
                helper.createTarget(activity, view(R.id.howItWorksButton), Guide.LESSON2_TIP, 0),
                helper.createTarget(activity, view(R.id.exitButton), Guide.LESSON2_UNDO, 0)
        };
        assertNull(targets[0]);
        new GuideSequence(targets, helper).start();
        assertEquals(activity.getString(R.string.guide_lesson2_undo_title), overlayTitle());
        overlay().performClick();

        new GuideHelper(activity).showSteps(Guide.LESSON2_TIP, Guide.LESSON2_UNDO);
        GuideHelper after = new GuideHelper(activity);
        assertNotNull(after.createTarget(activity, view(R.id.exitButton), Guide.LESSON2_TIP, 0));
        assertNotNull(after.createTarget(activity, view(R.id.exitButton), Guide.LESSON2_UNDO, 0));
    }

    @Test
    public void nothingShowsWhenTheGuideIsOffOrTheViewIsNotOnScreen() {
        showGuide(false);
        GuideHelper helper = new GuideHelper(activity);
        helper.prepare();
        new GuideSequence(new GuideView[]{
                helper.createTarget(activity, view(R.id.exitButton), Guide.TEST_CHECK, 0)}, helper).start();
        assertNull(overlay());

        view(R.id.exitButton).setVisibility(View.GONE);
        assertNull(helper.createTarget(activity, view(R.id.exitButton), Guide.TEST_CHECK, 0));
    }

    @Test
    public void aGuideDismissedBeforePrepareIsNotStored() {
        GuideHelper helper = new GuideHelper(activity);
        GuideView target = helper.createTarget(activity, view(R.id.exitButton), Guide.TEST_ANSWER, 0);
        new GuideSequence(new GuideView[]{target}, helper).start();
        overlay().performClick();
        assertNull(overlay());
        assertFalse(new GuideDataManager(activity).isGuideHidden(Guide.TEST_ANSWER));
    }
}
