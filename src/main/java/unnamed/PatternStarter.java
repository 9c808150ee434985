/*
 * Prepares GridPattern's shared static state for a pattern screen driven by a PatternState:
 * vibrator, hint view, grid layout, listener, confirming flag, an empty confirm pattern and a zero
 * error count. When the state holds a view, it also updates the app label, sets the icon, installs
 * a PositionRefresher and records the window position of nine grid cells as dots. The grid layout
 * must be set before the cell loop reads it back.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;

import com.alnerex.unlock_methods.custom_stuff.GridPattern;

import java.util.ArrayList;

public final class PatternStarter implements Runnable {
   final PatternState owner;
   final GridPattern.PatternListener listener;
   final boolean vibrate;
   final String tag;
   final Drawable drawable;

   public PatternStarter(PatternState state, GridPattern.PatternListener listener, boolean vibrate, String tag, Drawable drawable) {
      this.owner = state;
      this.listener = listener;
      this.vibrate = vibrate;
      this.tag = tag;
      this.drawable = drawable;
   }

   @Override
   public void run() {
      // The dots list is created when missing. Each run below replaces its entries with this
      // grid's nine.
      if (GridPattern.getDots() == null) {
         GridPattern.setDots(new ArrayList());
      }

      // The vibrator is replaced only when a view with a context exists; otherwise the one set
      // earlier stays.
      if (owner.getView() != null && owner.getView().getContext() != null) {
         GridPattern.setVibrator((Vibrator)owner.getView().getContext().getSystemService(Context.VIBRATOR_SERVICE));
      }

      GridPattern.setHintView(owner.getView());
      // getBinding must hold a PatternLayoutBinding, or this cast fails.
      GridPattern.setGridLayout(((PatternLayoutBinding)owner.getBinding()).gridLayout);
      GridPattern.setListener(this.listener);
      GridPattern.setConfirming(this.vibrate);
      GridPattern.confirmPattern = "";
      GridPattern.setErrorCount(0);
      if (owner.getView() != null) {
         Context ctx = owner.getView().getContext();
         AppUtils.updateAppLabel(ctx, this.tag, true);
         owner.setIconImage(this.drawable);
         GridPattern.setLayoutRunnable(new PositionRefresher(this));
         int[] pos = new int[2];

         // Remember the on-screen position of each of the nine grid cells
         GridPattern.getDots().clear();
         // Expects the grid to have at least nine children; each dot's list index equals its child
         // index, which PositionRefresher relies on.
         for (int i = 0; i < 9; i++) {
            GridPattern.getGridLayout().getChildAt(i).getLocationInWindow(pos);
            GridPattern.getDots().add(new GridPattern.Dot(pos[0], pos[1]));
         }

         // Removes further queued posts of this runnable; without a view, this step and the
         // position capture are both skipped.
         GridPattern.currentHandler().removeCallbacks(this);
      }
   }
}
