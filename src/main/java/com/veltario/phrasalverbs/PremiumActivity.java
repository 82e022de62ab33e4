/*
 * Shows the store screen. onCreate binds the restore and buy buttons, maps each product key to its
 * button, requests offerings from the purchases SDK with a listener bound to this activity, and
 * refreshes the buttons. updateButtons runs again on every resume, so purchases completed
 * elsewhere show on return. It needs billing, which onCreate sets first.
 */
package com.veltario.phrasalverbs;

import tasks.ButtonUpdater;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.revenuecat.purchases.Purchases;

import java.util.HashMap;

import billing.OfferingsListener;

import base.BaseActivity;
import ui.ButtonClickListener;

import managers.BillingManager;

public class PremiumActivity extends BaseActivity {

    // late initialization
    public BillingManager billing;
    public ImageButton restoreButton;
    public Button buyButton;
    public ProgressBar progressBar;

    /**
     * Keys must match the product keys that billing.hasPurchased checks, and the iteration order
     * of this map is unspecified.
     */
    public final HashMap<String, Button> buttonsByKey = new HashMap<>();

    public static final int DEFAULT_CODE = 0;

    /** Update all buttons */
    public final void updateButtons() {
        // Refreshes first so hasPurchased sees current state. Only purchased keys get an updater,
        // and buttons for unpurchased keys are left untouched.
        billing.refresh();

        HashMap<String, Button> map = buttonsByKey;
        for (String key : map.keySet()) {
            if (billing.hasPurchased(key)) {
                Button button = map.get(key);
                // Goes through runOnUiThread, so the view change runs on the main thread even when
                // this method is called from another thread.
                runOnUiThread(new ButtonUpdater(this, button, key, 21, false));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        billing = BillingManager.getInstance(this);

        restoreButton = findViewById(R.id.restoreButton);
        buyButton = findViewById(R.id.buyButton);
        progressBar = findViewById(R.id.purchaseProgressBar);

        buttonsByKey.put("tests_verb", findViewById(R.id.testsVBbutton));
        buttonsByKey.put("tests_particle", findViewById(R.id.testsUSbutton));
        buttonsByKey.put("tests", findViewById(R.id.testsButton));
        buttonsByKey.put("hint", findViewById(R.id.hintsButton));
        buttonsByKey.put("no_ads", findViewById(R.id.removeAdsButton));
        buttonsByKey.put("intermediate", findViewById(R.id.vbIntermediateButton));
        buttonsByKey.put("advanced", findViewById(R.id.advancedButton));
        buttonsByKey.put("premium", findViewById(R.id.premiumButton));
        buttonsByKey.put("pronunciation", findViewById(R.id.pronunciationButton));
        buttonsByKey.put("practice", findViewById(R.id.practiceButton));
        buttonsByKey.put("practice_context", findViewById(R.id.practiceContextButton));
        buttonsByKey.put("practice_writing", findViewById(R.id.practiceWritingButton));

        // Restore and buy share one listener class and are told apart by the codes 0 and 1.
        restoreButton.setOnClickListener(new ButtonClickListener(this, 0));

        buyButton.setOnClickListener(new ButtonClickListener(this, 1));

        Purchases.getSharedInstance().getOfferings(new OfferingsListener(this));

        // On first launch onResume follows right after onCreate, so updateButtons runs a second
        // time.
        updateButtons();
    }


    @Override
    public final void onResume() {
        super.onResume();
        updateButtons();
    }

}
