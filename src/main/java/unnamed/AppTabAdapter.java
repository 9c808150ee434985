/*
 * Pager adapter over a fixed fragment array, with page titles taken from string resources.
 */
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

public class AppTabAdapter extends FragmentStatePagerBase {
    private Context context;
    private Fragment[] fragments;
    private int[] titleResIds;

    public AppTabAdapter(FragmentManager fm, Context context, Fragment[] fragments, int... titleResIds) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titleResIds = titleResIds;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance for a position each time.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title ids every page title is empty; otherwise titleResIds needs an entry for
        // each position.
        if (titleResIds.length == 0) {
            return "";
        } else {
            return context.getString(titleResIds[position]);
        }
    }
}
