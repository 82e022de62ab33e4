package com.veltario.phrasalverbs.guide;

import android.app.Activity;
import android.view.View;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/** Builds a screen's guides over GuideDataManager's hidden flags. */
public class GuideHelper {
    final Activity activity;
    final GuideDataManager dataManager;

    public GuideHelper(Activity activity) {
        this.activity = activity;
        dataManager = new GuideDataManager(activity);
    }

    /** Gives every guide a flag on first use, so a dismissed guide can be stored as hidden. */
    public void prepare() {
        dataManager.initGuideData();
    }

    /** Lets the given guides show again. */
    public void showSteps(Guide... guides) {
        dataManager.resetGuides(guides);
    }

    /** The guide over the view, not yet shown; null when it is hidden or the view is not on screen. */
    public GuideView createTarget(Activity activity, View view, Guide guide, int colorNum) {
        return dataManager.createGuide(activity, view, guide, colorNum, 0);
    }
}
