// Stand-in for recyclerview-v7's DefaultItemAnimator: added rows fade in.
package unnamed;

import android.view.View;

public class ItemAnimator {
    public void animateAdd(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(120);
    }
}
