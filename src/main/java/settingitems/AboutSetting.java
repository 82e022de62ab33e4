/*
 * Shows the installed version name after a label, reading it from PackageManager for this app's
 * own package. bindViews must run before setup, which uses the found view.
 */
package settingitems;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.veltario.phrasalverbs.R;

/** The app's version. */
public class AboutSetting extends SettingItem {
    private TextView version;

    @Override
    public void bindViews(View root) {
        version = root.findViewById(R.id.about_version);
    }

    @Override
    public void setup() {
        Context context = version.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            version.setText(context.getString(R.string.versionName) + " " + name);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, only the label is shown, with no version.
            version.setText(R.string.versionName);
        }
    }
}
