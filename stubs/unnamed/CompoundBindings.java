// Stand-in for the data binding adapter CompoundButtonBindingAdapter.setChecked: checks only on a change.
package unnamed;

import android.widget.CompoundButton;

public class CompoundBindings {

    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
