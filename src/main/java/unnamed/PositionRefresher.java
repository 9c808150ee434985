/*
 * Re-reads the window position of the first nine grid children and overwrites the matching dots in
 * place; the dots list must already hold nine entries.
 */
package unnamed;

import com.alnerex.unlock_methods.custom_stuff.GridPattern;

class PositionRefresher implements Runnable {
   final PatternStarter starter;

   PositionRefresher(PatternStarter starter) {
      this.starter = starter;
   }

   @Override
   public void run() {
      int[] pos = new int[2];

      for (int i = 0; i < 9; i++) {
         GridPattern.getGridLayout().getChildAt(i).getLocationInWindow(pos);
         GridPattern.Dot dot = (GridPattern.Dot)GridPattern.getDots().get(i);
         dot.x = pos[0];
         dot.y = pos[1];
         GridPattern.getDots().set(i, dot);
      }

   }
}
