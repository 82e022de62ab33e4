/*
 * Sets the settings screen's header to a fixed string resource. bindViews must run first, because
 * setup uses the view it finds.
 */
package settingitems;

import android.view.View;
import android.widget.TextView;

import com.veltario.phrasalverbs.R;

/** The screen's header text. */
public class HeaderItem extends SettingItem {
    private TextView header;

    @Override
    public void bindViews(View root) {
        header = root.findViewById(R.id.settings_header);
    }

    @Override
    public void setup() {
        header.setText(R.string.item_settings_header);
    }
}
