/*
 * Supplies the text for a practice reminder with the fixed id 300 on the "Practice" channel. The
 * header is always the practice header resource, whatever the lesson number. For nonzero lessons
 * the title and body read the inherited phrasalVerb field, but nothing here assigns it, so they
 * use whatever value it already holds. When that value is null, they fall back to fixed wording
 * for "take on".
 */
package com.veltario.phrasalverbs.notifications;

import res.Strings;

import notification.BaseNotificationReceiver;

public class NotificationReceiverPractice extends BaseNotificationReceiver {

    @Override
    protected String getChannelId() {
        final String channelId = "Practice";
        return channelId;
    }

    @Override
    protected int getNotificationId() {
        final int NOTIFICATION_ID = 300;
        return NOTIFICATION_ID;
    }

    @Override
    protected String getContentTitle(int numOfLesson) {
        if (numOfLesson == 0) {
            // Lesson zero always uses the single practice title, with no random alternative.
            String contentTitle = context.getResources().getString(Strings.practiceTitle);
            return contentTitle;
        } else {
            // using data from prepared lesson
            if (phrasalVerb != null) {
                String contentTitle = context.getResources().getString(Strings.definition) + ":\n"
                        + phrasalVerb.getDefinitions().get(0);
                return contentTitle;
            } else {
                String contentTitle = context.getResources().getString(Strings.definition) + ":\n"
                        + "Become very upset, especially needlessly.";
                return contentTitle;
            }
        }

    }

    @Override
    protected String getBigHeader(int numOfLesson) {
        // Unlike the other receivers, this never calls loadPhrasalVerb, so phrasalVerb is not
        // refreshed before the title and body are built.
        String bigHeaderNotification = context.getResources().getString(Strings.practiceHeader);
        return bigHeaderNotification;
    }

    @Override
    protected String getContentBigText(int numOfLesson) {
        if (numOfLesson == 0) {
            return null;
        }
        // using data from prepared lesson
        if (phrasalVerb != null) {
            // Needs non-empty definition and example lists, or a get(0) call throws
            // IndexOutOfBoundsException.
            String contentBigText = context.getResources().getString(Strings.definition) + ":\n"
                    + phrasalVerb.getDefinitions().get(0) + "\n"
                    + context.getResources().getString(Strings.example) + ":\n"
                    + phrasalVerb.getExamples().get(0).get(0);
            return contentBigText;
        } else {
            String contentBigText = context.getResources().getString(Strings.definition) + ":\n"
                    + "Become very upset, especially needlessly." + "\n"
                    + context.getResources().getString(Strings.example) + ":\n"
                    + "Don't take on so, it will all turn out right in the end.";
            return contentBigText;
        }
    }
}
