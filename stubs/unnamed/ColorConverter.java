// Stand-in for the data binding converter Converters.convertColorToDrawable.
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class ColorConverter {

    public static Drawable toDrawable(int color) {
        return new ColorDrawable(color);
    }
}
