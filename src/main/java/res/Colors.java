package res;

import com.veltario.phrasalverbs.R;

/** Colour resource ids shared by the guides. */
public class Colors {
    public static int guideColor = R.color.guideColor;
}
