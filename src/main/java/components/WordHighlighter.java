package components;

import android.widget.LinearLayout;

import base.BaseLessonActivity;
import words.CardWriter;

/** The word's card under a lesson's sentence: the same card as CardWriter writes. */
public class WordHighlighter extends CardWriter {
    public WordHighlighter(BaseLessonActivity activity, LinearLayout layout, float largerSize, float smallerSize) {
        super(activity, layout, largerSize, smallerSize);
    }

    public void show() {
        write();
    }
}
