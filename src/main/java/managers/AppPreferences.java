package managers;

import android.content.Context;
import android.content.SharedPreferences;

/** The app-wide preferences file, shared by every screen and by data.AppPrefs. */
public class AppPreferences {
    public static final String FILE_NAME = "app_preferences";
    private static AppPreferences instance;

    public final SharedPreferences sharedPreferences;

    private AppPreferences(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences get(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }
}
