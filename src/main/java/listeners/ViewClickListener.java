package listeners;

import android.view.View;
import android.widget.TextView;

import com.veltario.phrasalverbs.practice.PracticeEasyActivity;

/** A tap on a word view; kind says which screen's view it is and what the tap does. */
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
            case 9: // a practice tile: its text becomes the answer
                ((PracticeEasyActivity) owner).answerView.setText(view.getText());
                break;
        }
    }
}
