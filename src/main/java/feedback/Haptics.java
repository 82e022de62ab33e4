package feedback;

import android.content.Context;
import android.os.Vibrator;

import data.AppPrefs;

/** A short vibration, only when the user's vibrate setting is on. */
public class Haptics {
    public static void vibrate(Context context, long ms) {
        if (AppPrefs.instance == null) {
            AppPrefs.load(context);
        }
        if (!AppPrefs.instance.isVibrateOn(context)) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }
}
