/*
 * Resets the captured GridPattern view, then removes any still-queued posts of this runnable from
 * GridPattern's current handler.
 */
package unnamed;

import com.alnerex.unlock_methods.custom_stuff.GridPattern;

public class PatternResetRunnable implements Runnable {
   final GridPattern pattern;

   public PatternResetRunnable(GridPattern pattern) {
      this.pattern = pattern;
   }

   @Override
   public void run() {
      GridPattern.resetView(pattern);
      GridPattern.currentHandler().removeCallbacks(this);
   }
}
