/*
 * Fixes the set of guides as enum constants, each bound when the class loads to two string
 * resource ids: one for the guide's title and one for its description. The other classes of this
 * package name a guide by its constant. GuideHelper.createTarget and GuideHelper.showSteps take
 * one, GuideState keeps one, and OnGuideHiddenListener receives the one the user dismissed.
 */
package com.veltario.phrasalverbs.guide;

import com.veltario.phrasalverbs.R;

/**
 * Every guide the app shows over a screen, one constant for each key of the settings' tooltip list
 * (the key in capitals: "Lesson1_check" is LESSON1_CHECK), with its title and description.
 */
public enum Guide {
    /**
     * The constants are grouped by the screen they explain: the learn fragment, the vocabulary
     * screens, the tests, then lessons 0, 1 and 2.
     */
    LEARN_FRAGMENT_GOAL(R.string.guide_learn_fragment_goal_title, R.string.guide_learn_fragment_goal_description),
    LEARN_FRAGMENT_FLASHCARD(R.string.guide_learn_fragment_flashcard_title, R.string.guide_learn_fragment_flashcard_description),
    VOCS_ENABLE_WORD(R.string.guide_vocs_enable_word_title, R.string.guide_vocs_enable_word_description),
    VOCS_ENABLE_LEVEL(R.string.guide_vocs_enable_level_title, R.string.guide_vocs_enable_level_description),
    VOCS_OPEN_VOC(R.string.guide_vocs_open_voc_title, R.string.guide_vocs_open_voc_description),
    TEST_FRAGMENT_OPEN_TEST(R.string.guide_test_fragment_open_test_title, R.string.guide_test_fragment_open_test_description),
    TEST_QUESTION(R.string.guide_test_question_title, R.string.guide_test_question_description),
    TEST_ANSWER(R.string.guide_test_answer_title, R.string.guide_test_answer_description),
    TEST_CHECK(R.string.guide_test_check_title, R.string.guide_test_check_description),
    TEST_SCORE(R.string.guide_test_score_title, R.string.guide_test_score_description),
    LESSON0_WORD(R.string.guide_lesson0_word_title, R.string.guide_lesson0_word_description),
    LESSON0_MEANING(R.string.guide_lesson0_meaning_title, R.string.guide_lesson0_meaning_description),
    LESSON0_EXAMPLE(R.string.guide_lesson0_example_title, R.string.guide_lesson0_example_description),
    LESSON0_LONG_PRESS(R.string.guide_lesson0_long_press_title, R.string.guide_lesson0_long_press_description),
    LESSON0_SKIP(R.string.guide_lesson0_skip_title, R.string.guide_lesson0_skip_description),
    LESSON0_CONTINUE(R.string.guide_lesson0_continue_title, R.string.guide_lesson0_continue_description),
    LESSON1_QUESTION(R.string.guide_lesson1_question_title, R.string.guide_lesson1_question_description),
    LESSON1_ANSWER(R.string.guide_lesson1_answer_title, R.string.guide_lesson1_answer_description),
    LESSON1_CHECK(R.string.guide_lesson1_check_title, R.string.guide_lesson1_check_description),
    LESSON2_READ_QUESTION(R.string.guide_lesson2_read_question_title, R.string.guide_lesson2_read_question_description),
    LESSON2_ANSWER(R.string.guide_lesson2_answer_title, R.string.guide_lesson2_answer_description),
    LESSON2_DESCRIPTION(R.string.guide_lesson2_description_title, R.string.guide_lesson2_description_description),
    LESSON2_TIP(R.string.guide_lesson2_tip_title, R.string.guide_lesson2_tip_description),
    LESSON2_UNDO(R.string.guide_lesson2_undo_title, R.string.guide_lesson2_undo_description);

    /**
     * Both fields hold R.string ids, not text, so the wording comes from the app's string
     * resources and is looked up by whatever shows the guide.
     */
    private final int titleResId;
    private final int descriptionResId;

    /**
     * Runs once for each constant; both ids are final, so they never change afterwards.
     */
    Guide(int titleResId, int descriptionResId) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }

    /**
     * Pairs with getDescriptionResId; each returns the id given to the constant and nothing
     * resolved.
     */
    public int getTitleResId() {
        return titleResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }
}
