/*
 * Robolectric checks of the premium screen and the paywall in an environment with no billing
 * store, so each purchase attempt fails with the NO_STORE message. Restoring reports nothing when
 * nothing is owned and success when an entitlement is active, and only the button of an active
 * entitlement shows as bought. Before each test, reset nulls the static Purchases and
 * BillingManager instances by reflection, so nothing marked bought in one test reaches the next.
 * The paywall picks its fragment from the extra_fragment_type extra and can be reached from the
 * hub's paywall button.
 */
package com.veltario.phrasalverbs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.veltario.phrasalverbs.subscriptions.SubscriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import billing.OfferingsListener;
import managers.BillingManager;
import paywall.IntroFragment;
import paywall.OneTimeOfferFragment;
import paywall.SubscriptionFragment;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * The failure reason that fills purchase_failed here; toasts are compared in full against the
     * formatted string.
     */
    private static final String NO_STORE = "Billing is not available on this device.";
    private Application app;

    /** Nothing bought: a fresh stand-in and a fresh BillingManager. */
    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clear(Purchases.class, "sharedInstance");
        clear(BillingManager.class, "instance");
    }

    /**
     * Sets a static field to null by reflection, so later calls do not find the object an earlier
     * test left behind.
     */
    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Idling after setup lets the offerings load finish, so prices and the progress bar are in
     * their final state.
     */
    private PremiumActivity openPremium() {
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void premiumShowsPricesAndBuyAndRestoreEndUnpaid() {
        PremiumActivity activity = openPremium();
        // Each button reads its label, a newline, then its price.
        assertEquals("Hints\n$0.99", activity.buttonsByKey.get("hint").getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        activity.buyButton.performClick();
        // The progress bar shows while the purchase is pending and hides once the failure has been
        // handled on idle.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        idle();
        assertEquals(app.getString(R.string.purchase_failed, NO_STORE), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        activity.restoreButton.performClick();
        idle();
        assertEquals(app.getString(R.string.restore_nothing), ShadowToast.getTextOfLatestToast());
        // With nothing restored, every button stays enabled and the user is not premium.
        for (Button button : activity.buttonsByKey.values()) {
            assertTrue(button.isEnabled());
        }
        assertFalse(activity.billing.isPremium());
    }

    @Test
    public void onlyTheButtonOfAnActiveEntitlementShowsBought() {
        // The entitlement is marked before the screen opens, so the screen reads it at start-up.
        Purchases.configure(app, "test").markBought("hint");
        PremiumActivity activity = openPremium();
        for (Map.Entry<String, Button> entry : activity.buttonsByKey.entrySet()) {
            // The key is the failure message; a button is disabled exactly when its key is hint.
            assertEquals(entry.getKey(), entry.getKey().equals("hint"), !entry.getValue().isEnabled());
        }
        assertEquals("Hints\n" + app.getString(R.string.bought), activity.buttonsByKey.get("hint").getText().toString());

        activity.restoreButton.performClick();
        idle();
        assertEquals(app.getString(R.string.restore_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offeringsErrorHidesTheProgressAndSaysSo() {
        // Without idling, the listener's onError is called directly; the progress bar hides and
        // the error text fills offerings_failed.
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        new OfferingsListener(activity).onError(new PurchasesError("offline"));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(app.getString(R.string.offerings_failed, "offline"), ShadowToast.getTextOfLatestToast());
    }

    private SubscriptionActivity openPaywall(Intent intent) {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void eachFragmentTypeShowsItsOffer() {
        // A type that is not recognised, here anything, falls back to SubscriptionFragment.
        String[] types = {"intro", "one_time_offer", "anything"};
        Class<?>[] fragments = {IntroFragment.class, OneTimeOfferFragment.class, SubscriptionFragment.class};
        int[] texts = {R.string.offer_intro, R.string.offer_one_time, R.string.offer_subscription};
        for (int i = 0; i < types.length; i++) {
            // Checked right after create: only one_time_offer delays the content animation by 5000
            // ms and hides the action button.
            boolean oneTime = i == 1;
            ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class,
                    new Intent(app, SubscriptionActivity.class).putExtra("extra_fragment_type", types[i])).create();
            SubscriptionActivity activity = controller.get();
            assertEquals(oneTime ? 5000 : 0, activity.contentLayout.getAnimation().getStartOffset());
            assertEquals(oneTime ? View.GONE : View.VISIBLE, activity.actionButton.getVisibility());
            // The rest of the lifecycle runs, then idling commits the fragment transaction before
            // the fragment is looked up.
            controller.start().postCreate(null).resume().visible();
            idle();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.paywall_fragment_container);
            assertEquals(fragments[i], fragment.getClass());
            View view = fragment.requireView();
            assertEquals(app.getString(texts[i]), ((TextView) view.findViewById(R.id.offerText)).getText().toString());
            // Every fragment shows the same price line.
            assertEquals("Premium for $9.99", ((TextView) view.findViewById(R.id.offerPrice)).getText().toString());
        }
    }

    @Test
    public void hubOpensThePaywallWhichTriesToBuyAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.paywallButton).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is reused so the paywall gets the extras the hub set.
        SubscriptionActivity activity = openPaywall(next);
        assertEquals(ContextCompat.getColor(app, R.color.paywall_background), activity.getWindow().getStatusBarColor());
        activity.actionButton.performClick();
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        idle();
        assertEquals(app.getString(R.string.purchase_failed, NO_STORE), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // A failed purchase leaves the paywall open; only the close button finishes it.
        assertFalse(activity.isFinishing());

        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
