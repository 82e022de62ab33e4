package components;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltario.phrasalverbs.R;
import com.veltario.phrasalverbs.tests.TestActivity;

/**
 * The test's card in a container, one face at a time: the back card shows the dots of progress
 * (one dot per two questions, those reached coloured), the front card the meanings of the
 * question's verb. A tap turns the card while the question is open (TestActivity.setCardsClickable).
 */
public class CardPagerAdapter {
    private final TestActivity activity;
    public final TextView frontCard;
    public final LinearLayout backCard;

    public CardPagerAdapter(TestActivity activity, LinearLayout container, int pageCount) {
        this.activity = activity;
        int padding = (int) activity.getResources().getDimension(R.dimen.task_button_padding);
        frontCard = new TextView(activity);
        frontCard.setTextColor(ContextCompat.getColor(activity, R.color.colorDefault));
        frontCard.setPadding(padding, padding, padding, padding);
        backCard = new LinearLayout(activity);
        backCard.setGravity(Gravity.CENTER);
        backCard.setPadding(padding, padding, padding, padding);
        int size = (int) activity.getResources().getDimension(R.dimen.simple_padding) * 2;
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            backCard.addView(dot, params);
        }
        container.addView(frontCard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        container.addView(backCard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the back card with its first dots dots: those of the questions reached so far coloured. */
    public void update(int dots) {
        int reached = activity.position / 2 + 1;
        for (int i = 0; i < dots && i < backCard.getChildCount(); i++) {
            backCard.getChildAt(i).setBackgroundColor(ContextCompat.getColor(activity,
                    i < reached ? R.color.colorOngoingTest : R.color.colorGrey));
        }
        showFront(false);
    }

    /** Turns the card: the front with the current question's meanings, or the back with the dots. */
    public void showFront(boolean front) {
        if (front) {
            frontCard.setText(String.join("\n", activity.currentCard.definitions));
        }
        frontCard.setVisibility(front ? View.VISIBLE : View.GONE);
        backCard.setVisibility(front ? View.GONE : View.VISIBLE);
    }
}
