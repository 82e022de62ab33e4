/*
 * Shows the paywall. It chooses a SubscriptionFragment from the "extra_fragment_type" intent
 * extra, puts it into the fragment container, and animates the content and footer in. The
 * one-time-offer variant hides the action button and gives the content animation a 5-second start
 * offset. Close and action clicks both go to SubscriptionClickListener, which is given 0 or 1
 * respectively.
 */
package com.veltario.phrasalverbs.subscriptions;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import com.veltario.phrasalverbs.R;

import managers.BillingManager;

import paywall.IntroFragment;
import paywall.OneTimeOfferFragment;
import paywall.SubscriptionClickListener;
import paywall.SubscriptionFragment;

public class SubscriptionActivity extends BaseActivity {

    public BillingManager billingManager;

    public ImageButton closeButton;
    public Button actionButton;

    public ProgressBar progressBar;

    public LinearLayout contentLayout;
    public LinearLayout footerLayout;

    public static final int DEFAULT_OFFSET = 0;

    /**
     * Returns a color resource id, not a resolved color value.
     */
    @Override
    public final int getStatusBarColor() {
        return R.color.paywall_background;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        // Obtained from BillingManager.getInstance with this activity, rather than constructed
        // here.
        billingManager = BillingManager.getInstance(this);

        closeButton = findViewById(R.id.paywall_close);
        actionButton = findViewById(R.id.paywall_action);
        progressBar = findViewById(R.id.paywall_progress);
        contentLayout = findViewById(R.id.paywall_content);
        footerLayout = findViewById(R.id.paywall_footer);

        Animation contentAnimation = AnimationUtils.loadAnimation(this, R.anim.paywall_content_in);
        Animation footerAnimation = AnimationUtils.loadAnimation(this, R.anim.paywall_footer_in);
        // Start offset in milliseconds; only the one_time_offer branch changes it.
        long offset = DEFAULT_OFFSET;

        // load fragments
        String fragmentType = getIntent().getStringExtra("extra_fragment_type");
        SubscriptionFragment fragment;
        // Calling equals on the literal handles a missing extra: null falls through to the plain
        // SubscriptionFragment.
        if ("intro".equals(fragmentType)) {
            fragment = new IntroFragment();
        } else if ("one_time_offer".equals(fragmentType)) {
            fragment = new OneTimeOfferFragment();
            offset = 5_000;
            actionButton.setVisibility(View.GONE);
        } else {
            fragment = new SubscriptionFragment(); // Default fallback
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment the container already holds before adding this one.
        transaction.replace(R.id.paywall_fragment_container, fragment, null);
        transaction.commit();

        contentLayout.startAnimation(contentAnimation);
        // The offset is set only on the content animation; the footer animation gets none.
        contentAnimation.setStartOffset(offset);
        footerLayout.startAnimation(footerAnimation);

        closeButton.setOnClickListener(new SubscriptionClickListener(this, 0));

        actionButton.setOnClickListener(new SubscriptionClickListener(this, 1));

    }



}
