// Stand-in for the design library's TabLayout: one tab per pager page, titled from the adapter;
// a tap selects the page, and the strip's indicator slides under the selected tab.
package android.support.design.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.FragmentStatePagerBase;
import unnamed.TabColorAnimatorListener;

public class TabLayout extends HorizontalScrollView {
    private final SlidingTabStrip strip;
    private ViewPager viewPager;
    private OnTabSelectedListener listener;
    private int mode = 1;
    private int gravity = 0;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.WHITE;

    /**
     * The listener receives a page index here; the design library's OnTabSelectedListener receives
     * a Tab and also has unselected and reselected callbacks.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        addView(strip = new SlidingTabStrip(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        applyMode();
    }

    public void setTabGravity(int gravity) {
        this.gravity = gravity;
        applyMode();
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColor = normalColor;
        selectedTextColor = selectedColor;
        select(strip.selected);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabsFromPagerAdapter(FragmentStatePagerBase adapter) {
        strip.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            final TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(v -> onTabClicked(position));
            strip.addView(tab);
        }
        applyMode();
        select(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this::select);
        setTabsFromPagerAdapter(viewPager.getAdapter());
    }

    private void onTabClicked(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        } else {
            select(position);
        }
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    private void applyMode() {
        setFillViewport(mode == 1);
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(
                    mode == 1 && gravity == 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    mode == 1 && gravity == 0 ? 1 : 0));
        }
        // The strip is centred in every mode here; the design library centres only fixed tabs and
        // places scrollable ones (mode 0) at the start edge.
        strip.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            final TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? selectedTextColor : textColor);
        }
        strip.selected = position;
        if (position < strip.getChildCount() && strip.getWidth() > 0) {
            final TextView tab = (TextView) strip.getChildAt(position);
            final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(250);
            animator.addUpdateListener(new TabColorAnimatorListener(strip, strip.left, tab.getLeft(), strip.right, tab.getRight()));
            animator.start();
        }
    }

    public static class SlidingTabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        int selected;
        int left;
        int right;

        SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(Color.WHITE);
        }

        public static void callSetIndicatorPosition(SlidingTabStrip strip, int left, int right) {
            strip.left = left;
            strip.right = right;
            strip.invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (selected < getChildCount()) {
                callSetIndicatorPosition(this, getChildAt(selected).getLeft(), getChildAt(selected).getRight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRect(left, getHeight() - 6, right, getHeight(), paint);
        }
    }
}
