package managers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/** Puts a banner ad into a layout, unless the user is premium or has bought no-ads. */
public class BannerHelper {
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private final Activity activity;
    private final BillingManager billing;
    /** the banner's slot: show() replaces the banner this slot put into the layout before */
    private int slot;

    public BannerHelper(Activity activity, BillingManager billing) {
        this.activity = activity;
        this.billing = billing;
    }

    public BannerHelper(Activity activity, int slot) {
        this(activity, BillingManager.getInstance(activity));
        this.slot = slot;
    }

    /** Adds a banner at the end of the container. */
    public void addBanner(LinearLayout container) {
        if (showsAds()) {
            container.addView(loadBanner());
        }
    }

    /** Adds a banner at the bottom of the layout, as its child number position. */
    public void show(RelativeLayout layout, int position) {
        if (!showsAds()) {
            return;
        }
        View previous = layout.findViewWithTag("banner" + slot);
        if (previous != null) {
            layout.removeView(previous);
        }
        AdView banner = loadBanner();
        banner.setTag("banner" + slot);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(banner, position, params);
    }

    private boolean showsAds() {
        return !billing.isPremium() && !billing.hasPurchased("no_ads");
    }

    private AdView loadBanner() {
        AdView banner = new AdView(activity);
        banner.setAdUnitId(BANNER_AD_UNIT_ID);
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }
}
