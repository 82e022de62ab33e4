package components;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltario.phrasalverbs.R;

import base.BaseLessonActivity;

/**
 * A lesson's progress in a container: a label "done / all" and one mark a step, the done ones
 * coloured. The lesson's progress steps are counted by BaseLessonActivity.progressSteps; the
 * lesson redraws the indicator after each.
 */
public class ProgressIndicator {
    public final BaseLessonActivity lesson;
    public final TextView labelView;
    public final LinearLayout stepsLayout;

    public ProgressIndicator(BaseLessonActivity lesson, LinearLayout container, int totalSteps) {
        this.lesson = lesson;
        labelView = new TextView(lesson);
        labelView.setTextColor(ContextCompat.getColor(lesson, R.color.black1));
        stepsLayout = new LinearLayout(lesson);
        int height = (int) lesson.getResources().getDimension(R.dimen.padding10);
        int margin = (int) lesson.getResources().getDimension(R.dimen.padding5) / 2;
        for (int i = 0; i < totalSteps; i++) {
            View step = new View(lesson);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1f);
            params.setMargins(margin, 0, margin, 0);
            stepsLayout.addView(step, params);
        }
        container.addView(labelView);
        container.addView(stepsLayout, new LinearLayout.LayoutParams(0, height, 1f));
        lesson.indicator = this;
    }

    /** Draws the first steps marks: the lesson's done steps coloured, the rest grey. */
    public void refresh(int steps) {
        int done = Math.min(steps, lesson.progressSteps);
        for (int i = 0; i < steps && i < stepsLayout.getChildCount(); i++) {
            stepsLayout.getChildAt(i).setBackgroundColor(ContextCompat.getColor(lesson,
                    i < done ? R.color.green2 : R.color.step_todo));
        }
        labelView.setText(done + " / " + steps);
    }
}
