/*
 * Passes pattern-view events back to LockScreen. A saved pattern is broadcast with the invalid
 * flag set and the overlay is hidden silently. A match clears the error flag and unlocks with
 * sound. Too many errors hand off to restoreUnlock.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.alnerex.unlock_methods.custom_stuff.GridPattern;

class PatternCallback implements GridPattern.PatternListener {

    final LockScreen owner;
    final Context context;
    final String reason;
    final Bitmap bitmap;
    /**
     * Holds showLock's autoSaved value, which is passed unchanged to restoreUnlock.
     */
    final boolean flag;

    PatternCallback(LockScreen lockScreen, Context context, String reason, Bitmap bitmap, boolean flag) {

        owner = lockScreen;
        this.context = context;
        this.reason = reason;
        this.bitmap = bitmap;
        this.flag = flag;
    }

    @Override
    public void onPatternSaved(String s) {

        owner.sendAppUnlockBroadcast(context, s, reason, "pattern", true);
        owner.hide(false);
    }

    @Override
    public void onPatternMatched() {

        owner.clearUnlockFlag(owner.prefs);
        owner.sendUnlockBroadcast(context, reason, "pattern");
        owner.hide(true);
    }

    @Override
    public void onTooManyErrors() {

        owner.restoreUnlock(context, bitmap, owner.prefs, flag);
    }
}
