/*
 * Stores the first visible row in preferences on every scroll callback, under the key that
 * updateList reads to restore the position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

class ScrollPositionListener extends RecyclerView.OnScrollListener {
    final AppListScrollState holder;

    ScrollPositionListener(final AppListScrollState holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        holder.prefs.edit().putInt("firstVisibleItemPosition", holder.layoutManager.findFirstVisibleItemPosition()).apply();
    }
}
