package notification;

import android.content.Context;

/** Ids of the lesson reminders that are not fixed in their receivers. */
public class NotificationHelper {
    /**
     * The new-day reminder's own id: apart from the daily reminder's 100 and the 200, 300 and 400
     * of the next-lesson, practice and test reminders, so none replaces another.
     */
    public static int getNewDayNotificationId(Context context) {
        return 500;
    }
}
