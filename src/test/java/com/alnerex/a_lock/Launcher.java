/*
 * A smoke test. It resolves this package's MAIN/LAUNCHER activity from the manifest and builds it
 * through its full start-up lifecycle. It lets two seconds of posted work run, then walks the
 * visible view tree collecting nonempty texts. At least two texts must be found.
 */
package com.alnerex.a_lock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Starts the manifest's launcher activity, as the home screen would, and prints the texts its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; with no launcher entry, get(0) throws before anything
        // is built.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Two seconds of looper time cover delayed posts, such as the main screen's 80 ms pager
        // setup, 500 ms resume check and one-second banner load, before the screen is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen of " + type.getName() + ": " + texts);
        // The failure message is the collected list itself, so a failing run shows what the screen
        // did show.
        assertTrue(texts.toString(), texts.size() >= 2);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons count as well, since they are TextViews; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
