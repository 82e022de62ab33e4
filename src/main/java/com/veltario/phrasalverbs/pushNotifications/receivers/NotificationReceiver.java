/*
 * Shows a start-lesson notification on the "Start New Lesson" channel when its broadcast arrives;
 * tapping it opens MainActivity and dismisses it. The title picks either string with equal odds,
 * while the text shows its first string about 30% of the time.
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

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive (Context context, Intent intent) {

        NotificationManager notificationManager;

        String channelId = "Start New Lesson";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);

        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(Math.random() < .5 ?
                context.getResources().getString(R.string.start_lesson_title_01) :
                context.getResources().getString(R.string.start_lesson_title_02));
        notificationBuilder.setContentText(Math.random() < .3 ?
                context.getResources().getString(R.string.start_lesson_text_01) :
                context.getResources().getString(R.string.start_lesson_text_02));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setAutoCancel(true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the existing PendingIntent;
        // FLAG_IMMUTABLE satisfies the mutability flag that Android 12 and later requires.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating a channel that already exists leaves its
        // importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
        }
        // Id 1 differs from the daily reminder's id of 100, so the two notifications never replace
        // each other; a repeat of this one replaces its predecessor.
        int NOTIFICATION_ID = 1;
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }



}
