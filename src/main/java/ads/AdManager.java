package ads;

import android.content.Intent;

/** Leaves a screen for the stored intent, with or without an ad first. */
public abstract class AdManager {
    protected Intent intent;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public abstract void showAd();
}
