package ui;

import android.content.Context;
import android.widget.Toast;

/** Keeps one toast for the app's short messages, so a new message replaces the one showing. */
public class ToastUtils {
    private static Toast toast;

    public static void init(Context context, Toast appToast) {
        toast = appToast;
    }
}
