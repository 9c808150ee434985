// Stand-in for the support library's AppCompatActivity: the framework Activity with the
// support action bar calls mapped onto the framework action bar.
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class BaseActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
