package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.veltario.phrasalverbs.MainActivity;
import com.veltario.phrasalverbs.R;

import helpers.DatabaseHelper;
import managers.AppPreferences;
import model.PhrasalVerb;
import words.WordFactory;

/**
 * Posts one lesson reminder. The subclass gives its channel, id and texts for the lesson number the
 * broadcast carries (extra "numOfLesson"; without it, the count of lessons done).
 */
public abstract class BaseNotificationReceiver extends BroadcastReceiver {
    public static final String EXTRA_NUM_OF_LESSON = "numOfLesson";

    protected Context context;
    /** the word the texts tell of; set by the subclass from loadPhrasalVerb() */
    protected PhrasalVerb phrasalVerb;

    protected abstract String getChannelId();

    protected abstract int getNotificationId();

    protected abstract String getContentTitle(int numOfLesson);

    protected abstract String getBigHeader(int numOfLesson);

    /** null when the notification has no expanded text */
    protected abstract String getContentBigText(int numOfLesson);

    /** true when the lesson data is so fresh that no reminder is due */
    protected boolean isCacheRecent() {
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (isCacheRecent()) {
            return;
        }
        int lessonsDone = AppPreferences.get(context).sharedPreferences.getInt("lesson_done_count", 0);
        int numOfLesson = intent.getIntExtra(EXTRA_NUM_OF_LESSON, lessonsDone);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(getChannelId(), getChannelId(),
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // the header first: it loads the word that the title and the big text tell of
        String header = getBigHeader(numOfLesson);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId())
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(getContentTitle(numOfLesson))
                .setContentText(header)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, getNotificationId(),
                        new Intent(context, MainActivity.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        String bigText = getContentBigText(numOfLesson);
        if (bigText != null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(header).bigText(bigText));
        }
        manager.notify(getNotificationId(), builder.build());
    }

    /**
     * The first word of the next lesson part: the first word, in table order, that is learnt
     * (is_learning 1) and still new (repeat_calc 0); null when there is none.
     */
    protected PhrasalVerb loadPhrasalVerb() {
        DatabaseHelper progressHelper = new DatabaseHelper(context, DatabaseHelper.PROGRESS_DB, 1);
        DatabaseHelper wordsHelper = new DatabaseHelper(context, DatabaseHelper.WORDS_DB, 1);
        SQLiteDatabase progressDb = progressHelper.getReadableDatabase();
        SQLiteDatabase wordsDb = wordsHelper.getReadableDatabase();
        PhrasalVerb word = null;
        try (Cursor progress = progressDb.query("table_words_progress", null, "is_learning = ? AND repeat_calc = ?",
                new String[] {"1", "0"}, null, null, "_id", "1")) {
            if (progress.moveToFirst()) {
                String id = progress.getString(progress.getColumnIndexOrThrow("_id"));
                try (Cursor words = wordsDb.query("table_words", null, "_id = ?", new String[] {id},
                        null, null, null)) {
                    if (words.moveToFirst()) {
                        word = WordFactory.create(words, progress);
                    }
                }
            }
        } finally {
            progressHelper.close();
            wordsHelper.close();
        }
        return word;
    }
}
