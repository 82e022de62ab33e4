// Stand-in for the showcase-view library's GuideView: a translucent overlay over the activity's
// content that frames the target view and shows a title and text beside it. A tap dismisses it.
package smartdevelop.ir.eram.showcaseviewlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {
    private final View target;
    private final Gravity gravity;
    private final GuideListener listener;
    private final View frame;
    private final LinearLayout box;
    private final int gap;

    private GuideView(Builder b) {
        super(b.context);
        target = b.target;
        gravity = b.gravity;
        listener = b.listener;
        gap = dp(12);
        setBackgroundColor(0xAA000000);
        setClickable(true);
        // DismissType.anywhere, the only type: a tap anywhere on the overlay dismisses it.
        setOnClickListener(v -> dismiss());

        // The target is only outlined and stays under the tinted layer; the real view clears a
        // hole around it and draws a pointer line to the message.
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke(dp(2), Color.WHITE);
        frame = new View(b.context);
        frame.setBackground(outline);
        addView(frame);

        box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(gap, gap, gap, gap);
        TextView title = new TextView(b.context);
        title.setText(b.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.titleTextSize);
        title.setTypeface(b.titleTypeface);
        title.setTextColor(Color.BLACK);
        box.addView(title);
        TextView content = new TextView(b.context);
        content.setText(b.contentText);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.contentTextSize);
        content.setTextColor(Color.DKGRAY);
        box.addView(content);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(gap, gap, gap, gap);
        addView(box, params);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Adds the overlay over the content of the target's window. */
    public void show() {
        ViewGroup content = target.getRootView().findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Log.i("GuideView", "show: " + ((TextView) box.getChildAt(0)).getText());
    }

    /** Removes the overlay and tells the listener, with the target view. */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        Log.i("GuideView", "dismiss: " + ((TextView) box.getChildAt(0)).getText());
        if (listener != null) {
            listener.onDismiss(target);
        }
    }

    /** Frames the target and puts the box below it, or above it when the target is low. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] here = new int[2];
        int[] there = new int[2];
        getLocationInWindow(here);
        target.getLocationInWindow(there);
        int tl = there[0] - here[0];
        int tt = there[1] - here[1];
        int tr = tl + target.getWidth();
        int tb = tt + target.getHeight();
        frame.layout(tl, tt, tr, tb);

        int width = right - left;
        int height = bottom - top;
        int w = box.getMeasuredWidth();
        int h = box.getMeasuredHeight();
        int x = gravity == Gravity.center ? (tl + tr - w) / 2 : tl;
        x = Math.max(gap, Math.min(x, width - w - gap));
        int y = (tt + tb) / 2 < height / 2 ? tb + gap : tt - gap - h;
        y = Math.max(0, Math.min(y, height - h));
        box.layout(x, y, x + w, y + h);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String contentText;
        private int contentTextSize = 14;
        private int titleTextSize = 16;
        private Typeface titleTypeface = Typeface.DEFAULT_BOLD;
        private Gravity gravity = Gravity.auto;
        private View target;
        private DismissType dismissType = DismissType.anywhere;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            titleTextSize = size;
            return this;
        }

        public Builder setTitleTypeFace(Typeface typeface) {
            titleTypeface = typeface;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTargetView(View view) {
            target = view;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            // The type is stored but never read, so every overlay closes on any tap; the real
            // library acts on the chosen type.
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
