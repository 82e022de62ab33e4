package helpers;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Keeps the app's one speech engine. */
public class TtsManager implements TextToSpeech.OnInitListener {
    public static TextToSpeech textToSpeech;
    private static TtsManager instance;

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
        }
    }
}
