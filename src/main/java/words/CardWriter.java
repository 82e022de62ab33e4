/*
 * Builds one word's card inside the given layout from the current word. The first row holds the
 * bold verb and a speaker image that reads the verb aloud; below it come the first definition and
 * the first example sentence, both at 80% of the main text size. The caller sets word before each
 * call to write. write only appends views and does not clear the layout, so repeated calls stack
 * cards one under another. The example goes through highlight, which turns the all-capital verb
 * tokens back into ordinary words and marks them bold and green.
 */
package words;

import android.app.Activity;
import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltario.phrasalverbs.R;

import helpers.TtsManager;
import model.PhrasalVerb;
import utils.WordUtils;

/**
 * Writes a word's card into a layout: the verb with a speaker image that speaks it, its first
 * definition and its first example with the verb's words highlighted.
 */
public class CardWriter {
    public final Activity activity;
    public final LinearLayout layout;
    /**
     * Must be set before write, which reads verb, definitions and examples from it with no null
     * checks.
     */
    public PhrasalVerb word;
    /**
     * Both sizes are in pixels: setTextSize uses COMPLEX_UNIT_PX, and imageSize is the speaker's
     * height and, halved, its start margin.
     */
    private final float textSize;
    private final float imageSize;

    public CardWriter(Activity activity, LinearLayout layout, float textSize, float imageSize) {
        this.activity = activity;
        this.layout = layout;
        this.textSize = textSize;
        this.imageSize = imageSize;
    }

    public void write() {
        // Alternatives stored as "a/b" are shown as "a, b", and this same text is what the speaker
        // reads aloud.
        String verb = word.verb.replace("/", ", ");
        LinearLayout verbRow = new LinearLayout(activity);
        verbRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView verbView = text(verb, textSize);
        verbView.setTypeface(null, Typeface.BOLD);
        verbRow.addView(verbView);
        ImageView speaker = new ImageView(activity);
        speaker.setImageResource(R.drawable.ic_speaker);
        speaker.setContentDescription(activity.getString(R.string.speak));
        speaker.setOnClickListener(v -> speak(verb));
        speaker.setAdjustViewBounds(true); // as wide as its word needs at that height
        // A 40 px imageSize, for example, gives a 40 px high speaker with a 20 px gap after the
        // verb.
        LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) imageSize);
        size.setMarginStart((int) (imageSize / 2));
        verbRow.addView(speaker, size);
        layout.addView(verbRow);
        if (!word.definitions.isEmpty()) {
            layout.addView(text(word.definitions.get(0), textSize * 0.8f));
        }
        // examples is a list of lists, so both the outer list and its first entry are checked
        // before get(0).
        if (!word.examples.isEmpty() && !word.examples.get(0).isEmpty()) {
            layout.addView(text(highlight(word.examples.get(0).get(0)), textSize * 0.8f));
        }
    }

    private void speak(String text) {
        // get is called before the static textToSpeech field is read, and its return value is
        // unused; QUEUE_FLUSH cuts off any speech still playing.
        TtsManager.get(activity);
        TtsManager.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "word");
    }

    private TextView text(CharSequence text, float size) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        view.setTextColor(ContextCompat.getColor(activity, R.color.black1));
        return view;
    }

    /** The sentence with the words in capitals lowered, bold and coloured. */
    private CharSequence highlight(String sentence) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // Splits on single spaces: a double space gives an empty token, which isAllCaps rejects
        // and which is appended as is, so the spacing survives.
        for (String token : sentence.split(" ")) {
            if (text.length() > 0) {
                text.append(' ');
            }
            int start = text.length();
            if (WordUtils.isAllCaps(token)) {
                // The sentence's first word keeps its capital, so a leading "GAVE" becomes "Gave"
                // while a later "UP" becomes "up".
                text.append(start == 0 ? token.charAt(0) + token.substring(1).toLowerCase() : token.toLowerCase());
                // Both spans cover only the word just appended, from start to the new length;
                // EXCLUSIVE_EXCLUSIVE stops them from spreading over text appended later.
                text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.green2)),
                        start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.append(token);
            }
        }
        return text;
    }
}
