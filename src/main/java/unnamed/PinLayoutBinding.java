/*
 * Binds the PIN pad layout's views to a PinController and a PatternState. The constructor looks up
 * the 19 views, wraps the ten digit buttons and the remove button in PositionClickListeners, and
 * invalidates everything so that the first executeBindings pass attaches those listeners; each pad
 * click then goes through onItemClick to controller.onPadClick. setController and setScreen
 * register their objects for change callbacks, and onFieldChange turns screen changes into dirty
 * bits that executeBindings consumes to set status and error visibility from isSelected() and the
 * root background from isHighlighted(). After construction, mDirtyFlags is only read or written
 * inside synchronized(this).
 */
package unnamed;

import android.view.View;
import com.alnerex.a_lock.R;

/**
 * LayoutBinding for {@code pin_layout.xml}.
 */
public class PinLayoutBinding extends BindingBase
        implements PositionClickListener.ItemClickCallback {
    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final BindingBase.IncludedLayouts includes = null;
    /**
     * Maps view ids that carry no binding tag to their slot in the 19-entry bindings array; filled
     * in the static block below.
     */
    private static final android.util.SparseIntArray viewIndexes = new android.util.SparseIntArray();
    // views
    private final android.widget.RelativeLayout contentLayout;

    // variables
    private PinController controller;
    /**
     * Read by executeBindings for isSelected() and isHighlighted(); a null screen gives the
     * defaults traced there.
     */
    private PatternState screen;
    // listeners
    private final android.view.View.OnClickListener clickListenerFour;
    private final android.view.View.OnClickListener clickListenerThree;
    private final android.view.View.OnClickListener clickListenerSix;
    private final android.view.View.OnClickListener clickListenerFive;
    private final android.view.View.OnClickListener clickListenerZero;
    private final android.view.View.OnClickListener clickListenerEight;
    private final android.view.View.OnClickListener clickListenerSeven;
    private final android.view.View.OnClickListener clickListenerRemove;
    private final android.view.View.OnClickListener clickListenerNine;
    private final android.view.View.OnClickListener clickListenerTwo;
    private final android.view.View.OnClickListener clickListenerOne;

    public final android.widget.ImageView lockImage;
    public final android.widget.Button buttonNine;
    public final android.widget.ImageView statusImage;
    public final android.widget.Button buttonTwo;
    public final android.widget.GridLayout pinGrid;
    public final android.widget.Button buttonThree;
    public final android.widget.Button buttonEight;
    public final android.widget.Button buttonOne;
    public final android.widget.TextView errorText;
    public final com.google.android.gms.ads.AdView adView;
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.Button buttonRemove;
    public final android.widget.Button buttonZero;
    public final android.widget.Button buttonFour;
    public final android.view.View dividerView;
    public final android.widget.Button buttonSeven;
    public final android.widget.Button buttonFive;
    public final android.widget.Button buttonSix;
    public final android.widget.TextView pinText;
    /**
     * Dirty bits: 0x1 controller set, 0x2 screen set or replaced, 0x4 screen field 13, 0x8 screen
     * field 9, 0x10 full rebind. The -1 start value is overwritten with 0x10 by the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slots 15 to 18 follow the tagged views in slots 0 to 14; the constructor reads lockImage
        // from the background slot 15, adView from 16, pinText from 17 and pinGrid from 18.
        viewIndexes.put(R.id.background, 15);
        viewIndexes.put(R.id.adView, 16);
        viewIndexes.put(R.id.pin_text, 17);
        viewIndexes.put(R.id.grid, 18);
    }

    public PinLayoutBinding(BindingComponent bindingComponent, View root) {
        // The 2 matches the two local field ids registered later through updateRegistration: 0 for
        // the controller and 1 for the screen.
        super(bindingComponent, root, 2);
        // Fills 19 slots: the views found through their binding tags plus the four ids listed in
        // viewIndexes.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, includes, viewIndexes);
        this.adView = (com.google.android.gms.ads.AdView) bindings[16];
        this.lockImage = (android.widget.ImageView) bindings[15];
        this.buttonEight = (android.widget.Button) bindings[11];
        // Each tagged view has its lookup tag cleared once stored; the untagged views from slots
        // 15 to 18 are left as they are.
        this.buttonEight.setTag(null);
        this.buttonFive = (android.widget.Button) bindings[8];
        this.buttonFive.setTag(null);
        this.buttonFour = (android.widget.Button) bindings[7];
        this.buttonFour.setTag(null);
        this.statusImage = (android.widget.ImageView) bindings[2];
        this.statusImage.setTag(null);
        this.errorText = (android.widget.TextView) bindings[3];
        this.errorText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (android.widget.RelativeLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.buttonNine = (android.widget.Button) bindings[12];
        this.buttonNine.setTag(null);
        this.buttonOne = (android.widget.Button) bindings[4];
        this.buttonOne.setTag(null);
        this.pinGrid = (android.widget.GridLayout) bindings[18];
        this.pinText = (android.widget.TextView) bindings[17];
        this.buttonZero = (android.widget.Button) bindings[14];
        this.buttonZero.setTag(null);
        this.buttonSeven = (android.widget.Button) bindings[10];
        this.buttonSeven.setTag(null);
        this.buttonSix = (android.widget.Button) bindings[9];
        this.buttonSix.setTag(null);
        this.buttonThree = (android.widget.Button) bindings[6];
        this.buttonThree.setTag(null);
        this.dividerView = (android.view.View) bindings[1];
        this.dividerView.setTag(null);
        this.buttonTwo = (android.widget.Button) bindings[5];
        this.buttonTwo.setTag(null);
        this.buttonRemove = (android.widget.Button) bindings[13];
        this.buttonRemove.setTag(null);
        this.setRootTag(root);
        // listeners
        clickListenerFour = new PositionClickListener(this, 4);
        clickListenerThree = new PositionClickListener(this, 3);
        clickListenerSix = new PositionClickListener(this, 6);
        clickListenerFive = new PositionClickListener(this, 5);
        // Digits 1 to 9 use their own value as position, remove uses 10 and zero 11; onItemClick
        // forwards all of them to the same controller method, which tells the buttons apart by
        // view id.
        clickListenerZero = new PositionClickListener(this, 11);
        clickListenerEight = new PositionClickListener(this, 8);
        clickListenerSeven = new PositionClickListener(this, 7);
        clickListenerRemove = new PositionClickListener(this, 10);
        clickListenerNine = new PositionClickListener(this, 9);
        clickListenerTwo = new PositionClickListener(this, 2);
        clickListenerOne = new PositionClickListener(this, 1);
        // Sets the full-rebind bit, so the first executeBindings pass attaches these listeners and
        // computes both the visibility and the background.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits instead of OR-ing them: 0x10 alone is enough because each block
            // mask in executeBindings (0x10, 0x1a, 0x16) contains it.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings clears the bits, and again after any
            // setter call or reported screen change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {

        // Ids 2 and 3 are the ones passed to notifyPropertyChanged in setScreen and setController;
        // any other id returns false.
        if (2 == variableId) {
            setScreen((PatternState) variable);

        } else if (3 == variableId) {
            setController((PinController) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setController(PinController controller) {
        // Local field id 0 routes the controller's change notifications to onChangeController. Bit
        // 0x1 is in none of executeBindings' masks, so a new controller changes no view; clicks
        // read this field when they happen.
        updateRegistration(0, controller);

        this.controller = controller;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setScreen(PatternState screen) {
        // Local field id 1 routes the screen's change notifications to onChangeScreen; bit 0x2
        // reruns both the visibility and the background blocks.
        updateRegistration(1, screen);

        this.screen = screen;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local ids 0 and 1 are registered; any other id reports false.
        switch (localFieldId) {
            case 0:
                return onChangeController((PinController) object, fieldId);
            case 1:
                return onChangeScreen((PatternState) object, fieldId);
        }
        return false;
    }

    private boolean onChangeController(PinController controller, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the controller dirty; every other field id returns false.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeScreen(PatternState screen, int fieldId) {
        // Field 0 marks both blocks dirty, 13 only the background block (0x4 is in mask 0x16) and
        // 9 only the visibility block (0x8 is in mask 0x1a); other ids return false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 13: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 9: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change arriving while views are updated sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field declarations
        PinController controller = this.controller;
        int err = 0;
        int statusVis = 0;
        boolean screenStatusVisibility = false;
        PatternState screen = this.screen;
        int colorScreenBackgroundR3Color = 0;

        // Example: a selected screen gives errorText VISIBLE and statusImage INVISIBLE; a null or
        // unselected screen shows statusImage and hides errorText.
        if ((dirtyFlags & 0x1aL) != 0) {

            if (screen != null) {
                screenStatusVisibility = screen.isSelected();
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (screenStatusVisibility) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
            }
            err = screenStatusVisibility ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            statusVis = screenStatusVisibility ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // screen != null ? !screen.isHighlighted() : true
            boolean screenBackgroundAndroidTransparentScreenNotnullScreenIsHighlightedScreenNotnullScreenIsHighlighted = false;
            boolean screenNotnull1 = screen != null;
            // Example: a null or unhighlighted screen gives true and the color_accent background;
            // a highlighted screen gives false and a transparent background.
            screenBackgroundAndroidTransparentScreenNotnullScreenIsHighlightedScreenNotnullScreenIsHighlighted = screenNotnull1 ? !screen.isHighlighted() : true;
            if ((dirtyFlags & 0x16L) != 0) {
                if (screenBackgroundAndroidTransparentScreenNotnullScreenIsHighlightedScreenNotnullScreenIsHighlighted) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            colorScreenBackgroundR3Color = screenBackgroundAndroidTransparentScreenNotnullScreenIsHighlightedScreenNotnullScreenIsHighlighted
                    ? ColorCompat.getColor(rootLayout, R.color.color_accent)
                    : ColorCompat.getColor(rootLayout, android.R.color.transparent);
        }
        // Only the full-rebind bit attaches listeners, so they are set on the pass after
        // construction or after a later invalidateAll, not on each screen change.
        if ((dirtyFlags & 0x10L) != 0) {

            this.buttonEight.setOnClickListener(clickListenerEight);
            this.buttonFive.setOnClickListener(clickListenerFive);
            this.buttonFour.setOnClickListener(clickListenerFour);
            this.buttonNine.setOnClickListener(clickListenerNine);
            this.buttonOne.setOnClickListener(clickListenerOne);
            this.buttonZero.setOnClickListener(clickListenerZero);
            this.buttonSeven.setOnClickListener(clickListenerSeven);
            this.buttonSix.setOnClickListener(clickListenerSix);
            this.buttonThree.setOnClickListener(clickListenerThree);
            this.buttonTwo.setOnClickListener(clickListenerTwo);
            this.buttonRemove.setOnClickListener(clickListenerRemove);
        }
        // Views are written only after all values were computed, so both settings come from the
        // same isSelected() reading.
        if ((dirtyFlags & 0x1aL) != 0) {

            this.statusImage.setVisibility(statusVis);
            this.errorText.setVisibility(err);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // ColorConverter wraps the colour int in a ColorDrawable so it can be used as a
            // background.
            BackgroundAdapter.setBackground(this.rootLayout, ColorConverter.toDrawable(colorScreenBackgroundR3Color));
        }
    }

    @Override
    public final void onItemClick(int viewId, android.view.View view) {
        // Positions 1 to 11 all forward the same way; the controller is read once into a local, so
        // a click after detach has set it to null is dropped, and an unknown position does
        // nothing.
        switch (viewId) {
            case 1: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
            case 2: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
            case 3: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
            case 4: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
            case 5: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
            case 6: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
            case 7: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
            case 8: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
            case 9: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
            case 10: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
            case 11: {
                PinController controller = this.controller;
                boolean controllerNotNull = controller != null;
                if (controllerNotNull) {
                    controller.onPadClick(view);
                }
                break;
            }
        }
    }

    /**
     * The root must carry the pin_layout tag; any other tag, including none, throws a
     * RuntimeException that names it.
     */
    public static PinLayoutBinding bind(android.view.View view, BindingComponent component) {
        if (!"layout/pin_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PinLayoutBinding(component, view);
    }
}
