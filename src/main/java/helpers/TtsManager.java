/*
 * get creates the engine only once, with the application context and this object as its init
 * listener. When the engine reports success, onInit sets US English and, if a voice name is
 * stored, selects the voice with that name.
 */
package helpers;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.Locale;

import data.AppPrefs;

/** Keeps the app's one speech engine. */
public class TtsManager implements TextToSpeech.OnInitListener {
    public static TextToSpeech textToSpeech;
    private static TtsManager instance;

    /**
     * Being synchronized stops two threads from each creating an engine.
     */
    public static synchronized TtsManager get(Context context) {
        if (instance == null) {
            instance = new TtsManager();
            textToSpeech = new TextToSpeech(context.getApplicationContext(), instance);
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.US);
            // AppPrefs.load must have run before the engine finishes starting; otherwise
            // AppPrefs.instance is null here.
            String voiceName = AppPrefs.instance.getVoiceName();
            if (voiceName != null && textToSpeech.getVoices() != null) {
                for (Voice voice : textToSpeech.getVoices()) {
                    if (voice.getName().equals(voiceName)) {
                        textToSpeech.setVoice(voice);
                    }
                }
            }
        }
    }
}
