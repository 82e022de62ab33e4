package data;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import managers.AppPreferences;

/**
 * Today's counts: counts[0] the right answers given in lessons today, counts[1] the words learned
 * today. They start again from zero on a new day.
 */
public class UserStats {
    public static UserStats instance;

    public final int[] counts = new int[2];
    private String day;
    private Context context;

    public static void load(Context context) {
        SharedPreferences preferences = AppPreferences.get(context).sharedPreferences;
        UserStats stats = new UserStats();
        stats.context = context.getApplicationContext();
        stats.day = preferences.getString("stats_day", today());
        stats.counts[0] = preferences.getInt("stats_answers", 0);
        stats.counts[1] = preferences.getInt("stats_learned", 0);
        stats.update();
        instance = stats;
    }

    /** Starts the counts again when the day has changed since they were counted. */
    public void update() {
        if (!today().equals(day)) {
            day = today();
            counts[0] = 0;
            counts[1] = 0;
            save();
        }
    }

    /** Adds one to counts[index] for today and stores it. */
    public void add(int index) {
        update();
        counts[index]++;
        save();
    }

    private void save() {
        AppPreferences.get(context).sharedPreferences.edit()
                .putString("stats_day", day)
                .putInt("stats_answers", counts[0])
                .putInt("stats_learned", counts[1])
                .apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Today's counts back to zero (a progress reset). */
    public void clear() {
        counts[0] = 0;
        counts[1] = 0;
        save();
    }
}
