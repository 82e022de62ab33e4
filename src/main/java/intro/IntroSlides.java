package intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** One slide of the intro: a fragment that shows the layout it was made with. */
public class IntroSlides extends Fragment {
    private static final String LAYOUT = "layout";

    public static IntroSlides newInstance(int layoutRes) {
        IntroSlides slide = new IntroSlides();
        Bundle args = new Bundle();
        args.putInt(LAYOUT, layoutRes);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(requireArguments().getInt(LAYOUT), container, false);
    }
}
