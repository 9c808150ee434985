/*
 * Ties the search menu item to the list page. It registers itself on the pager. On each page
 * change it collapses the search and hides the item away from page 0, and shows it again on page
 * 0.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.ViewGroup;

/**
 * The search item belongs to the list page: it is closed and hidden while another page shows.
 */
public class AppListController implements ViewPager.OnPageChangeListener {
    final MainLayoutBinding binding;
    final ViewGroup contentLayout;
    final MenuItem searchItem;

    public AppListController(final MainLayoutBinding binding, final ViewGroup contentLayout, final MenuItem searchItem) {
        this.binding = binding;
        this.contentLayout = contentLayout;
        this.searchItem = searchItem;
        binding.viewPager.addOnPageChangeListener(this);
        // No change event fires for the page already showing, so the rule is applied to it once
        // here.
        onPageSelected(binding.viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(final int position) {
        if (position != 0) {
            // An open search view is closed before the item is hidden.
            searchItem.collapseActionView();
        }
        searchItem.setVisible(position == 0);
    }
}
