// Stand-in for ViewDataBinding.getColorFromResource (data binding runtime): a colour resource of the view's
// context.
package unnamed;

import android.view.View;

public class ColorCompat {

    public static int getColor(View view, int colorRes) {
        return view.getContext().getColor(colorRes);
    }
}
