package settingitems;

import android.view.View;
import android.widget.RadioButton;

import com.veltario.phrasalverbs.R;

import prefs.LessonSettings;

/** One of the three lesson sizes (0 short, 1 normal, 2 long): marked when it is the stored one. */
public class NumberedSetting extends SettingItem {
    /** words per part and parts of a lesson, by choice */
    static final int[][] SIZES = {{3, 2}, {5, 3}, {8, 3}};
    private static final int[] VIEW_IDS = {R.id.lesson_size_0, R.id.lesson_size_1, R.id.lesson_size_2};

    private final int index;
    private RadioButton button;

    public NumberedSetting(int index) {
        this.index = index;
    }

    @Override
    public void bindViews(View root) {
        button = root.findViewById(VIEW_IDS[index]);
    }

    @Override
    public void setup() {
        LessonSettings settings = LessonSettings.getInstance(button.getContext());
        button.setText(button.getContext().getString(R.string.lesson_size, SIZES[index][0], SIZES[index][1]));
        button.setChecked(settings.getWordsPerPart() == SIZES[index][0] && settings.getPartsCount() == SIZES[index][1]);
    }

    @Override
    public void pause() {
        if (button.isChecked()) {
            LessonSettings.getInstance(button.getContext()).setLessonSize(SIZES[index][0], SIZES[index][1]);
        }
    }
}
