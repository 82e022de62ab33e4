/*
 * The list's rows come from the given engine's English voices, sorted by raw name. A tap on row n
 * uses the voice at index n, so the shown names and the voice list must stay in the same order.
 * The tap applies that voice, stores its name and closes the dialog.
 */
package dialogs;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.veltario.phrasalverbs.R;

import java.util.ArrayList;
import java.util.List;

import data.AppPrefs;
import helpers.TtsManager;
import utils.TextFormatter;

/**
 * Lists the speech engine's English voices. The chosen one becomes the voice of that engine and of
 * the app's engine (TtsManager), its name is stored in AppPrefs and shown, formatted, in the given
 * TextView.
 */
public class VoicePickerDialog extends AppCompatDialog {

    public VoicePickerDialog(Context context, TextToSpeech textToSpeech, TextView voiceText) {
        super(context);
        setTitle(R.string.voice);
        List<Voice> voices = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // getVoices() can return null; then no voices are added and the list is empty.
        if (textToSpeech.getVoices() != null) {
            for (Voice voice : textToSpeech.getVoices()) {
                if (voice.getLocale().getLanguage().equals("en")) {
                    voices.add(voice);
                }
            }
        }
        // Sorting happens before the names are formatted, so names.get(i) always belongs to
        // voices.get(i).
        voices.sort((a, b) -> a.getName().compareTo(b.getName()));
        for (Voice voice : voices) {
            names.add(TextFormatter.formatVoiceName(voice.getName()));
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Voice voice = voices.get(position);
            textToSpeech.setVoice(voice);
            // The field is null until TtsManager.get has created the engine; when it does,
            // TtsManager.onInit applies the voice name stored just below.
            if (TtsManager.textToSpeech != null) {
                TtsManager.textToSpeech.setVoice(voice);
            }
            AppPrefs.instance.setVoiceName(context, voice.getName());
            voiceText.setText(TextFormatter.formatVoiceName(voice.getName()));
            dismiss();
        });
        setContentView(list);
    }
}
