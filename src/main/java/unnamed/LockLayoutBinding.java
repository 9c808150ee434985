/*
 * Binds the lock screen's root layout, which includes the pattern, PIN and fingerprint layouts as
 * child bindings, and passes one PatternState on to all three. dirtyFlags bit 1 tracks the finger
 * child, bit 2 the model, bit 4 the pattern child, bit 8 the pin child and bit 16 a full
 * invalidation. executeBindings hands the model to the children only when bit 2 or 16 is set, then
 * always lets each child run its own pending bindings, so a change inside a child is applied when
 * the parent rebinds.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import com.alnerex.a_lock.R;

public class LockLayoutBinding extends BindingBase {
   /**
    * Index 0 of the binding array is the root; the static block at the end registers the three
    * included layouts at indices 1 to 3.
    */
   private static final BindingBase.IncludedLayouts includes = new BindingBase.IncludedLayouts(4);
   private static final SparseIntArray viewsWithIds;
   public final FingerLayoutBinding finger;
   public final PatternLayoutBinding pattern;
   private final RelativeLayout root;
   public final PinLayoutBinding pin;
   private PatternState model;
   private long dirtyFlags = -1L;

   public LockLayoutBinding(BindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 4);
      Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
      this.finger = (FingerLayoutBinding)bindings[3];
      this.root = (RelativeLayout) bindings[0];
      this.root.setTag(null);
      this.pattern = (PatternLayoutBinding)bindings[1];
      this.pin = (PinLayoutBinding) bindings[2];
      setRootTag(root);
      invalidateAll();
   }

   /**
    * Invalidates this binding and each child, so the next pass both reassigns the model and
    * rebuilds every child's views.
    */
   public void invalidateAll() {
      synchronized(this) {
         dirtyFlags = 16L;
      }
      this.pattern.invalidateAll();
      this.pin.invalidateAll();
      this.finger.invalidateAll();
      requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if(this.dirtyFlags != 0L) {
            return true;
         }
      }
      // Own bits are checked under the lock first; the children are asked only when none are set.
      return this.pattern.hasPendingBindings() || this.pin.hasPendingBindings() || this.finger.hasPendingBindings();
   }

   @Override
   public boolean setVariable(final int variableId, final Object viewModel) {
      // Only variable id 2, the model, is handled; other ids return false.
      switch (variableId) {
      case 2:
         setModel((PatternState)viewModel);
         return true;
      default:
         return false;
      }
   }

   public void setModel(final PatternState viewModel) {
      // Registration slot 1 matches case 1 in onFieldChange. Slots 0, 2 and 3 carry the included
      // bindings.
      updateRegistration(1, viewModel);
      this.model = viewModel;
      synchronized(this) {
         this.dirtyFlags |= 2L;
      }

      notifyPropertyChanged(2);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int field, Object object, int value) {
      switch (field) {
      case 0:
         return this.onChangeFinger((FingerLayoutBinding)object, value);
      case 1:
         return this.onChangeModel((PatternState)object, value);
      case 2:
         return this.onChangePattern((PatternLayoutBinding)object, value);
      case 3:
         return this.onChangePin((PinLayoutBinding)object, value);
      default:
         return false;
      }
   }

   /**
    * The finger, pattern and pin handlers react only to change id 0, each setting its own bit (1,
    * 4 or 8); those bits are outside mask 18, so they mark the parent pending and let the rebind
    * run the children's pending bindings without reassigning the model.
    */
   private boolean onChangeFinger(FingerLayoutBinding object, int value) {
      switch (value) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      default:
         return false;
      }
   }

   private boolean onChangeModel(PatternState object, int value) {
      switch (value) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 2L;
            return true;
         }
      default:
         return false;
      }
   }

   private boolean onChangePattern(PatternLayoutBinding object, int value) {
      switch (value) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 4L;
            return true;
         }
      default:
         return false;
      }
   }

   private boolean onChangePin(PinLayoutBinding object, int value) {
      switch (value) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 8L;
            return true;
         }
      default:
         return false;
      }
   }

   @Override
   protected void executeBindings() {
      long dirty;
      synchronized(this) {
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      PatternState model = this.model;
      // 18 = 2|16, so the model is handed down only after setModel or invalidateAll; the
      // children's setModel sets bit 1 in each and requests their rebind.
      if ((dirty & 18L) != 0L) {
         this.finger.setModel(model);
         this.pattern.setModel(model);
         this.pin.setScreen(model);
      }

      // Runs every time, in the order pattern, pin, fingerprint, so each child applies whatever it
      // has pending, including a model just set above.
      this.pattern.executePendingBindings();
      this.pin.executePendingBindings();
      this.finger.executePendingBindings();
   }

   public static LockLayoutBinding bind(View view, BindingComponent bindingComponent) {
      // Accepts only a root carrying the lock layout tag; anything else throws.
      if ("layout/lock_layout_0".equals(view.getTag())) {
         return new LockLayoutBinding(bindingComponent, view);
      } else {
         throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
      }
   }

   static {
      // Static initializers run in textual order, so includes was already created by its field
      // initializer when this block fills it. The three layouts are included in the root at index
      // 0 and placed at indices 1, 2 and 3, matching the casts in the constructor; no views are
      // mapped by id, so viewsWithIds is null.
      includes.setIncludes(0, new String[]{"pattern_layout", "pin_layout", "finger_layout"}, new int[]{1, 2, 3}, new int[]{R.layout.pattern_layout, R.layout.pin_layout, R.layout.finger_layout});
      viewsWithIds = null;
   }
}
