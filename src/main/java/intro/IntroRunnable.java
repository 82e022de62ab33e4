package intro;

import android.app.Activity;
import android.content.Intent;

import com.veltario.phrasalverbs.IntroActivity;

import managers.AppPreferences;

/**
 * The splash's move to the intro on a first launch: opens IntroActivity with "isFirst" and closes
 * the splash. It runs after the offerings arrive or after the timeout, whichever comes first, and
 * moves on only the first time it runs.
 */
public class IntroRunnable implements Runnable {
    private final Activity activity;
    private boolean started;

    /**
     * @param kind    what to run; the splash's move to the intro (4) is the only one
     * @param prefs   the app-wide preferences the splash read
     * @param started whether it has moved on already (false when the splash posts it)
     */
    public IntroRunnable(int kind, Activity activity, AppPreferences prefs, boolean started) {
        this.activity = activity;
        this.started = started;
    }

    @Override
    public void run() {
        if (started) {
            return;
        }
        started = true;
        Intent intent = new Intent(activity, IntroActivity.class);
        intent.putExtra("isFirst", true);
        activity.startActivity(intent);
        activity.finish();
    }
}
