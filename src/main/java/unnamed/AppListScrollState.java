/*
 * View model bound to the list layout. It exposes the scroll listener that stores the first
 * visible row and a loaded flag that starts false, and it shares prefs and layoutManager with
 * ScrollPositionListener.
 */
package unnamed;

import android.content.SharedPreferences;
import android.databinding.ObservableBoolean;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class AppListScrollState {
    public RecyclerView.OnScrollListener scrollListener = new ScrollPositionListener(this);
    public ObservableBoolean loaded = new ObservableBoolean();

    SharedPreferences prefs;
    LinearLayoutManager layoutManager;

    public AppListScrollState(final SharedPreferences prefs, final LinearLayoutManager layoutManager) {
        this.prefs = prefs;
        this.layoutManager = layoutManager;
        loaded.set(false);
    }
}
