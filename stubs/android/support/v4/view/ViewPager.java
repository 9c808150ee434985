// Stand-in for support-v4's ViewPager: shows the adapter's current page; listeners hear page changes.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.FragmentStatePagerBase;

/**
 * Pages change only through setCurrentItem, not by swiping; unlike the library, an out-of-range
 * item is ignored rather than clamped, and reselecting the current page still notifies listeners.
 */
public class ViewPager extends FrameLayout {
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private FragmentStatePagerBase adapter;
    private int currentItem;

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentStatePagerBase adapter) {
        this.adapter = adapter;
        currentItem = 0;
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        if (adapter != null && adapter.getCount() > 0) {
            adapter.showPage(this, 0);
        }
    }

    public FragmentStatePagerBase getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter != null && item >= 0 && item < adapter.getCount()) {
            currentItem = item;
            adapter.showPage(this, item);
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void clearOnPageChangeListeners() {
        listeners.clear();
    }
}
