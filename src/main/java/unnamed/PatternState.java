/*
 * Observable state shared by the lock layout bindings: setSelected and setHighlighted store a flag
 * and notify observers with its BR id, which the bindings turn into dirty bits and view updates.
 * It also holds the root view and the binding for PatternStarter, and sets images by looking views
 * up inside that view, so setView must be called first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.alnerex.a_lock.R;

public class PatternState extends ObserverHub {
   private View view;
   private BindingBase binding;
   private boolean selected = false;
   private boolean highlighted = false;

   public void setView(View v) {
      this.view = v;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
      notifyObservers(BR.selected);
   }

   public void setBackgroundImage(Bitmap bitmap) {
      ((ImageView)view.findViewById(R.id.background)).setImageBitmap(bitmap);
   }

   public void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
      notifyObservers(BR.highlighted);
   }

   public void setIconImage(Drawable icon) {
      ((ImageView)view.findViewById(R.id.icon)).setImageDrawable(icon);
   }

   public void setBinding(BindingBase binding) {
      this.binding = binding;
   }

   public BindingBase getBinding() {
      return binding;
   }

   public View getView() {
      return view;
   }

   public boolean isSelected() {
      return selected;
   }

   public boolean isHighlighted() {
      return highlighted;
   }
}
