/*
 * Binds an EnableViewModel to a layout with a title text, an enable button and an action button.
 * The view model's enableText and title observables are registered in slots 0 and 1. A change to
 * either of them, a new view model or a full invalidation sets a bit in dirtyFlags.
 * executeBindings then copies and clears those bits under the lock and updates only the views
 * whose bits are set. Clicks on the enable button reach onItemClick through a
 * PositionClickListener and are passed on to the view model's onClick.
 */
package unnamed;

import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.custom_stuff.CustomButton;

public class EnableLayoutBinding extends BindingBase implements PositionClickListener.ItemClickCallback {
    private static final BindingBase.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final CustomButton actionButton;
    public final Button enableButton;
    public final ConstraintLayout rootView;
    public final TextView titleText;
    private final View.OnClickListener itemClickListener;
    private EnableViewModel viewModel;
    /**
     * Bits: 0x1 enableText changed, 0x2 title changed, 0x4 view model replaced, 0x8 full
     * invalidation; after construction every update happens under this object's lock.
     */
    private long dirtyFlags;

    public EnableLayoutBinding(final BindingComponent bindingComponent, final View root) {
        // The 2 matches the two registration slots, 0 and 1, that executeBindings passes to
        // updateRegistration.
        super(bindingComponent, root, 2);
        this.dirtyFlags = -1L;
        // Four view slots: slots 0 to 2 have their tags cleared after lookup, while slot 3, the
        // action button, is found through its id in sViewsWithIds.
        final Object[] views = mapBindings(bindingComponent, root, 4, EnableLayoutBinding.sIncludes, EnableLayoutBinding.sViewsWithIds);
        this.rootView = (ConstraintLayout) views[0];
        this.rootView.setTag(null);
        this.actionButton = (CustomButton) views[3];
        this.enableButton = (Button) views[2];
        this.enableButton.setTag(null);
        this.titleText = (TextView) views[1];
        this.titleText.setTag(null);
        this.setRootTag(root);
        // Source id 1 is what onItemClick receives, though onItemClick does not look at it.
        this.itemClickListener = new PositionClickListener(this, 1);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x8 alone is enough to rebind everything, since both text masks 0xD and 0xE and the
            // listener test include it; this replaces the -1 written in the constructor.
            this.dirtyFlags = 8;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean b = true;
        switch (variableId) {
            default: {
                b = false;
                break;
            }
            // Variable id 2 is the view model; any other id returns false and changes nothing.
            case 2: {
                this.setViewModel((EnableViewModel) variable);
                break;
            }
        }
        return b;
    }

    public void setViewModel(final EnableViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x4 makes executeBindings read both observables again from the new model and
            // register them again in slots 0 and 1.
            this.dirtyFlags |= 0x4;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public EnableViewModel getViewModel() {
        return this.viewModel;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        boolean b = false;
        switch (localFieldId) {
            default: {
                b = false;
                break;
            }
            case 0: {
                b = this.onEnableTextChanged((ObservableValue<String>) object, fieldId);
                break;
            }
            case 1: {
                b = this.onTitleChanged((ObservableValue<String>) object, fieldId);
                break;
            }
        }
        return b;
    }

    private boolean onEnableTextChanged(final ObservableValue<String> observableValue, final int fieldId) {
        boolean b;
        switch (fieldId) {
            default: {
                b = false;
                break;
            }
            // Only field id 0 of the observable counts as a change; other ids return false and
            // leave the flags alone.
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1;
                    b = true;
                }
                break;
            }
        }
        return b;
    }

    private boolean onTitleChanged(final ObservableValue<String> observableValue, final int fieldId) {
        boolean b;
        switch (fieldId) {
            default: {
                b = false;
                break;
            }
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x2;
                    b = true;
                }
                break;
            }
        }
        return b;
    }

    @Override
    protected void executeBindings() {
        String enableText = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final EnableViewModel viewModel = this.viewModel;
        String title;
        if ((dirtyFlags & 0xFL) != 0x0L) {
            // 0xD covers bits 0x1, 0x4 and 0x8, so a title change alone (0x2) skips this block and
            // the enable text is neither read nor applied.
            if ((dirtyFlags & 0xDL) != 0x0L) {
                ObservableValue<String> enableTextObservable;
                if (viewModel != null) {
                    enableTextObservable = viewModel.enableText;
                } else {
                    enableTextObservable = null;
                }
                // This is also called with null when there is no view model or no observable, so
                // slot 0 always receives the current view model's value.
                this.updateRegistration(0, enableTextObservable);
                if (enableTextObservable != null) {
                    enableText = enableTextObservable.get();
                } else {
                    enableText = null;
                }
            } else {
                enableText = null;
            }
            // Example: setViewModel sets 0x4, which passes both 0xD and 0xE, so both texts are
            // read and both views are updated in one pass.
            if ((dirtyFlags & 0xEL) != 0x0L) {
                ObservableValue<String> titleObservable;
                if (viewModel != null) {
                    titleObservable = viewModel.title;
                } else {
                    titleObservable = null;
                }
                this.updateRegistration(1, titleObservable);
                if (titleObservable != null) {
                    title = titleObservable.get();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }
        } else {
            title = null;
        }
        if ((dirtyFlags & 0xDL) != 0x0L) {
            TextBindings.setText(this.enableButton, enableText);
        }
        if ((dirtyFlags & 0x8L) != 0x0L) {
            // The click listener is attached only on a full invalidation, because the field is
            // final and never changes.
            this.enableButton.setOnClickListener(itemClickListener);
        }
        if ((dirtyFlags & 0xEL) != 0x0L) {
            TextBindings.setText(this.titleText, title);
        }
    }

    @Override
    public final void onItemClick(final int sourceId, final View view) {
        // With no view model set, the click is dropped.
        final EnableViewModel viewModel = this.viewModel;
        boolean b;
        if (viewModel != null) {
            b = true;
        } else {
            b = false;
        }
        if (b) {
            viewModel.onClick(view);
        }
    }

    public static EnableLayoutBinding bind(final View view, final BindingComponent bindingComponent) {
        // Any tag other than this layout's string, null included, throws.
        if ("layout/enable_layout_0".equals(view.getTag())) {
            return new EnableLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.action_button, 3);
    }
}
