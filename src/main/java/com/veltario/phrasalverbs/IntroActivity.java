/*
 * Runs the onboarding slideshow on top of AppIntro. onCreate reads the "isFirst" intent extra; on
 * a first launch it enables the "intermediate" reminder category and seeds the reminder times. It
 * then adds six slides, styles the bar and stores a translation language matching the phone's
 * locale. Done and Skip each record which button was pressed in resultExtras, log it as an "intro"
 * analytics event, open the next screen and mark the intro as shown. slideColors is indexed by
 * pager position, so it needs one entry per slide.
 */
package com.veltario.phrasalverbs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veltario.phrasalverbs.lessons.Lesson0Activity;
import com.github.paolorotolo.appintro.AppIntro;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

import data.AppPrefs;
import reminders.ReminderScheduler;
import intro.IntroSlides;
import model.Language;
import ui.ToastUtils;
import utils.LanguageRegistry;

public class IntroActivity extends AppIntro {

    /**
     * Set from the "isFirst" extra in onCreate. It decides whether reminders are seeded and which
     * screen finishIntro opens.
     */
    private boolean isFirstLaunch = false;
    private FirebaseAnalytics analytics;
    /**
     * Collects the "done" or "skipped" flag that finishIntro sends as the event's parameters. It
     * is created in onCreate, so the button handlers rely on onCreate having run.
     */
    Bundle resultExtras;


    /**
     * Loads prefs before reading the lesson word list so the count is current. For example, a
     * first launch with 3 lesson words goes to MainActivity, and one with 4 goes to
     * Lesson0Activity. A repeat visit always goes to MainActivity.
     */
    private void finishIntro() {
        analytics.logEvent("intro", resultExtras);
        AppPrefs.load(this);
        if (isFirstLaunch && AppPrefs.instance.getLessonWords().size() >= 4) {
            startActivity(new Intent(this, Lesson0Activity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Called only on a first launch. The category's start is today's midnight (hour, minute and
     * second zeroed). The overall start time and the last reminder time are both set to the
     * current moment.
     */
    private void scheduleReminder() {
        String category = "intermediate";
        AppPrefs.instance.setCategoryEnabled(this, category, true);
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        startOfDay.set(Calendar.SECOND, 0);
        ReminderScheduler.setCategoryStartTime(this, category,
                startOfDay.getTimeInMillis());
        ReminderScheduler.setStartTime(this,
                Calendar.getInstance().getTimeInMillis());
        ReminderScheduler.setLastReminderTime(this,
                Calendar.getInstance().getTimeInMillis());
    }

    private void setIntroDone(boolean isDone) {
        AppPrefs.instance.setIntroShown(this, isDone);
    }


    /**
     * A language is chosen only when the phone's code is one of the seven listed and also equals
     * the code of an entry in the supported list. For example, "pt" picks Portuguese if it is
     * supported, while "en" changes nothing and leaves the stored choice as it was. The first
     * match is saved and the loop stops.
     */
    private void selectSystemLanguage() {
        // get language of the phone
        String systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        // try to select the language within supported languages
        for (Language language : LanguageRegistry.getSupportedLanguages()) {
            if ((systemLanguage.equalsIgnoreCase(Language.RUSSIAN.getCode()) ||
                    systemLanguage.equalsIgnoreCase(Language.PORTUGUESE.getCode()) ||
                    systemLanguage.equalsIgnoreCase(Language.SPANISH.getCode()) ||
                    systemLanguage.equalsIgnoreCase(Language.FRENCH.getCode()) ||
                    systemLanguage.equalsIgnoreCase(Language.FARSI.getCode()) ||
                    systemLanguage.equalsIgnoreCase(Language.ARABIC.getCode()) ||
                    systemLanguage.equalsIgnoreCase(Language.VIETNAMESE.getCode()))
                    && systemLanguage.equalsIgnoreCase(language.getCode())) {
                // Loads before writing, so the save that follows writes the language together with
                // the stored values rather than a stale instance.
                AppPrefs.load(this);
                // save it
                AppPrefs.instance.setTranslationLanguage(language);
                AppPrefs.save(this);
                break;
            }
        }
    }

    /**
     * Holds colour resource ids, not colour values; they are resolved through getResources() when
     * used.
     */
    int[] slideColors;

    /**
     * The current page's colour becomes the selected-dot colour, and the light text colour is used
     * for the other dots.
     */
    private void updateIndicatorColor() {
        setIndicatorColor(getResources().getColor(slideColors[pager.getCurrentItem()]),
                getResources().getColor(R.color.textColorLIGHT));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        analytics = FirebaseAnalytics.getInstance(this);
        resultExtras = new Bundle();

        // if it is the first launch
        isFirstLaunch = getIntent().getBooleanExtra("isFirst", false);
        if (isFirstLaunch) {
            scheduleReminder();
        }

        Toast welcomeToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        ToastUtils.init(this, welcomeToast);

        // slides

        addSlide(IntroSlides.newInstance(R.layout.fragment_intro_welcome));
        addSlide(IntroSlides.newInstance(R.layout.fragment_intro_value_time));

        addSlide(IntroSlides.newInstance(R.layout.fragment_intro_brain));
        addSlide(IntroSlides.newInstance(R.layout.fragment_intro_test));
        addSlide(IntroSlides.newInstance(R.layout.fragment_intro_conversation));
        addSlide(IntroSlides.newInstance(R.layout.fragment_intro_value_commitment));


        // All six entries use the same blue. If a slide is added without an entry here,
        // updateIndicatorColor indexes past the end of the array.
        slideColors = new int[6];
        slideColors[0] = R.color.logo_blue;
        slideColors[1] = R.color.logo_blue;

        slideColors[2] = R.color.logo_blue;
        slideColors[3] = R.color.logo_blue;
        slideColors[4] = R.color.logo_blue;
        slideColors[5] = R.color.logo_blue;

        // config

        setFadeAnimation();
        setBarColor(getResources().getColor(android.R.color.white));
        setSeparatorColor(getResources().getColor(R.color.logo_black));
        showSkipButton(true);
        setProgressButtonEnabled(true);
        setColorDoneText(getResources().getColor(R.color.textColorLIGHT));
        setColorSkipButton(getResources().getColor(R.color.textColorLIGHT));
        setNextArrowColor(getResources().getColor(R.color.textColorLIGHT));
        // Must come after slideColors is filled, because it reads the array at the current page.
        updateIndicatorColor();

        // choose language, if possible
        selectSystemLanguage();
    }



    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        // Set before finishIntro, so the flag is part of the logged event.
        resultExtras.putBoolean("done", true);
        finishIntro();
        setIntroDone(true);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);

        resultExtras.putBoolean("skipped", true);
        finishIntro();
        setIntroDone(true);
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
        // Recolours the indicator for the page now showing.
        updateIndicatorColor();
    }
}
