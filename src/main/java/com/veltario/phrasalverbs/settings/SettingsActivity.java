/*
 * Builds the settings screen from a fixed list of SettingItem controllers and passes lifecycle
 * events to them. onCreate creates every controller and adds them to settingControllers in a fixed
 * order. It then binds all of their views to the content root before calling setup on any of them,
 * and onPause forwards pause to each. onPrepareOptionsMenu picks status bar icon contrast from the
 * default night mode and sets the bar color.
 */
package com.veltario.phrasalverbs.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.veltario.phrasalverbs.R;

import java.util.ArrayList;

import settingitems.AboutSetting;
import settingitems.HeaderItem;
import settingitems.NumberedSetting;
import settingitems.OptionsSetting;
import settingitems.ResetSetting;
import settingitems.SettingItem;
import settingitems.ToggleSetting;

public class SettingsActivity extends BaseActivity {
    public NumberedSetting firstSetting;
    public NumberedSetting secondSetting;
    public NumberedSetting thirdSetting;
    public OptionsSetting optionsSetting;
    public ToggleSetting enabledToggle;
    public ToggleSetting disabledToggle;
    public ResetSetting resetSetting;
    public AboutSetting aboutSetting;

    /**
     * The order of this list is the order in which bindViews, setup and pause reach the
     * controllers.
     */
    public final ArrayList<SettingItem> settingControllers = new ArrayList<SettingItem>();


    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_settings);
        setToolbarTitle(R.string.settings);

        // view controllers
        HeaderItem headerItem = new HeaderItem();
        // Instances of the same class are told apart only by the integer passed to their
        // constructor.
        firstSetting = new NumberedSetting(0);
        secondSetting = new NumberedSetting(1);
        thirdSetting = new NumberedSetting(2);
        optionsSetting = new OptionsSetting();

        enabledToggle = new ToggleSetting(1);
        disabledToggle = new ToggleSetting(0);
        resetSetting = new ResetSetting();
        aboutSetting = new AboutSetting();

        // add controllers
        settingControllers.add(headerItem);
        settingControllers.add(firstSetting);
        settingControllers.add(secondSetting);
        settingControllers.add(thirdSetting);
        settingControllers.add(optionsSetting);
        settingControllers.add(enabledToggle);
        settingControllers.add(disabledToggle);
        settingControllers.add(resetSetting);
        settingControllers.add(aboutSetting);

        // set views and controllers
        View rootView = findViewById(android.R.id.content);
        // The two passes are separate, so every controller has bound its views before any
        // controller's setup runs.
        for (SettingItem sic : settingControllers) {
            sic.bindViews(rootView);
        }
        for (SettingItem sic : settingControllers) {
            sic.setup();
        }
    }


    @Override
    public final void onPause(){
        super.onPause();

        // call on pause on all views
        for (SettingItem sic : settingControllers) {
            sic.pause();
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // night mode uses light status bar icons
        boolean preferWhiteStatusBarIcons = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
        // When it is MODE_NIGHT_YES, the light-status-bar flag is cleared, giving light icons. Otherwise it is
        // set, giving dark icons.
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        if (preferWhiteStatusBarIcons) {
            visibility = visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);

        // The bar color comes from the same appBackgroundColor resource whatever the mode; super's
        // result is returned so that menu display is unaffected.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.appBackgroundColor));
        return super.onPrepareOptionsMenu(menu);
    }




}
