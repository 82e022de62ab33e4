package base;

import android.view.View;

import com.veltario.phrasalverbs.lessons.Lesson2Activity;

/** Taps on Lesson2's controls: 0 leaves the lesson, 1 asks the word again, 2 and 3 show a hint. */
public class LessonClickListener implements View.OnClickListener {
    private final Lesson2Activity lesson;
    private final int action;

    public LessonClickListener(Lesson2Activity lesson, int action) {
        this.lesson = lesson;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                lesson.finish();
                break;
            case 1:
                lesson.loadNextQuestion();
                break;
            case 2:
            case 3:
                // highlights the bank tile of the next blank (or checks when a filled word is wrong)
                Lesson2Activity.showNextWordHint(lesson);
                break;
            default:
                break;
        }
    }
}
