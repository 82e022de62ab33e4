package com.veltario.phrasalverbs.guide;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import data.AppPrefs;

/**
 * Shows its guides one after another: the next when the previous is dismissed (GuideDataManager
 * has then stored it as hidden). Missing targets (hidden guides, views off screen) are skipped.
 * Nothing shows while the "show guide" setting is off.
 */
public class GuideSequence implements OnGuideHiddenListener {
    private final GuideView[] targets;
    private final GuideHelper helper;
    private int next;

    public GuideSequence(GuideView[] targets, GuideHelper helper) {
        this.targets = targets;
        this.helper = helper;
    }

    public void start() {
        if (!AppPrefs.instance.isShowGuide(helper.activity)) {
            return;
        }
        helper.dataManager.addListener(this);
        showNext();
    }

    @Override
    public void onGuideHidden(Guide guide) {
        showNext();
    }

    private void showNext() {
        while (next < targets.length && targets[next] == null) {
            next++;
        }
        if (next < targets.length) {
            targets[next++].show();
        }
    }
}
