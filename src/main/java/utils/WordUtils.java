package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltario.phrasalverbs.R;

/** Words of an example sentence: the verb's words are written in capitals. */
public class WordUtils {

    /** True for a word of the phrasal verb: two or more letters, none of them lower case ("UP", "GAVE,"). */
    public static boolean isAllCaps(String word) {
        int letters = 0;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (Character.isLetter(c)) {
                if (Character.isLowerCase(c)) {
                    return false;
                }
                letters++;
            }
        }
        return letters > 1;
    }

    /**
     * A word of a sentence as a view, its text size from the dimension textSizeRes. A word of the
     * phrasal verb, whose capitals were lowered, gets its emphasis back (highlighted = true).
     */
    public static View createWordView(Context context, String word, int textSizeRes, boolean highlighted) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textSizeRes));
        int padding = (int) context.getResources().getDimension(R.dimen.padding5);
        view.setPadding(padding, padding, padding, padding);
        if (highlighted) {
            view.setTextColor(ContextCompat.getColor(context, R.color.green2));
            view.setTypeface(null, Typeface.BOLD);
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.black1));
        }
        return view;
    }
}
