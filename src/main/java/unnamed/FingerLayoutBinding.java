/*
 * Binds the fingerprint lock layout to a PatternState: the selected flag swaps which of the icon
 * and title is visible, and the highlighted flag picks the container background. Model changes
 * reach onChangeModel through registration slot 0 and set bits in dirtyFlags, and the rebind later
 * runs executeBindings, which snapshots and clears those bits and updates only the views whose
 * mask matched. invalidateAll, called at the end of the constructor, sets bit 8, which both masks
 * include, so the first pass writes every bound view.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnerex.a_lock.R;
import com.google.android.gms.ads.AdView;

public class FingerLayoutBinding extends BindingBase {
   private static final BindingBase.IncludedLayouts includes = null;
   /**
    * Only three views are looked up by id, and they land at indices 3 to 5 of the array built by
    * mapBindings.
    */
   private static final SparseIntArray viewsWithIds = new SparseIntArray();
   public final AdView adView;
   public final ImageView backgroundView;
   public final ImageView iconView;
   public final TextView titleView;
   public final View divider;
   private PatternState model;
   /**
    * Bit 1 means a new model was set, bits 2 and 4 come from the two model change ids handled in
    * onChangeModel, and bit 8 comes from invalidateAll; starting at -1 marks every bit pending
    * until the constructor's invalidateAll overwrites it.
    */
   private long dirtyFlags = -1L;
   public final TextView subtitleView;
   public final RelativeLayout container;

   static {
      viewsWithIds.put(R.id.background, 3);
      viewsWithIds.put(R.id.finger_subtitle, 4);
      viewsWithIds.put(R.id.adView, 5);
   }

   public FingerLayoutBinding(BindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 1);
      // Six slots: index 0 is the root, 1 and 2 are the icon and title, and 3 to 5 are the views
      // mapped by id above.
      Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
      this.adView =  (AdView) bindings[5];
      this.backgroundView = (ImageView) bindings[3];
      this.iconView = (ImageView)bindings[1];
      this.iconView.setTag(null);
      this.titleView = (TextView) bindings[2];
      this.titleView.setTag(null);
      this.subtitleView = (TextView) bindings[4];
      this.container = (RelativeLayout) bindings[0];
      this.container.setTag(null);
      // container and divider both read bindings[0], so they refer to the same root view.
      this.divider = (View) bindings[0];
      this.divider.setTag(null);
      setRootTag(root);
      invalidateAll();
   }

   public void invalidateAll() {
      synchronized(this){
         // Overwrites rather than ORs, so pending bits are replaced by 8; that still makes the
         // next pass refresh both visibility and background.
         this.dirtyFlags = 8L;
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
   public boolean setVariable(int variableId, Object viewModel) {
      // Only variable id 2, the model, is accepted; any other id returns false so the caller knows
      // it was not handled.
      switch (variableId) {
      case 2:
         setModel((PatternState)viewModel);
         return true;
      default:
         return false;
      }
   }

   public void setModel(PatternState viewModel) {
      // Registration slot 0 matches case 0 in onFieldChange, so model notifications reach
      // onChangeModel.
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
      // value is the change id sent by the model: 0 marks the whole model dirty (bit 1), 13 sets
      // bit 2, which only the background mask 0xb includes, and 9 sets bit 4, which only the
      // visibility mask 0xd includes. Other ids return false and trigger nothing.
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
         // Snapshot and clear under the lock, so a change arriving while views are being updated
         // sets fresh bits for the next pass instead of being lost.
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      int iconVisibility = 0;
      PatternState model = this.model;
      int backgroundColor;
      int titleVisibility;
      // 0xf covers all four input bits; 0xd = 1|4|8 selects the visibility pass and 0xb = 1|2|8
      // the background pass. When a branch is skipped its zero defaults are never applied, because
      // the same masks guard the setters below.
      if ((dirty & 0xfL) != 0L) {
         // Icon and title visibility follow the selected state
         if ((dirty & 0xdL) != 0L) {
            boolean selected;
            // A null model counts as not selected, giving icon VISIBLE and title INVISIBLE; with
            // selected true the two swap.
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
               iconVisibility = View.INVISIBLE;
            } else {
               iconVisibility = View.VISIBLE;
            }
            titleVisibility = selected ? View.VISIBLE : View.INVISIBLE;
         } else {
            iconVisibility = 0;
            titleVisibility = 0;
         }

         // Background colour follows the highlighted state
         if ((dirty & 0xbL) != 0L) {
            // A null model counts as not highlighted, which picks the accent colour; only a
            // highlighted model gets a transparent background.
            boolean notHighlighted = model != null ? !model.isHighlighted() : true;
            if ((dirty & 0xbL) != 0L) {
               if (notHighlighted) {
                  dirty |= 0x200L;
               } else {
                  dirty |= 0x100L;
               }
            }

            backgroundColor = notHighlighted ? ColorCompat.getColor(this.container, R.color.color_accent) : ColorCompat.getColor(this.container, android.R.color.transparent);
         } else {
            backgroundColor = 0;
         }
      } else {
         titleVisibility = 0;
         backgroundColor = 0;
      }

      if ((dirty & 0xdL) != 0L) {
         this.iconView.setVisibility(iconVisibility);
         this.titleView.setVisibility(titleVisibility);
      }

      if ((dirty & 0xbL) != 0L) {
         BackgroundAdapter.setBackground(this.container, ColorConverter.toDrawable(backgroundColor));
      }

   }

   public static FingerLayoutBinding bind(View view, BindingComponent bindingComponent) {
      // Accepts only a root carrying this layout's tag; any other tag, including null, throws.
      if ("layout/finger_layout_0".equals(view.getTag())) {
         return new FingerLayoutBinding(bindingComponent, view);
      } else {
         throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
      }
   }
}
