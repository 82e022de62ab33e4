package com.veltario.phrasalverbs.guide;

/** The stored state of one guide: whether the user has dismissed it. */
public class GuideState {
    private final Guide guide;
    private boolean hidden;

    public GuideState(Guide guide, boolean hidden) {
        this.guide = guide;
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
