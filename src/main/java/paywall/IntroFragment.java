package paywall;

import com.veltario.phrasalverbs.R;

/** The paywall as the intro shows it. */
public class IntroFragment extends SubscriptionFragment {
    @Override
    protected int getOfferText() {
        return R.string.offer_intro;
    }
}
