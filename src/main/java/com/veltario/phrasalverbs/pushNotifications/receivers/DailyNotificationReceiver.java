/*
 * Posts a daily reminder notification when its broadcast arrives, then calls
 * ReminderScheduler.reschedule. The title and the text are chosen independently, and tapping the
 * notification opens MainActivity and dismisses it.
 */
package com.veltario.phrasalverbs.pushNotifications.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.veltario.phrasalverbs.MainActivity;
import com.veltario.phrasalverbs.R;

import reminders.ReminderScheduler;

public class DailyNotificationReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {

    final String channelId = "Base Channel";
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

    notificationBuilder.setSmallIcon(R.drawable.ic_notification);
    // Each Math.random call is separate, so all four title-and-text pairings can appear; each
    // first string shows about 30% of the time.
    notificationBuilder.setContentTitle(Math.random() < .3 ?
        context.getResources().getString(R.string.daily_reminder_title_01) :
        context.getResources().getString(R.string.daily_reminder_title_02));
    notificationBuilder.setContentText(Math.random() < .3 ?
        context.getResources().getString(R.string.daily_reminder_text_01) :
        context.getResources().getString(R.string.daily_reminder_text_02));
    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
    notificationBuilder.setAutoCancel(true);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent; Android 12 and
    // later requires a mutability flag such as FLAG_IMMUTABLE.
    notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
        new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

    NotificationManager notificationManager = (NotificationManager)
        context.getSystemService(Context.NOTIFICATION_SERVICE);
    // If the service is unavailable, posting is skipped, but rescheduling below still runs.
    if (notificationManager != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Channels exist only from Android O; creating a channel that already exists does not
        // change its importance.
        notificationManager.createNotificationChannel(
            new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
      }
      // The fixed id 100 means each new reminder replaces one that is still showing.
      notificationManager.notify(100, notificationBuilder.build());
    }

    ReminderScheduler scheduler = ReminderScheduler.getInstance(context);
    scheduler.reschedule();
  }

}
