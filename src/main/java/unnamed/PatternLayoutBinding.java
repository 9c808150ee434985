/*
 * Binds the pattern lock layout to a PatternState in the same way as the fingerprint binding: the
 * selected flag swaps the dots image and the status text, and the highlighted flag picks the
 * background of the grid container. Model change ids set bits in dirtyFlags through onChangeModel,
 * and executeBindings applies only the updates whose mask matches the snapshot. The other views,
 * including the nine buttons of the grid, are not touched by the bindings and are exposed as
 * fields for callers to wire up.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnerex.a_lock.R;
import com.google.android.gms.ads.AdView;

public class PatternLayoutBinding extends BindingBase {
   private static final BindingBase.IncludedLayouts includes = null;
   /**
    * Twelve views are looked up by id at indices 4 to 15; indices 0 to 3 hold the grid container,
    * the shared root and overlay view, the dots image and the status text.
    */
   private static final SparseIntArray viewsWithIds = new SparseIntArray();
   public final AdView adView;
   public final ImageView backgroundImage;
   private PatternState model;
   /**
    * The button fields do not follow the dot order. By the index each is cast from, dot_0 is
    * buttonReset, dot_1 buttonFour, dot_2 buttonThree, dot_3 buttonClear, dot_4 buttonUndo, dot_5
    * buttonTwo, dot_6 buttonOne, dot_7 buttonBack and dot_8 buttonConfirm.
    */
   public final ImageButton buttonBack;
   public final ImageButton buttonUndo;
   public final ImageButton buttonClear;
   public final ImageView dotsImage;
   /**
    * Bit 1 is a new model, bits 2 and 4 are the two model change ids, and bit 8 is invalidateAll;
    * -1 leaves everything pending until the constructor overwrites it.
    */
   private long dirtyFlags = -1L;
   public final TextView statusText;
   public final RelativeLayout gridContainer;
   public final ImageButton buttonConfirm;
   public final ImageButton buttonReset;
   public final GridLayout gridLayout;
   public final RelativeLayout root;
   public final ImageButton buttonOne;
   public final ImageButton buttonTwo;
   public final ImageButton buttonThree;
   public final View overlay;
   public final ImageButton buttonFour;

   static {
      viewsWithIds.put(R.id.background, 4);
      viewsWithIds.put(R.id.grid, 5);
      viewsWithIds.put(R.id.dot_0, 6);
      viewsWithIds.put(R.id.dot_1, 7);
      viewsWithIds.put(R.id.dot_2, 8);
      viewsWithIds.put(R.id.dot_3, 9);
      viewsWithIds.put(R.id.dot_4, 10);
      viewsWithIds.put(R.id.dot_5, 11);
      viewsWithIds.put(R.id.dot_6, 12);
      viewsWithIds.put(R.id.dot_7, 13);
      viewsWithIds.put(R.id.dot_8, 14);
      viewsWithIds.put(R.id.adView, 15);
   }

   public PatternLayoutBinding(BindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 1);
      // Sixteen slots, matching the highest mapped index of 15.
      Object[] bindings = mapBindings(bindingComponent, root, 16, includes, viewsWithIds);
      this.adView =  (AdView)bindings[15];
      this.backgroundImage = (ImageView)bindings[4];
      // The root field and overlay both come from bindings[1], while the grid container is
      // bindings[0]; the constructor parameter root shadows the field, so setRootTag below
      // receives the parameter view.
      this.root = (RelativeLayout)bindings[1];
      this.root.setTag(null);
      this.buttonBack = (ImageButton)bindings[13];
      this.buttonUndo = (ImageButton)bindings[10];
      this.buttonClear = (ImageButton)bindings[9];
      this.dotsImage = (ImageView)bindings[2];
      this.dotsImage.setTag(null);
      this.statusText = (TextView)bindings[3];
      this.statusText.setTag(null);
      this.gridContainer =  (RelativeLayout)bindings[0];
      this.gridContainer.setTag(null);
      this.buttonConfirm = (ImageButton)bindings[14];
      this.buttonReset = (ImageButton)bindings[6];
      this.gridLayout = (GridLayout)bindings[5];
      this.buttonOne = (ImageButton)bindings[12];
      this.buttonTwo = (ImageButton)bindings[11];
      this.buttonThree = (ImageButton)bindings[8];
      this.overlay = (View)bindings[1];
      this.overlay.setTag(null);
      this.buttonFour = (ImageButton)bindings[7];
      setRootTag(root);
      invalidateAll();
   }

   public void invalidateAll() {
      synchronized(this) {
         // Replaces the pending bits with 8, which both masks in executeBindings include, so the
         // next pass rewrites visibility and background.
         dirtyFlags = 8L;
      }
      requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public boolean setVariable(int variableId, final Object viewModel) {
      // Only variable id 2, the model, is handled; other ids return false.
      switch (variableId) {
      case 2:
         setModel((PatternState)viewModel);
         return true;
      default:
         return false;
      }
   }

   public void setModel(PatternState viewModel) {
      // Registration slot 0 matches case 0 in onFieldChange.
      updateRegistration(0, viewModel);
      this.model = viewModel;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }

      notifyPropertyChanged(2);
      super.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int field, Object object, int value) {
      switch (field) {
      case 0:
         return this.onChangeModel((PatternState)object, value);
      default:
         return false;
      }
   }

   private boolean onChangeModel(PatternState object, int value) {
      // Change id 0 dirties the whole model, 13 sets bit 2 for the background pass only, and 9
      // sets bit 4 for the visibility pass only; any other id returns false and triggers nothing.
      switch (value) {
      case 0:
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      case 13:
         synchronized(this) {
            this.dirtyFlags |= 2L;
            return true;
         }
      case 9:
         synchronized(this) {
            this.dirtyFlags |= 4L;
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
         // Snapshot and clear under the lock, so changes made during this pass set fresh bits for
         // the next one.
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      int dotsVisibility = 0;
      PatternState model = this.model;
      int backgroundColor;
      int statusTextVisiblity;
      // 0xd = 1|4|8 drives the visibility updates and 0xb = 1|2|8 the background. Example: only
      // change id 13 arrives, so dirty is 2; the visibility block is skipped, its zero values are
      // never applied because the setter guard also fails, and only the background is rewritten.
      if ((dirty & 0xfL) != 0L) {
         // Dots image and status text visibility follow the selected state
         if ((dirty & 0xdL) != 0L) {
            boolean selected;
            // A null model counts as not selected, giving dots VISIBLE and status text INVISIBLE;
            // with selected true the two swap.
            if (model != null) {
               selected = model.isSelected();
            } else {
               selected = false;
            }

            if ((dirty & 0xdL) != 0L) {
               if (selected) {
                  dirty = 0x80L | (0x20L | dirty);
               } else {
                  dirty = 0x40L | (0x10L | dirty);
               }
            }

            if (selected) {
               dotsVisibility = View.INVISIBLE;
            } else {
               dotsVisibility = View.VISIBLE;
            }
            statusTextVisiblity = selected ? View.VISIBLE : View.INVISIBLE;
         } else {
            dotsVisibility = 0;
            statusTextVisiblity = 0;
         }

         // Background colour follows the highlighted state
         if ((dirty & 0xbL) != 0L) {
            // A null model counts as not highlighted and gets the accent colour; only a
            // highlighted model gets a transparent background.
            boolean notHighlighted = model != null ? !model.isHighlighted() : true;
            if ((dirty & 0xbL) != 0L) {
               if (notHighlighted) {
                  dirty |= 0x200L;
               } else {
                  dirty |= 0x100L;
               }
            }

            backgroundColor = notHighlighted ? ColorCompat.getColor(this.gridContainer, R.color.color_accent) : ColorCompat.getColor(this.gridContainer, android.R.color.transparent);
         } else {
            backgroundColor = 0;
         }
      } else {
         statusTextVisiblity = 0;
         backgroundColor = 0;
      }

      if ((dirty & 0xdL) != 0L) {
         this.dotsImage.setVisibility(dotsVisibility);
         this.statusText.setVisibility(statusTextVisiblity);
      }

      if ((dirty & 0xbL) != 0L) {
         BackgroundAdapter.setBackground(this.gridContainer, ColorConverter.toDrawable(backgroundColor));
      }

   }

   public static PatternLayoutBinding bind(View view, BindingComponent bindingComponent) {
      // Accepts only a root carrying the pattern layout tag; any other tag, including null,
      // throws.
      if ("layout/pattern_layout_0".equals(view.getTag())) {
         return new PatternLayoutBinding(bindingComponent, view);
      } else {
         throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
      }
   }
}
