package com.veltario.phrasalverbs.pushNotifications.receivers;

import F.x_2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltario.phrasalverbs.MainActivity;

/**
 * Posts the "Start New Lesson" notification.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive (Context context, Intent intent) {

        NotificationManager notificationManager;

        String channelId = "Start New Lesson";
        x_2 notificationBuilder = new x_2(context, channelId);

        notificationBuilder.s.icon = 2131231088;
        // The title strings are split 50/50, while the text strings are split 30/70.
        notificationBuilder.e = x_2.b(Math.random() < .5 ?
                context.getResources().getString(2131886679) :
                context.getResources().getString(2131886680));
        notificationBuilder.f = x_2.b(Math.random() < .3 ?
                context.getResources().getString(2131886409) :
                context.getResources().getString(2131886410));
        notificationBuilder.j = 1;
        notificationBuilder.c(true);
        // FLAG_IMMUTABLE is required on newer Android releases. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses the same PendingIntent as the daily receiver.
        notificationBuilder.g = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        int NOTIFICATION_ID = 1;
        // Id 1 differs from the daily receiver's 100, so both notifications can be shown at the
        // same time.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.a());
    }



}
