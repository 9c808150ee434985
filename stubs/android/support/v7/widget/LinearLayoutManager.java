// Stand-in for recyclerview-v7's LinearLayoutManager: the vertical list's position queries.
package android.support.v7.widget;

import android.content.Context;

/**
 * It lays out nothing: RecyclerView itself stacks the rows.
 */
public class LinearLayoutManager {
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    public int findFirstVisibleItemPosition() {
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            if (recyclerView.getChildAt(i).getBottom() > recyclerView.getScrollY()) {
                return i;
            }
        }
        return -1;
    }
}
