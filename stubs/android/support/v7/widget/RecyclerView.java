// Stand-in for recyclerview-v7's RecyclerView: one row view per adapter item, created and bound
// through the adapter, stacked vertically and scrolled by dragging. Adapter notifications are
// applied together on the next pass of the main looper.
package android.support.v7.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import unnamed.ItemAnimator;

public class RecyclerView extends ViewGroup {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<u> holders = new ArrayList<>();
    private final Runnable syncRunnable = this::sync;
    private a adapter;
    private ItemAnimator itemAnimator;
    private l scrollListener;
    private int contentHeight;
    private int pendingPosition = -1;
    private float lastY;
    private boolean dragging;
    LinearLayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.recyclerView = this;
        }
    }

    public void setItemAnimator(ItemAnimator itemAnimator) {
        this.itemAnimator = itemAnimator;
    }

    public void setAdapter(a adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        holders.clear();
        removeAllViews();
        if (adapter != null) {
            adapter.recyclerView = this;
            adapter.c();
        }
    }

    // scrollToPosition
    public void a(int position) {
        pendingPosition = position;
        requestLayout();
    }

    // setOnScrollListener
    public void a(l listener) {
        scrollListener = listener;
    }

    // clearOnScrollListeners
    public void b() {
        scrollListener = null;
    }

    void requestSync() {
        handler.removeCallbacks(syncRunnable);
        handler.post(syncRunnable);
    }

    private void sync() {
        if (adapter == null) {
            return;
        }
        final int count = adapter.a();
        while (holders.size() > count) {
            removeView(holders.remove(holders.size() - 1).a);
        }
        while (holders.size() < count) {
            final u holder = adapter.a(this, 0);
            holders.add(holder);
            addView(holder.a);
            if (itemAnimator != null) {
                itemAnimator.animateAdd(holder.a);
            }
        }
        for (int i = 0; i < count; i++) {
            adapter.a(holders.get(i), i);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            y += params.topMargin;
            child.layout(params.leftMargin, y, params.leftMargin + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + params.bottomMargin;
        }
        contentHeight = y;
        if (pendingPosition >= 0 && getChildCount() > 0) {
            scrollToY(getChildAt(Math.min(pendingPosition, getChildCount() - 1)).getTop());
            pendingPosition = -1;
        } else {
            scrollToY(getScrollY());
        }
    }

    private void scrollToY(int y) {
        scrollTo(0, Math.max(0, Math.min(y, contentHeight - getHeight())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > 16) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollToY(getScrollY() + (int) (lastY - event.getY()));
        }
        lastY = event.getY();
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // the view holder; a is its item view
    public static class u {
        public final View a;

        public u(View itemView) {
            a = itemView;
        }
    }

    // the scroll listener
    public abstract static class l {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class OnScrollListener extends l {
    }

    // the adapter: a(ViewGroup, int) creates a holder, a(u, int) binds it, a() counts the items;
    // every notify method brings the rows in line with the items
    public abstract static class a {
        RecyclerView recyclerView;

        public abstract u a(ViewGroup parent, int viewType);

        public abstract void a(u holder, int position);

        public abstract int a();

        private void changed() {
            if (recyclerView != null) {
                recyclerView.requestSync();
            }
        }

        public final void c() {
            changed();
        }

        public final void c(int position) {
            changed();
        }

        public final void d(int position) {
            changed();
        }

        public final void e(int position) {
            changed();
        }

        public final void a(int start, int count) {
            changed();
        }

        public final void b(int from, int to) {
            changed();
        }

        public final void c(int start, int count) {
            changed();
        }

        public final void d(int start, int count) {
            changed();
        }
    }
}
