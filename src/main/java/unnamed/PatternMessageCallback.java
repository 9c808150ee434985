/*
 * Handler callback that, on message 123, detaches the current GridPattern's touch listener and
 * clears its static handler and instance; that message expects an instance to be set, and every
 * message returns true.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnerex.unlock_methods.custom_stuff.GridPattern;

public final class PatternMessageCallback implements Handler.Callback {
   @Override
   public boolean handleMessage(Message msg) {
      if (msg.what == 123) {
         GridPattern.getInstance().setOnTouchListener(null);
         GridPattern.setHandler((Handler)null);
         GridPattern.setInstance(null);
      }

      return true;
   }
}
