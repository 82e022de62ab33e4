/*
 * The subscription paywall, showing the one-time offer's text instead of the default offer text.
 */
package paywall;

import com.veltario.phrasalverbs.R;

/** The paywall's one-time offer. */
public class OneTimeOfferFragment extends SubscriptionFragment {
    @Override
    protected int getOfferText() {
        return R.string.offer_one_time;
    }
}
