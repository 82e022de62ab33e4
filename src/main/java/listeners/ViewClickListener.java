package listeners;

import android.view.View;
import android.widget.TextView;

import com.veltario.phrasalverbs.lessons.Lesson2Activity;
import com.veltario.phrasalverbs.practice.PracticeEasyActivity;

import org.apmem.tools.layouts.FlowLayout;

/** A tap on a word tile; kind says which screen's tile it is. */
public class ViewClickListener implements View.OnClickListener {
    private final int kind;
    private final Object owner;
    private final TextView view;

    public ViewClickListener(int kind, Object owner, TextView view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 7: {
                // Lesson2: the bank tile fills the first blank of the sentence and leaves the bank;
                // a tap on the filled word, or Undo, puts the blank back and the tile into the bank.
                Lesson2Activity lesson = (Lesson2Activity) owner;
                FlowLayout answer = lesson.answerFlow;
                for (int i = 0; i < answer.getChildCount(); i++) {
                    View child = answer.getChildAt(i);
                    if (child instanceof TextView && "_______".contentEquals(((TextView) child).getText())) {
                        answer.removeViewAt(i);
                        lesson.addWordView(false, view.getText().toString(), i, lesson.getQuestionTextSize());
                        TextView filled = (TextView) answer.getChildAt(i);
                        View.OnClickListener takeBack = tapped -> {
                            int at = answer.indexOfChild(filled);
                            if (at >= 0) {
                                Lesson2Activity.restoreWordTile(lesson, filled);
                                answer.removeView(filled);
                                lesson.addWordView(false, "_______", at, lesson.getQuestionTextSize());
                            }
                        };
                        filled.setOnClickListener(takeBack);
                        lesson.undoButton.setOnClickListener(takeBack);
                        view.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                break;
            }
            case 9: {
                // PracticeEasy: the tile's text becomes the answer
                ((PracticeEasyActivity) owner).answerView.setText(view.getText());
                break;
            }
            default:
                break;
        }
    }
}
