// Stand-in for the data binding adapter TextViewBindingAdapter.setText: sets a text only when it differs.
package unnamed;

import android.text.TextUtils;
import android.widget.TextView;

public class TextBindings {

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (!TextUtils.equals(old, text) && !(TextUtils.isEmpty(old) && TextUtils.isEmpty(text))) {
            view.setText(text);
        }
    }
}
