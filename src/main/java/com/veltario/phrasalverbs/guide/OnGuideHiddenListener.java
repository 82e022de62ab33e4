package com.veltario.phrasalverbs.guide;

/** Told by GuideDataManager when the user dismisses a guide. */
public interface OnGuideHiddenListener {
    void onGuideHidden(Guide guide);
}
