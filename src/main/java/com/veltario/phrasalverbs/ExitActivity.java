/*
 * Stops and shuts down the shared text-to-speech engine when the manager returns an instance and
 * its engine field is set, then finishes this activity and removes its task from recents.
 */
package com.veltario.phrasalverbs;

import helpers.TtsManager;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;

public class ExitActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // stop speaking at exit
        if (TtsManager.get(this) != null) {
            TextToSpeech textToSpeech = TtsManager.textToSpeech;
            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
        }

        finishAndRemoveTask();
    }
}
