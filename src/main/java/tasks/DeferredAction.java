package tasks;

import com.veltario.phrasalverbs.guide.GuideSequence;

/** Work posted to run later; kind 7 starts the guide sequence it holds. */
public class DeferredAction implements Runnable {
    private final GuideSequence sequence;
    private final int kind;

    public DeferredAction(GuideSequence sequence, int kind) {
        this.sequence = sequence;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 7) {
            sequence.start();
        }
    }
}
