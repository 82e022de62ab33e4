package components;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltario.phrasalverbs.R;

import base.BaseLessonActivity;

/**
 * The card of a definition (layout definition_of_usage): a title, the text and a footer. In the
 * default mode the title reads "Meaning".
 */
public class DefinitionCard {
    public static final int MODE_MEANING = 0;

    public final BaseLessonActivity activity;
    public LinearLayout layout;
    public int defaultMode = MODE_MEANING;
    public int mode = MODE_MEANING;
    public String text = "";
    public TextView title;
    public TextView content;
    public View footer;

    public DefinitionCard(BaseLessonActivity activity) {
        this.activity = activity;
    }

    /** Finds the card's views in layout. */
    public void setup() {
        title = layout.findViewById(R.id.definitionTitle);
        content = layout.findViewById(R.id.definitionText);
        footer = layout.findViewById(R.id.definitionFooter);
    }

    public void render() {
        if (mode == MODE_MEANING) {
            title.setText(R.string.meaning);
        }
        content.setText(text);
    }
}
