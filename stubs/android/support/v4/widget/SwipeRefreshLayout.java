// Stand-in for support-v4's SwipeRefreshLayout: a spinner over the top of its content while
// refreshing; pulling the content down from its top starts a refresh.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Only the first colour passed to setColorSchemeResources tints the spinner, where the library
 * cycles through all of them; the spinner does not follow the finger, and a pull counts once it
 * passes a quarter of the layout's height, starting the refresh on release.
 */
public class SwipeRefreshLayout extends FrameLayout {
    private final ProgressBar spinner;
    private OnRefreshListener listener;
    private float downY = -1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bringChildToFront(spinner);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        spinner.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0], null)));
    }

    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public boolean isRefreshing() {
        return spinner.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final View content = getChildAt(0);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = content != null && content.canScrollVertically(-1) ? -1 : event.getY();
        }
        return downY >= 0 && event.getY() - downY > getHeight() / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0 && !isRefreshing()) {
            downY = -1;
            setRefreshing(true);
            if (listener != null) {
                listener.onRefresh();
            }
        }
        return true;
    }
}
