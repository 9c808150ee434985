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

/**
 * Unlike the library, rows are never recycled: every item keeps its own view for as long as it
 * exists, every row is bound again on each sync, and a drag scrolls with no fling afterwards.
 */
public class RecyclerView extends ViewGroup {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private final Runnable syncRunnable = this::sync;
    private Adapter adapter;
    private ItemAnimator itemAnimator;
    private OnScrollListener scrollListener;
    private int contentHeight;
    private int pendingPosition = -1;
    private float lastY;
    private boolean dragging;
    LinearLayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored, since every row is measured on each pass anyway.
     */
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

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        holders.clear();
        removeAllViews();
        if (adapter != null) {
            adapter.recyclerView = this;
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void clearOnScrollListeners() {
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
        final int count = adapter.getItemCount();
        while (holders.size() > count) {
            removeView(holders.remove(holders.size() - 1).itemView);
        }
        while (holders.size() < count) {
            // The view type is always 0 here, where the library passes the adapter's
            // getItemViewType for that position.
            final ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holders.add(holder);
            addView(holder.itemView);
            if (itemAnimator != null) {
                itemAnimator.animateAdd(holder.itemView);
            }
        }
        // Every row is bound again whatever a notify call named, where the library rebinds only
        // the items a targeted notify covers.
        for (int i = 0; i < count; i++) {
            adapter.onBindViewHolder(holders.get(i), i);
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

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    // every notify method brings the rows in line with the items
    public abstract static class Adapter {
        RecyclerView recyclerView;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        private void changed() {
            if (recyclerView != null) {
                recyclerView.requestSync();
            }
        }

        public final void notifyDataSetChanged() {
            changed();
        }

        public final void notifyItemChanged(int position) {
            changed();
        }

        public final void notifyItemInserted(int position) {
            changed();
        }

        public final void notifyItemRemoved(int position) {
            changed();
        }

        public final void notifyItemRangeChanged(int start, int count) {
            changed();
        }

        public final void notifyItemMoved(int from, int to) {
            changed();
        }

        public final void notifyItemRangeInserted(int start, int count) {
            changed();
        }

        public final void notifyItemRangeRemoved(int start, int count) {
            changed();
        }
    }
}
