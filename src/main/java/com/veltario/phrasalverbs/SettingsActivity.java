/*
 * Builds the settings screen: switches for the guide, sound, vibration and notifications, plus a
 * voice picker, a reset-progress dialog, a translation checkbox with a grid of flags, and a
 * notification schedule table. onCreate loads AppPrefs, then initViews fills each control from
 * AppPrefs.instance and attaches listeners that write back to it, then the schedule table is
 * built. initViews runs again whenever notifications are toggled, which rebuilds the speech engine
 * and the flag grid. onPause saves AppPrefs and onResume reloads it.
 */
package com.veltario.phrasalverbs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

import data.AppPrefs;
import data.TooltipRegistry;
import dialogs.ResetProgressDialog;
import dialogs.VoicePickerDialog;
import feedback.Haptics;
import model.Language;
import schedule.ScheduleTable;
import utils.LanguageFlag;
import utils.LanguageRegistry;
import utils.TextFormatter;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Shown only while notifications are on; see setScheduleVisible.
     */
    private LinearLayout scheduleArea;
    /**
     * Hosts the message card added by showMessageCard when notifications are switched on.
     */
    private LinearLayout messageArea;
    private LinearLayout showIntroLayout;
    private Switch soundEffectsSwitch;
    private Switch showGuideSwitch;
    private Switch notificationsSwitch;
    private Switch vibrateSwitch;
    private LinearLayout voiceLayout;
    private LinearLayout resetProgressLayout;
    private TextView voiceText;
    /**
     * Replaced on each initViews call and shut down in onDestroy. The voice picker gets whichever
     * engine is current when it opens.
     */
    private TextToSpeech textToSpeech;
    /**
     * Remembers the last flag chosen, so unchecking and rechecking translation can restore it.
     */
    private Language selectedLanguage;

    /**
     * Same as the light variant but clears the light-status-bar flag and tints the toolbar title
     * and up arrow white. It is limited to API 23 and up, where the flag exists.
     */
    private void applyDarkStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            int backgroundColor = getResources().getColor(R.color.appBackgroundColor, null);
            getWindow().setStatusBarColor(backgroundColor);
            Toolbar toolbar = findViewById(R.id.my_toolbar);
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
            Drawable navIcon = toolbar.getNavigationIcon();
            if (navIcon != null) {
                navIcon.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * On the first call the stored states are applied before any listener is attached, so
     * restoring them neither writes prefs nor vibrates.
     */
    private void initViews() {

        showIntroLayout = findViewById(R.id.show_intro_layout);

        showGuideSwitch = findViewById(R.id.switch_show_guide);
        voiceLayout = findViewById(R.id.voice_layout);
        voiceText = findViewById(R.id.voice);
        soundEffectsSwitch = findViewById(R.id.switch_sound_effects);
        notificationsSwitch = findViewById(R.id.switch_send_notifications);
        vibrateSwitch = findViewById(R.id.switch_vibrate);

        resetProgressLayout = findViewById(R.id.reset_progress_layout);

        scheduleArea = findViewById(R.id.schedule_area);


        messageArea = findViewById(R.id.message_area);

        initTextToSpeech();

        // show guide switch
        showGuideSwitch.setChecked(AppPrefs.instance.isShowGuide(this));
        // sound switch
        soundEffectsSwitch.setChecked(AppPrefs.instance.isSoundEffectsOn(this));
        // vibration switch
        vibrateSwitch.setChecked(AppPrefs.instance.isVibrateOn(this));
        // notifications switch
        notificationsSwitch.setChecked(AppPrefs.instance.isNotificationsOn(this));
        // The schedule area's visibility follows the stored notifications flag, not the switch.
        setScheduleVisible(AppPrefs.instance.isNotificationsOn(this));

        // show intro
        showIntroLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, IntroActivity.class);
                startActivity(intent);
            }
        });

        // show guide switch
        showGuideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch rather than isChecked; both hold the same value inside this
                // callback.
                AppPrefs.instance.setShowGuide(SettingsActivity.this,
                        showGuideSwitch.isChecked());
                Haptics.vibrate(SettingsActivity.this, 50);

                // Tooltips are reset only when the guide is turned on and the registry already
                // holds its map. The map is reloaded, each listed key is marked unshown and the
                // map is saved. Every key below must exist after the load, since each get result
                // is used directly.
                if (isChecked && TooltipRegistry.tooltips != null) {
                    TooltipRegistry.load(SettingsActivity.this);

                    // show tooltips

                    // learn
                    TooltipRegistry.tooltips.get("Learn_fragment_goal").setShown(false);
                    TooltipRegistry.tooltips.get("Learn_fragment_flashcard").setShown(false);

                    // vocs
                    TooltipRegistry.tooltips.get("Vocs_enable_word").setShown(false);
                    TooltipRegistry.tooltips.get("Vocs_enable_level").setShown(false);
                    TooltipRegistry.tooltips.get("Vocs_open_voc").setShown(false);

                    // test
                    TooltipRegistry.tooltips.get("Test_fragment_open_test").setShown(false);
                    TooltipRegistry.tooltips.get("Test_question").setShown(false);
                    TooltipRegistry.tooltips.get("Test_answer").setShown(false);
                    TooltipRegistry.tooltips.get("Test_check").setShown(false);
                    TooltipRegistry.tooltips.get("Test_score").setShown(false);

                    // lesson 0
                    TooltipRegistry.tooltips.get("Lesson0_word").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson0_meaning").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson0_example").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson0_long_press").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson0_skip").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson0_continue").setShown(false);

                    // lesson 1
                    TooltipRegistry.tooltips.get("Lesson1_question").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson1_answer").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson1_check").setShown(false);

                    // lesson 2
                    TooltipRegistry.tooltips.get("Lesson2_read_question").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson2_answer").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson2_description").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson2_tip").setShown(false);
                    TooltipRegistry.tooltips.get("Lesson2_undo").setShown(false);

                    TooltipRegistry.save(SettingsActivity.this);
                }
            }
        });

        // voice
        updateVoiceLabel();
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the current engine and the voice label view.
                VoicePickerDialog voiceSelectionDialog = new VoicePickerDialog(
                        SettingsActivity.this,
                        textToSpeech,
                        (TextView) findViewById(R.id.voice));
                voiceSelectionDialog.show();
            }
        });

        // sound switch
        soundEffectsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.instance.setSoundEffectsOn(SettingsActivity.this,
                        soundEffectsSwitch.isChecked());
                Haptics.vibrate(SettingsActivity.this, 50);
            }
        });
        // vibrate switch
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.instance.setVibrateOn(SettingsActivity.this,
                        vibrateSwitch.isChecked());
                Haptics.vibrate(SettingsActivity.this, 50);
            }
        });

        // reset progress
        resetProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show warning about the reset
                ResetProgressDialog dialog = new ResetProgressDialog(SettingsActivity.this);
                dialog.show();
            }
        });

        // notifications switch
        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state, shows or hides the schedule, and either adds the message
                // card or hides its area.
                AppPrefs.instance.setNotificationsOn(SettingsActivity.this,
                        notificationsSwitch.isChecked());
                setScheduleVisible(notificationsSwitch.isChecked());
                if (notificationsSwitch.isChecked()) {
                    showMessageCard();
                } else {
                    messageArea.setVisibility(View.GONE);
                }

                // Re-running initViews re-reads every switch, recreates the speech engine,
                // refreshes the voice label and rebuilds the flag grid from the stored translation
                // language.
                initViews();
                Haptics.vibrate(SettingsActivity.this, 50);
            }
        });

        // Taken from prefs, so it is null when translation is off and no flag starts selected.
        selectedLanguage = AppPrefs.instance.getTranslationLanguage();
        setupTranslationToggle();

    }

    /**
     * Rebuilds the flag grid from scratch; removeAllViews keeps repeated calls from stacking
     * duplicate flags.
     */
    private void populateFlags() {
        Language selectedLang = selectedLanguage;
        FlowLayout flagFlowLayout = findViewById(R.id.flag_flow_layout);
        flagFlowLayout.removeAllViews();
        // Shared by every flag's click listener. The listeners run only after the loop has filled
        // the list, so each click can clear every flag.
        final ArrayList<LanguageFlag> flagItems = new ArrayList<>();
        for (final Language language : LanguageRegistry.getSupportedLanguages()) {
            LinearLayout flagLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_flag, null, false);

            LanguageFlag flag = new LanguageFlag(this, flagLayout, language);
            flag.setup();

            // Compared by reference; a null selection leaves every flag unselected.
            if (selectedLang != null && language == selectedLang) {
                // make a visible selection
                flag.setSelected(true);
            } else {
                flag.setSelected(false);
            }
            flagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (LanguageFlag flagItem : flagItems) {
                        flagItem.setSelected(false);
                    }
                    // make a visible selection
                    flag.setSelected(true);
                    selectedLanguage = language;
                    // save it
                    AppPrefs.instance.setTranslationLanguage(language);
                }
            });
            flagItems.add(flag);
            flagFlowLayout.addView(flagLayout);
        }
    }


    private void applyLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            int backgroundColor = getResources().getColor(R.color.appBackgroundColor, null);
            getWindow().setStatusBarColor(backgroundColor);
        }
    }

    /**
     * The checkbox starts checked only when a translation language is stored. For example, pick
     * French and then uncheck: null is stored but selectedLanguage stays French. Check again and
     * French is stored once more.
     */
    private void setupTranslationToggle() {
        // translation enable and language selection
        populateFlags();
        final LinearLayout flagLayout = findViewById(R.id.flag_layout);
        final CheckBox translationCheck = findViewById(R.id.checkbox_show_translation);
        translationCheck.setChecked(AppPrefs.instance.getTranslationLanguage() != null);
        if (translationCheck.isChecked()) {
            flagLayout.setVisibility(View.VISIBLE);
        } else {
            flagLayout.setVisibility(View.GONE);
        }
        // A click listener, unlike a checked-change listener, doesn't fire for the programmatic
        // setChecked above.
        translationCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (translationCheck.isChecked()) {
                    AppPrefs.instance.setTranslationLanguage(selectedLanguage);
                    flagLayout.setVisibility(View.VISIBLE);
                } else {
                    AppPrefs.instance.setTranslationLanguage(null);
                    flagLayout.setVisibility(View.GONE);
                }
                Haptics.vibrate(SettingsActivity.this, 50);
            }
        });
    }


    /**
     * Runs once from onCreate, not from initViews, so toggling notifications doesn't rebuild the
     * table. The table receives the save button before build is called.
     */
    private void setupScheduleSave() {

        Button saveButton = findViewById(R.id.save_button);

        // Table
        LinearLayout notificationSchedule = findViewById(R.id.schedule_table_layout);
        ScheduleTable table = new ScheduleTable(this, notificationSchedule);

        table.setSaveButton(saveButton);

        table.build();
    }

    private void setScheduleVisible(boolean isOn) {
        if (isOn) {
            scheduleArea.setVisibility(View.VISIBLE);
        } else {
            scheduleArea.setVisibility(View.GONE);
        }
    }



    private void initTextToSpeech() {
        // initViews runs again on each notifications toggle, so the engine made before is released.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        // Initialize text-to-speech. This is an asynchronous operation.
        // The OnInitListener (second argument) is called after initialization completes.
        textToSpeech = new TextToSpeech(this,
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // Only failure is reported; on success nothing else happens here.
                        if (status != TextToSpeech.SUCCESS) {
                            // cannot support text to speech
                            Toast toast = Toast.makeText(SettingsActivity.this,
                                    "This feature does not supported on your device",
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Shows the stored voice name as formatted by TextFormatter, or clears the label when none is
     * stored.
     */
    private void updateVoiceLabel() {
        if (AppPrefs.instance.getVoiceName() != null) {
            String fullID = AppPrefs.instance.getVoiceName();
            voiceText.setText(TextFormatter.formatVoiceName(fullID));
        } else {
            voiceText.setText("");
        }
    }

    /**
     * Clearing first means repeated toggles show a single card. The close button hides the area
     * but leaves the card inside it; the next call replaces that card.
     */
    private void showMessageCard() {
        // clear all
        messageArea.removeAllViews();
        // create a view
        RelativeLayout messageView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.message_layout, null, false);
        // close bttn
        ImageButton closeButton = messageView.findViewById(R.id.button_close_message);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide the view
                messageArea.setVisibility(View.GONE);
            }
        });
        // add the view
        messageArea.addView(messageView);
        // show the area
        messageArea.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(
                    getResources().getString(R.string.settings));
        }

        // Must precede initViews, which reads every control's state from AppPrefs.instance.
        AppPrefs.load(this);
        initViews();

        // Needs the layout set above; it is independent of the switches' state.
        setupScheduleSave();
    }

    @Override
    protected void onPause() {
        // Saves the shared instance, which the listeners above change while the screen is open.
        super.onPause();
        // save all changes
        AppPrefs.save(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the shared instance from storage. The controls already on screen are not
        // re-read here.
        AppPrefs.load(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine made by the most recent initTextToSpeech call.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only MODE_NIGHT_YES counts as dark; every other default mode uses the light status bar.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // dark theme
            applyDarkStatusBar();
        } else {
            // light theme
            applyLightStatusBar();
        }
        return super.onPrepareOptionsMenu(menu);
    }


}
