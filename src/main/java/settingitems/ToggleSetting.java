/*
 * Each instance binds the on or the off radio button, chosen by its value, and mirrors the
 * notifications flag kept in AppPrefs.
 */
package settingitems;

import android.view.View;
import android.widget.RadioButton;

import com.veltario.phrasalverbs.R;

import data.AppPrefs;

/** Reminders on (1) or off (0): marked when it is the stored value, the one lessons' reminders read. */
public class ToggleSetting extends SettingItem {
    private final int value;
    private RadioButton button;

    public ToggleSetting(int value) {
        this.value = value;
    }

    @Override
    public void bindViews(View root) {
        button = root.findViewById(value == 1 ? R.id.reminders_on : R.id.reminders_off);
    }

    @Override
    public void setup() {
        // Loads AppPrefs on first use, so instance is set before it is read below and in pause.
        if (AppPrefs.instance == null) {
            AppPrefs.load(button.getContext());
        }
        button.setChecked(AppPrefs.instance.isNotificationsOn(button.getContext()) == (value == 1));
    }

    @Override
    public void pause() {
        // Only the checked item writes, so of an on and off pair just one stores its value.
        if (button.isChecked()) {
            AppPrefs.instance.setNotificationsOn(button.getContext(), value == 1);
        }
    }
}
