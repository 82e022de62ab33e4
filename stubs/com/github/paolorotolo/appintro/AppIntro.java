// Stand-in for AppIntro's AppIntro (an onboarding slideshow library served only in pre-AndroidX
// builds): an AppCompatActivity with a ViewPager of the added slides, a bar with Skip, the page dots,
// Next and Done, and the setters and callbacks of the real one that the app uses.
package com.github.paolorotolo.appintro;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    protected ViewPager pager;
    private LinearLayout bar;
    private View separator;
    private LinearLayout dots;
    private Button skipButton;
    private Button nextButton;
    private Button doneButton;
    private boolean progressButtonEnabled = true;
    private int selectedDotColor = 0xFFFFFFFF;
    private int unselectedDotColor = 0x80FFFFFF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        separator = new View(this);
        root.addView(separator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) dp));
        bar = new LinearLayout(this);
        bar.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // Labels are fixed English text here; the real library takes them from its own string
        // resources.
        skipButton = barButton("Skip", v -> onSkipPressed(currentSlide()));
        dots = new LinearLayout(this);
        dots.setGravity(android.view.Gravity.CENTER);
        bar.addView(dots, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        nextButton = barButton("Next", v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        doneButton = barButton("Done", v -> onDonePressed(currentSlide()));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (56 * dp)));
        setContentView(root);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int shown;

            @Override
            public void onPageSelected(int position) {
                Fragment old = shown < slides.size() ? slides.get(shown) : null;
                shown = position;
                updateBar();
                onSlideChanged(old, slides.get(position));
            }
        });
    }

    private Button barButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setBackground(null);
        button.setOnClickListener(listener);
        bar.addView(button);
        return button;
    }

    private Fragment currentSlide() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    /** Next on every slide but the last, Done on the last; one dot a slide, the current one marked. */
    private void updateBar() {
        boolean last = pager.getCurrentItem() == slides.size() - 1;
        nextButton.setVisibility(progressButtonEnabled && !last ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(progressButtonEnabled && last ? View.VISIBLE : View.GONE);
        float dp = getResources().getDisplayMetrics().density;
        dots.removeAllViews();
        for (int i = 0; i < slides.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == pager.getCurrentItem() ? selectedDotColor : unselectedDotColor);
            View view = new View(this);
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (8 * dp), (int) (8 * dp));
            params.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            dots.addView(view, params);
        }
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        pager.getAdapter().notifyDataSetChanged();
        updateBar();
    }

    public void setIndicatorColor(int selectedColor, int unselectedColor) {
        selectedDotColor = selectedColor;
        unselectedDotColor = unselectedColor;
        updateBar();
    }

    /** Slides fade into each other instead of sliding. */
    public void setFadeAnimation() {
        pager.setPageTransformer(false, (page, position) -> {
            boolean gone = Math.abs(position) >= 1;
            page.setTranslationX(gone ? 0 : -position * page.getWidth());
            page.setAlpha(gone ? 0 : 1 - Math.abs(position));
            page.setVisibility(gone ? View.INVISIBLE : View.VISIBLE);
        });
    }

    public void setBarColor(int color) {
        bar.setBackgroundColor(color);
    }

    public void setSeparatorColor(int color) {
        separator.setBackgroundColor(color);
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /** false hides Next and Done. */
    public void setProgressButtonEnabled(boolean enabled) {
        progressButtonEnabled = enabled;
        updateBar();
    }

    public void setColorDoneText(int color) {
        doneButton.setTextColor(color);
    }

    public void setColorSkipButton(int color) {
        skipButton.setTextColor(color);
    }

    /**
     * Next is a text button here, so this colours its label; in the real library Next is an arrow
     * image and this tints it.
     */
    public void setNextArrowColor(int color) {
        nextButton.setTextColor(color);
    }

    /** Done was tapped on the last slide. */
    public void onDonePressed(Fragment currentFragment) {
    }

    /** Skip was tapped. */
    public void onSkipPressed(Fragment currentFragment) {
    }

    /** The pager moved from one slide to another. */
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
    }
}
