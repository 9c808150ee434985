/*
 * Listener for the blow check: a pass hides the lock, and a fail starts the same check again with
 * the same items and this listener, so checks repeat until one passes.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

class ItemsCallback implements BlowCheckController.CheckListener {
   final LockScreen owner;
   final Context context;
   final ArrayList items;

   ItemsCallback(LockScreen lock, Context context, ArrayList items) {
      this.owner = lock;
      this.context = context;
      this.items = items;
   }

   @Override
   public void onPass() {
      owner.hide(true);
   }

   @Override
   public void onFail() {
      owner.blowCheck.checkBlowPattern(context, items, this);
   }
}
