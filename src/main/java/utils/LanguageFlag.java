package utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltario.phrasalverbs.R;

import java.util.Locale;

import model.Language;

/** One language of the translations in a flag row: a plain shape of its own colour (a placeholder flag) and its name. */
public class LanguageFlag {
    private static final int[] COLORS = {0xFF1E6FD9, 0xFFD32F2F, 0xFF2E9E5B, 0xFFF9A825, 0xFF6A1B9A,
            0xFF00838F, 0xFFEF6C00, 0xFF5D4037};

    private final Context context;
    private final LinearLayout flagLayout;
    private final Language language;

    public LanguageFlag(Context context, LinearLayout flagLayout, Language language) {
        this.context = context;
        this.flagLayout = flagLayout;
        this.language = language;
    }

    public void setup() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(COLORS[language.ordinal() % COLORS.length]);
        shape.setCornerRadius(2 * context.getResources().getDisplayMetrics().density);
        flagLayout.findViewById(R.id.flag_shape).setBackground(shape);
        TextView name = flagLayout.findViewById(R.id.flag_name);
        name.setText(new Locale(language.getCode()).getDisplayLanguage(Locale.ENGLISH));
    }

    /** The chosen flag is framed (the layout's selected state). */
    public void setSelected(boolean selected) {
        flagLayout.setSelected(selected);
    }
}
