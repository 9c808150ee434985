// Stand-in for support-v13's FragmentStatePagerAdapter: pages of framework fragments; a page's
// fragment is added to the pager when the page is first shown and hidden while another one shows.
package unnamed;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class FragmentStatePagerBase {
    private final FragmentManager fragmentManager;
    private Fragment current;

    public FragmentStatePagerBase(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void showPage(ViewGroup container, int position) {
        final Fragment fragment = getItem(position);
        if (fragment == current) {
            return;
        }
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(container.getId(), fragment);
        }
        transaction.commitNowAllowingStateLoss();
        current = fragment;
    }
}
