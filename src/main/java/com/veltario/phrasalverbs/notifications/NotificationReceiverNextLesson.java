/*
 * Supplies the text for a next-lesson notification with the fixed id 200 on the same "Start New
 * Lesson" channel as the new-day receiver, and marks the cache as recent for 40 minutes after its
 * last save. Lesson zero gets a randomly chosen generic title and header and no body. For other
 * lessons getBigHeader loads the phrasal verb into the inherited phrasalVerb field, and the title
 * and body then read that field. When no verb loads, all three fall back to fixed wording for
 * "come on".
 */
package com.veltario.phrasalverbs.notifications;

import res.Strings;

import java.util.Calendar;

import storage.NotificationCache;

import notification.BaseNotificationReceiver;

public class NotificationReceiverNextLesson extends BaseNotificationReceiver {

    @Override
    protected boolean isCacheRecent() {
        // true if the cache was saved less than 40 minutes ago
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // This value is subtracted from the epoch-millisecond clock, so the stored time must be in
        // milliseconds too.
        long lastTimeOfCache = NotificationCache.getInstance(context).getLastCacheTime();

        // time in minutes
        long dif = (currentTime - lastTimeOfCache) / 60000;
        if (dif < 40) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String getChannelId() {
        // This is the same channel id as the new-day receiver, so both notifications share one
        // channel's user settings.
        final String channelId = "Start New Lesson";
        return channelId;
    }

    @Override
    protected int getNotificationId() {
        final int NOTIFICATION_ID = 200;
        return NOTIFICATION_ID;
    }

    @Override
    protected String getContentTitle(int numOfLesson) {
        if (numOfLesson == 0) {
            // The title and header each draw their own random number, so their variants are not
            // paired.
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
                // This reads the field that getBigHeader filled, and needs at least one definition
                // or get(0) throws.
                String contentTitle = context.getResources().getString(Strings.definition) + ":\n"
                        + phrasalVerb.getDefinitions().get(0);
                return contentTitle;
            } else {
                String contentTitle = context.getResources().getString(Strings.definition) + ":\n"
                        + "(of a state or condition) start to arrive or happen";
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
                // Used when loadPhrasalVerb returns null; it matches the fixed definition and
                // example used by the title and body.
                String bigHeaderNotification = "come on";
                return bigHeaderNotification;
            }
        }
    }

    @Override
    protected String getContentBigText(int numOfLesson) {
        if (numOfLesson == 0) {
            return null;
        }
        // using data from prepared lesson
        if (phrasalVerb != null) {
            // Both get(0) calls need a non-empty list: one for definitions, and one for the
            // example groups and the first group's sentences.
            String contentBigText = context.getResources().getString(Strings.definition) + ":\n"
                    + phrasalVerb.getDefinitions().get(0) + "\n"
                    + context.getResources().getString(Strings.example) + ":\n"
                    + phrasalVerb.getExamples().get(0).get(0);
            return contentBigText;
        } else {
            String contentBigText = context.getResources().getString(Strings.definition) + ":\n"
                    + "(of a state or condition) start to arrive or happen" + "\n"
                    + context.getResources().getString(Strings.example) + ":\n"
                    + "She felt a mild case of the sniffles coming on.";
            return contentBigText;
        }
    }

}
