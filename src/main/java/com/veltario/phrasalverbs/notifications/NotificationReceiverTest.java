/*
 * Supplies the text for a test reminder with the fixed id 400 on the "TEST" channel. For lesson
 * zero, the title and header are each chosen at random. The title's alternative is the practice
 * title resource, while the header's alternative is testHeaderAlt. For other lessons getBigHeader
 * loads the verb into phrasalVerb, and the title and body then read it, falling back to fixed
 * "take on" wording when no verb loads.
 */
package com.veltario.phrasalverbs.notifications;

import res.Strings;

import notification.BaseNotificationReceiver;

public class NotificationReceiverTest extends BaseNotificationReceiver {

    @Override
    protected String getChannelId() {
        final String channelId = "TEST";
        return channelId;
    }

    @Override
    protected int getNotificationId() {
        final int NOTIFICATION_ID = 400;
        return NOTIFICATION_ID;
    }

    @Override
    protected String getContentTitle(int numOfLesson) {
        if (numOfLesson == 0) {
            // Each call draws separately, so a test title can appear with the alternate header, or
            // the practice title with the test header.
            if (Math.random() < 0.5) {
                String contentTitle = context.getResources().getString(Strings.testTitle);
                return contentTitle;
            }
            else {
                String contentTitle = context.getResources().getString(Strings.practiceTitle);
                return contentTitle;
            }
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
        if (numOfLesson == 0) {
            if (Math.random() < 0.5) {
                String bigHeaderNotification = context.getResources().getString(Strings.testHeader);
                return bigHeaderNotification;
            }
            else {
                String bigHeaderNotification = context.getResources().getString(Strings.testHeaderAlt);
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
                // This fallback verb matches the fixed definition and example used by the title
                // and body below.
                String bigHeaderNotification = "take on";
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
            // Definition and example each take the first entry, so empty lists make get(0) throw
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
