// Stand-in for the data binding adapter ViewBindingAdapter.setBackground.
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundAdapter {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
