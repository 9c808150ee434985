/*
 * Data binding for a layout with a clickable container and a hint text view, driven by an
 * ActivityBackHandler view model. Dirty bits record what changed: 0x1 for the observed hint value,
 * 0x2 for the view model and 0x4 for a full invalidate. Setters and change callbacks set bits and
 * ask for a rebind; executeBindings takes and clears the bits under the lock, then updates the
 * views. The hint text follows the view model's observable value, and a tap on the container calls
 * the view model's onBackPressed when one is set.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TipLayoutBinding extends BindingBase implements PositionClickListener.ItemClickCallback {
    
    
    private static final IncludedLayouts sIncludes = null;
    
    private static final SparseIntArray sViewsWithIds = null;
    
    public final RelativeLayout container;
    
    public final TextView hintText;
    
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x4.
     */
    private long dirtyFlags = -1;

    
    private ActivityBackHandler viewModel;

    
    /**
     * Made once in the constructor with id 1, with this binding as its callback.
     */
    private final View.OnClickListener clickCallback;

    public TipLayoutBinding(BindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Maps two views from the root: index 0 is the container and index 1 the hint text.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.hintText = (TextView) bindings[1];
        this.hintText.setTag(null);
        setRootTag(root);
        this.clickCallback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 alone is enough for a full rebind, since executeBindings treats
                // any bit in 0x7 as a reason to recompute the text.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Id 2 is the view model; any other id is refused by returning false.
            case 2: {
                setViewModel((ActivityBackHandler) variable);
                break;
            }
            default: {
                variableSet = false;
                break;
            }
        }
        return variableSet;
    }

    public void setViewModel(ActivityBackHandler viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the hint value holder registered in executeBindings.
            case 0 :
                return onChangeHintText((ObservableValue<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHintText(ObservableValue<String> HintText, int fieldId) {
        switch (fieldId) {
            // Only field id 0 sets dirty bit 0x1 and reports a change.
            case 0:
                {
                    synchronized(this) {
                            dirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets changes that arrive during the view updates set
        // new bits for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ActivityBackHandler viewModel = this.viewModel;
        String hintText = null;
        if ((dirtyFlags & 0x7L) != 0) {
                ObservableValue<String> viewModelValueHolder = null;

                if (viewModel != null) {
                    viewModelValueHolder = viewModel.valueHolder;
                }
                // Ties local field 0 to the current holder, which is null when there is no view
                // model.
                updateRegistration(0, viewModelValueHolder);



                if (viewModelValueHolder != null) {
                    hintText = viewModelValueHolder.get();
                }
        }
        // The click listener is attached only on a full invalidate.
        if ((dirtyFlags & 0x4L) != 0) {

            this.container.setOnClickListener(this.clickCallback);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Receives null text when there is no view model or holder.
            TextBindings.setText(this.hintText, hintText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int position, View callbackArg0) {
        ActivityBackHandler viewModel = this.viewModel;
        final boolean viewModelJavaLangObjectNull = (viewModel) != (null);
        // Without a view model the click does nothing.
        if (viewModelJavaLangObjectNull) {



            viewModel.onBackPressed();
        }
    }
    public static TipLayoutBinding bind(View view, BindingComponent bindingComponent) {
        // Accepts only a root tagged for this layout; any other tag throws.
        if (!"layout/tip_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TipLayoutBinding(bindingComponent, view);
    }
    
}
