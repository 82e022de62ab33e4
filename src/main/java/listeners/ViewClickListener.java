package listeners;

import android.view.View;
import android.widget.TextView;

import com.veltario.phrasalverbs.practice.PracticeEasyActivity;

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
