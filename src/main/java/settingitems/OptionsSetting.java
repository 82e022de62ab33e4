/*
 * Reflects and edits the stored night mode through a radio group. MODES and VIEW_IDS are parallel
 * arrays, so index i ties a mode to its button. setup checks the button of the stored mode, then
 * listens for changes, storing each new mode and applying it.
 */
package settingitems;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.veltario.phrasalverbs.R;

import managers.AppPreferences;

/** Night mode: system, light or dark, stored as "night_mode" (read at start) and applied at once. */
public class OptionsSetting extends SettingItem {
    public static final String NIGHT_MODE = "night_mode";
    private static final int[] MODES = {AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
            AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES};
    private static final int[] VIEW_IDS = {R.id.night_mode_system, R.id.night_mode_light, R.id.night_mode_dark};

    private RadioGroup group;

    @Override
    public void bindViews(View root) {
        group = root.findViewById(R.id.night_mode_group);
    }

    @Override
    public void setup() {
        // The default -1 equals MODE_NIGHT_FOLLOW_SYSTEM, so with nothing stored the system button
        // is checked.
        int mode = AppPreferences.get(group.getContext()).sharedPreferences.getInt(NIGHT_MODE, -1);
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mode) {
                group.check(VIEW_IDS[i]);
            }
        }
        // The listener is attached only after the initial check, so restoring the stored mode does
        // not store and apply it a second time.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            for (int i = 0; i < VIEW_IDS.length; i++) {
                if (VIEW_IDS[i] == checkedId) {
                    AppPreferences.get(group.getContext()).sharedPreferences.edit().putInt(NIGHT_MODE, MODES[i]).apply();
                    // The mode is applied right away rather than in pause, so the change shows
                    // without leaving the screen.
                    AppCompatDelegate.setDefaultNightMode(MODES[i]);
                }
            }
        });
    }
}
