/*
 * Overrides BaseNotificationReceiver hooks to supply the channel, id and text of a new-lesson
 * notification on the "Start New Lesson" channel. For lesson number zero, the title and the header
 * are each picked at random from two string resources, and there is no body text. For other
 * lessons, getBigHeader loads a phrasal verb into the inherited phrasalVerb field, and
 * getContentTitle and getContentBigText read that field, so they rely on getBigHeader having run
 * first. When loading gives null, fixed wording for "take on" is used in all three.
 */
package com.veltario.phrasalverbs.notifications;

import res.Strings;

import notification.BaseNotificationReceiver;
import notification.NotificationHelper;

public class NotificationReceiverNewDay extends BaseNotificationReceiver {

    @Override
    protected String getChannelId() {
        final String channelId = "Start New Lesson";
        return channelId;
    }

    @Override
    protected int getNotificationId() {
        // Unlike the fixed ids 200, 300 and 400 in the sibling receivers, this id comes from
        // NotificationHelper.
        final int NOTIFICATION_ID = NotificationHelper.getNewDayNotificationId(null);
        return NOTIFICATION_ID;
    }

    @Override
    protected String getContentTitle(int numOfLesson) {
        if (numOfLesson == 0) {
            // Each call draws its own random number, so the title and header are chosen
            // independently and an alternate title can appear with the standard header.
            if (Math.random() < 0.5) {
                String contentTitle = context.getResources().getString(Strings.newLessonTitle);
                return contentTitle;
            }
            else {
                String contentTitle = context.getResources().getString(Strings.newLessonTitleAlt);
                return contentTitle;
            }
        } else {
            // using data from prepared lesson
            if (phrasalVerb != null) {
                // Only the first definition is shown, and an empty definitions list makes get(0)
                // throw IndexOutOfBoundsException.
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
        if (numOfLesson == 0) {
            if (Math.random() < 0.5) {
                String bigHeaderNotification = context.getResources().getString(Strings.newLessonHeader);
                return bigHeaderNotification;
            }
            else {
                String bigHeaderNotification = context.getResources().getString(Strings.newLessonHeaderAlt);
                return bigHeaderNotification;
            }
        } else {
            // getting lesson data
            phrasalVerb = loadPhrasalVerb();
            if (phrasalVerb != null) {
                // using data from prepared lessons
                String bigHeaderNotification = phrasalVerb.getVerb();
                return bigHeaderNotification;
            } else {
                String bigHeaderNotification = "take on";
                return bigHeaderNotification;
            }
        }
    }

    @Override
    protected String getContentBigText(int numOfLesson) {
        if (numOfLesson == 0) {
            // Lesson zero has no verb, so no body text is built.
            return null;
        }
        // using data from prepared lesson
        if (phrasalVerb != null) {
            // The body is the definition label and the first definition, then the example label
            // and the first sentence of the first example group, each on its own line. Both get(0)
            // calls need non-empty lists.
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
