/*
 * Carries out the messages sent to AppListFragment.uiHandler on the fragment's adapter, keyed by
 * message.what. Returning false lets the Handler's own handleMessage run after this callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnerex.a_lock.helper.InstalledAppHolder;

import java.util.ArrayList;

class AppListMessageHandler implements Handler.Callback {
    final AppListFragment fragment;

    AppListMessageHandler(final AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(final Message message) {
        switch (message.what) {
            case 1004:
                // Code 1004 drops the adapter; the next load result then builds a new one, since
                // AppListLoadTask passes adapter == null as isNew.
                fragment.adapter.release();
                fragment.binding.recyclerView.removeAllViews();
                fragment.binding.recyclerView.setAdapter(null);
                fragment.adapter = null;
                break;

            case 1005:
                if (fragment.adapter != null) {
                    fragment.adapter.updateCounter();
                }
                break;

            // Code 1006 replaces the adapter's apps with message.obj, which must be an
            // ArrayList<InstalledAppHolder>; it is skipped when there is no adapter.
            case 1006:
                if (fragment.adapter != null) {
                    //noinspection unchecked
                    fragment.adapter.updateApps((ArrayList<InstalledAppHolder>) message.obj);
                }
                break;
        }

        return false;
    }
}
