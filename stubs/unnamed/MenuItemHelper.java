// Stand-in for the support library's MenuItemCompat: the framework MenuItem call.
package unnamed;

import android.view.MenuItem;

public class MenuItemHelper {
    public static void setOnActionExpandListener(MenuItem item, MenuItem.OnActionExpandListener listener) {
        item.setOnActionExpandListener(listener);
    }
}
