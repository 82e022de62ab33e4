package tasks;

import android.widget.Button;

import com.veltario.phrasalverbs.PremiumActivity;
import com.veltario.phrasalverbs.R;

/**
 * Updates a product button of the Premium screen on the UI thread. Kind 21: the product is bought, so
 * the button's second line says so and the button takes the given enabled state.
 */
public class ButtonUpdater implements Runnable {
    private final PremiumActivity activity;
    private final Button button;
    private final int kind;
    private final boolean enabled;

    /** key names the product; the button already stands for it. */
    public ButtonUpdater(PremiumActivity activity, Button button, String key, int kind, boolean enabled) {
        this.activity = activity;
        this.button = button;
        this.kind = kind;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (kind == 21) {
            String name = button.getText().toString().split("\n")[0];
            button.setText(name + "\n" + activity.getString(R.string.bought));
            button.setEnabled(enabled);
        }
    }
}
