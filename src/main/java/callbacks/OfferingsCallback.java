package callbacks;

import android.os.Handler;

import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.veltario.phrasalverbs.SplashActivity;

import managers.AppPreferences;

/**
 * The splash's wait for the offerings: when they arrive, or the request fails, the pending timeout
 * runnable is taken off the handler and run at once, so the splash moves on without waiting out
 * the timeout.
 */
public class OfferingsCallback implements ReceiveOfferingsCallback {
    public SplashActivity activity;
    public Handler handler;
    public Runnable runnable;
    public AppPreferences preferences;

    @Override
    public void onReceived(Offerings offerings) {
        moveOn();
    }

    @Override
    public void onError(PurchasesError error) {
        moveOn();
    }

    private void moveOn() {
        handler.removeCallbacks(runnable);
        runnable.run();
    }
}
