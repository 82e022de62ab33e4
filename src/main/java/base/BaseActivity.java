package base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.veltario.phrasalverbs.R;
import com.veltario.phrasalverbs.settings.SettingsActivity;

import java.util.HashMap;
import java.util.Map;

/** A screen with the layout's toolbar as its action bar; the toolbar's Up arrow goes back. */
public class BaseActivity extends AppCompatActivity {

    public void setToolbarTitle(int titleRes) {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(titleRes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** Makes the layout's toolbar toolbarViewId the action bar, with the title and the Up arrow. */
    public void setupToolbar(int toolbarViewId, String title) {
        Toolbar toolbar = findViewById(toolbarViewId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** The screen's state for crash reports, set as custom keys each time the screen comes to the front. */
    public HashMap<String, String> getLogParams() {
        return new HashMap<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Map.Entry<String, String> param : getLogParams().entrySet()) {
            FirebaseCrashlytics.getInstance().setCustomKey(param.getKey(), param.getValue());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opens the item-based settings screen (lesson size, night mode, reminders, reset). */
    public void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /** The colour resource of the status bar: the theme's dark primary colour unless a screen returns its own. */
    public int getStatusBarColor() {
        return R.color.logo_black;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, getStatusBarColor()));
    }
}
