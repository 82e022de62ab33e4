package data;

import android.content.Context;

import com.veltario.phrasalverbs.guide.Guide;
import com.veltario.phrasalverbs.guide.GuideDataManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The settings' view of the guides: one tooltip a guide, under the guide's name written as
 * "Lesson1_check" for LESSON1_CHECK. A tooltip that has been shown is a hidden guide, so storing
 * tooltips as not shown makes the guides appear again.
 */
public class TooltipRegistry {

    public static class Tooltip {
        final Guide guide;
        boolean shown;

        Tooltip(Guide guide) {
            this.guide = guide;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }
    }

    public static final Map<String, Tooltip> tooltips = new HashMap<>();

    static {
        for (Guide guide : Guide.values()) {
            String name = guide.name().toLowerCase(Locale.US);
            tooltips.put(Character.toUpperCase(name.charAt(0)) + name.substring(1), new Tooltip(guide));
        }
    }

    /** Reads each tooltip's state from its guide's hidden flag. */
    public static void load(Context context) {
        GuideDataManager guides = new GuideDataManager(context);
        for (Tooltip tooltip : tooltips.values()) {
            tooltip.shown = guides.isGuideHidden(tooltip.guide);
        }
    }

    /** Stores each tooltip's state as its guide's hidden flag. */
    public static void save(Context context) {
        GuideDataManager guides = new GuideDataManager(context);
        guides.initGuideData();
        for (Tooltip tooltip : tooltips.values()) {
            guides.setGuideHidden(tooltip.guide, tooltip.shown);
        }
    }
}
