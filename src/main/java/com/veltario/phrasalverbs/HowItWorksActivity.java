/*
 * Fills the how-it-works screen once in onCreate, after the layout is set, because each step looks
 * up views from it. It shows dates for today and the next three days, and two example captions
 * whose first line is styled as a title. It also extends the tracked caption with the current year
 * and adds the installed version name and code.
 */
package com.veltario.phrasalverbs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

public class HowItWorksActivity extends BaseActivity {

    /**
     * Only the first len characters, the title line, get the size, color and bold spans, and the
     * rest keeps the view's own style. The size factor is 1.1 times headline, so 1 gives 1.1x and
     * 1.1f gives 1.21x.
     */
    public final void styleText(TextView textView, String text, int len, int colorId, float headline) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new RelativeSizeSpan(1.1f * headline), 0, len, 0);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, colorId)), 0, len, 0);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, len, 0);
        textView.setText(spannable);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_it_works);

        setToolbarTitle(R.string.btn_how_it_works);

        // Four separate instances, shifted by 0 to 3 days from today, line up by index with the
        // four day views below.
        Calendar[] cals = new Calendar[4];
        cals[0] = Calendar.getInstance();
        cals[1] = Calendar.getInstance();
        cals[1].add(Calendar.DATE, 1);
        cals[2] = Calendar.getInstance();
        cals[2].add(Calendar.DATE, 2);
        cals[3] = Calendar.getInstance();
        cals[3].add(Calendar.DATE, 3);

        TextView[] days = new TextView[4];
        days[0] = findViewById(R.id.firstDay);
        days[1] = findViewById(R.id.secondDay);
        days[2] = findViewById(R.id.thirdDay);
        days[3] = findViewById(R.id.forthDay);

        // Uses the medium date style in the device locale, and each view gets the calendar at the
        // same index.
        final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        for (int i = 0; i < days.length; i++) {
            days[i].setText(dateFormat.format(cals[i].getTime()) + "");
        }

        TextView now = findViewById(R.id.nowExampleView);
        TextView nextDay = findViewById(R.id.nextDayExampleView);
        String nowTitle = getResources().getString(R.string.now);
        String nowText = nowTitle + "\n" + getResources().getString(R.string.reps_ex);
        String nextDayTitle = getResources().getString(R.string.next_day);
        String nextDayText = nextDayTitle + "\n" + getResources().getString(R.string.reps_ex);
        // The next-day caption gets a darker color and a larger title than the now caption.
        styleText(now, nowText, nowTitle.length(), R.color.gray_600, 1);
        styleText(nextDay, nextDayText, nextDayTitle.length(), R.color.gray_800, 1.1f);

        TextView trackedTextView = findViewById(R.id.tracked_textView);
        String trackedText = trackedTextView.getText().toString();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        // From 2020 on, a dash and the current year are appended to the layout's text, for example
        // "-2025"; in 2019 or earlier the text is left as it is.
        if (year > 2019) {
            trackedText = trackedText + "-" + year;
        }

        trackedTextView.setText(trackedText);

        // If the package lookup fails, the version view keeps its layout text.
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            if (packageInfo != null) {
                TextView versionTextView = findViewById(R.id.appVersionView);
                String version = getResources().getString(R.string.versionName);
                versionTextView.setText(version + " " + packageInfo.versionName + " (" + packageInfo.versionCode + ")");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

    }
}
