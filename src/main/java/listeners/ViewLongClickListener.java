/*
 * Speaks Lesson2Activity's example sentence, lowercased, through the shared TextToSpeech when a
 * kind 1 view is long-pressed.
 */
package listeners;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.veltario.phrasalverbs.lessons.Lesson2Activity;

import helpers.TtsManager;

/** A long press; kind 1: Lesson2's sentence is spoken. */
public class ViewLongClickListener implements View.OnLongClickListener {
    private final Lesson2Activity lesson;
    private final int kind;

    public ViewLongClickListener(Lesson2Activity lesson, int kind) {
        this.lesson = lesson;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        if (kind == 1) {
            // get(lesson) is called before the static textToSpeech field is read; QUEUE_FLUSH
            // drops anything still being spoken.
            TtsManager.get(lesson);
            TtsManager.textToSpeech.speak(lesson.exampleSentence.toLowerCase(), TextToSpeech.QUEUE_FLUSH, null, "sentence");
            return true;
        }
        // Other kinds return false, so the long press is not consumed.
        return false;
    }
}
