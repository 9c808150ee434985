/*
 * Wraps an Activity so that holders of this object can trigger its back navigation. It also
 * exposes a shared ObservableValue of String.
 */
package unnamed;

import android.app.Activity;

public class ActivityBackHandler {
    private Activity activity;
    public ObservableValue<String> valueHolder = new ObservableValue<>();

    public ActivityBackHandler(Activity activity){
        this.activity = activity;
    }

    public void onBackPressed(){
        activity.onBackPressed();
    }
}
