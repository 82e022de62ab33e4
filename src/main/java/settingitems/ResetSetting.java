/*
 * Makes the reset row open a ResetProgressDialog on each tap, built from the tapped view's
 * context. The item has nothing to store, so it keeps the empty pause.
 */
package settingitems;

import android.view.View;

import com.veltario.phrasalverbs.R;

import dialogs.ResetProgressDialog;

/** The reset row: asks, then resets the learner's progress. */
public class ResetSetting extends SettingItem {
    private View row;

    @Override
    public void bindViews(View root) {
        row = root.findViewById(R.id.reset_progress_row);
    }

    @Override
    public void setup() {
        row.setOnClickListener(v -> new ResetProgressDialog(v.getContext()).show());
    }
}
