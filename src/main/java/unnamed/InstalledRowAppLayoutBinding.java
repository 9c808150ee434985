/*
 * Binds one AppRowViewModel to a row layout of icons, texts, a switch and toggle buttons. The item
 * is registered in slot 0, so each property change it reports arrives as a field id, which
 * onItemFieldChangedAt turns into one dirty bit. executeBindings then runs only the getters whose
 * masks match and updates only the views they feed. Five PositionClickListeners, attached on full
 * invalidation, send clicks on the row, the switch, the toggles and the detail button back through
 * onItemClick to the item's onViewClick.
 */
package unnamed;

import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.alnerex.a_lock.R;

public class InstalledRowAppLayoutBinding extends BindingBase implements PositionClickListener.ItemClickCallback {
    private static final BindingBase.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView appIcon;
    public final ToggleButton collapseToggle;
    public final ImageView contentIcon;
    public final ToggleButton detailToggle;
    public final Button detailButton;
    public final TextView extraText;
    public final TextView infoText;
    public final TextView nameText;
    public final RelativeLayout rowLayout;
    public final SwitchCompat switchCompat;
    public final TextView subtitleText;
    private final View.OnClickListener collapseClick;
    private final View.OnClickListener switchClick;
    private final View.OnClickListener rowClick;
    private final View.OnClickListener detailClick;
    private final View.OnClickListener detailToggleClick;
    private AppRowViewModel item;
    /**
     * Bits: 0x1 item replaced or field 0; 0x2 field 8; 0x4 field 6; 0x8 field 7; 0x10 field 11;
     * 0x20 field 1; 0x40 field 12; 0x80 field 5; 0x100 field 10; 0x200 field 4; 0x400 full
     * invalidation.
     */
    private long dirtyFlags;

    public InstalledRowAppLayoutBinding(final BindingComponent bindingComponent, final View root) {
        // One registration slot, slot 0, used for the item.
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1L;
        // Eleven view slots: slots 8 to 10 (info, subtitle and extra text) come from the detail
        // text ids and keep their tags, while the other slots have their tags cleared.
        final Object[] views = mapBindings(bindingComponent, root, 11, InstalledRowAppLayoutBinding.sIncludes, InstalledRowAppLayoutBinding.sViewsWithIds);
        this.switchCompat = (SwitchCompat) views[3];
        this.switchCompat.setTag(null);
        this.detailToggle = (ToggleButton) views[6];
        this.detailToggle.setTag(null);
        this.subtitleText = (TextView) views[9];
        this.appIcon = (ImageView) views[1];
        this.appIcon.setTag(null);
        this.rowLayout = (RelativeLayout) views[0];
        this.rowLayout.setTag(null);
        this.collapseToggle = (ToggleButton) views[5];
        this.collapseToggle.setTag(null);
        this.infoText = (TextView) views[8];
        this.detailButton = (Button) views[7];
        this.detailButton.setTag(null);
        this.extraText = (TextView) views[10];
        this.contentIcon = (ImageView) views[4];
        this.contentIcon.setTag(null);
        this.nameText = (TextView) views[2];
        this.nameText.setTag(null);
        this.setRootTag(root);
        // Source ids: 1 row, 2 switch, 3 collapse toggle, 4 detail toggle, 5 detail button.
        this.collapseClick = new PositionClickListener(this, 3);
        this.switchClick = new PositionClickListener(this, 2);
        this.rowClick = new PositionClickListener(this, 1);
        this.detailClick = new PositionClickListener(this, 5);
        this.detailToggleClick = new PositionClickListener(this, 4);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x400 is in every mask of executeBindings, so it rebinds every view and also
            // attaches the click listeners.
            this.dirtyFlags = 1024;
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
            case 2: {
                this.setItem((AppRowViewModel) variable);
                break;
            }
        }
        return b;
    }

    public void setItem(final AppRowViewModel item) {
        // Slot 0 follows the new item, null included, so the changes it reports later reach
        // onItemFieldChangedAt; bit 0x1 then makes every getter run again.
        this.updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 0x1;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    public AppRowViewModel getItem() {
        return this.item;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        boolean b = true;
        switch (localFieldId) {
            default: {
                b = false;
                break;
            }
            // Slot 0 is the only slot, so any other localFieldId returns false.
            case 0: {
                b = this.onItemFieldChangedAt((AppRowViewModel) object, fieldId);
                break;
            }
        }
        return b;
    }

    // maps each changed property of the item to its dirty bit
    private boolean onItemFieldChangedAt(final AppRowViewModel item, final int fieldId) {
        boolean b = true;
        switch (fieldId) {
            // Unknown field ids return false and mark nothing, so the row is not rebound for them.
            default: {
                b = false;
                break;
            }
            // Field 0 sets the same bit as replacing the item, so every view is refreshed.
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1;
                }
                break;
            }
            case 7: {
                synchronized (this) {
                    this.dirtyFlags |= 0x8;
                }
                break;
            }
            case 6: {
                synchronized (this) {
                    this.dirtyFlags |= 0x4;
                }
                break;
            }
            case 8: {
                synchronized (this) {
                    this.dirtyFlags |= 0x2;
                }
                break;
            }
            case 1: {
                synchronized (this) {
                    this.dirtyFlags |= 0x20;
                }
                break;
            }
            case 11: {
                synchronized (this) {
                    this.dirtyFlags |= 0x10;
                }
                break;
            }
            case 12: {
                synchronized (this) {
                    this.dirtyFlags |= 0x40;
                }
                break;
            }
            case 5: {
                synchronized (this) {
                    this.dirtyFlags |= 0x80;
                }
                break;
            }
            case 10: {
                synchronized (this) {
                    this.dirtyFlags |= 0x100;
                }
                break;
            }
            case 4: {
                synchronized (this) {
                    this.dirtyFlags |= 0x200;
                }
                break;
            }
        }
        return b;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so changes that arrive while the
            // views are updated are kept for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String getName = null;
        int getIconSize = 0;
        boolean getIsAppLocked = false;
        boolean getIsCollapsed = false;
        boolean getIsDetailShown = false;
        final AppRowViewModel item = this.item;
        int getTopHeight = 0;
        int getTopMargin = 0;
        String getIconUrl = null;
        int contentIconVisibility = 0;
        // 0x7FF covers bits 0x1 through 0x400, so any pending change leads into the reads below.
        if ((dirtyFlags & 0x7FFL) != 0x0L) {
            // With a null item each value keeps its default: null name and icon url, zero sizes
            // and margin, false states and a GONE content icon. So setItem(null) resets the whole
            // row.
            if ((dirtyFlags & 0x411L) != 0x0L && item != null) {
                getName = item.getAppName();
            }
            // Example: field 8 sets 0x2, which only 0x407 contains, so the icon size and row
            // height are read and applied to the row's margins while every other view is left
            // alone.
            if ((dirtyFlags & 0x407L) != 0x0L && item != null) {
                getIconSize = item.getIconSize();
                getTopHeight = item.getRowHeight();
            }
            if ((dirtyFlags & 0x421L) != 0x0L && item != null) {
                getIsAppLocked = item.isLocked();
            }
            // The toggles each have their own bit, 0x100 for collapsed (field 10) and 0x200 for
            // detail shown (field 4), so a change to one never reads the other again.
            if ((dirtyFlags & 0x501L) != 0x0L && item != null) {
                getIsCollapsed = item.isCollapsed();
            }
            if ((dirtyFlags & 0x601L) != 0x0L && item != null) {
                getIsDetailShown = item.isShowDetail();
            }
            if ((dirtyFlags & 0x481L) != 0x0L) {
                boolean getIsGroup;
                if (item != null) {
                    // isVisible decides whether the content icon is shown (VISIBLE) or removed
                    // from layout (GONE).
                    getIsGroup = item.isVisible();
                } else {
                    getIsGroup = false;
                }
                if ((dirtyFlags & 0x481L) != 0x0L) {
                    if (getIsGroup) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                contentIconVisibility = getIsGroup ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x441L) != 0x0L && item != null) {
                // The value from getPosition is applied as the switch's top margin further down.
                getTopMargin = item.getPosition();
            }
            // The icon url is read only for its own bit 0x8 (field 7), the item bit or a full
            // invalidation.
            if ((dirtyFlags & 0x409L) != 0x0L && item != null) {
                getIconUrl = item.getIconUrl();
            }
        }
        // Each step below uses the same mask as the read that feeds it, so a view is only given a
        // value that was read in this pass. Example: field 1 sets 0x20, and only mask 0x421
        // includes it, so just the switch's checked state is updated.
        if ((dirtyFlags & 0x421L) != 0x0L) {
            CompoundBindings.setChecked(this.switchCompat, getIsAppLocked);
        }
        if ((dirtyFlags & 0x400L) != 0x0L) {
            // Listeners are attached only on full invalidation, because they are final and never
            // change.
            this.switchCompat.setOnClickListener(switchClick);
            this.detailToggle.setOnClickListener(detailToggleClick);
            this.rowLayout.setOnClickListener(rowClick);
            this.collapseToggle.setOnClickListener(collapseClick);
            this.detailButton.setOnClickListener(detailClick);
        }
        if ((dirtyFlags & 0x441L) != 0x0L) {
            AppRowViewModel.setTopMargin(this.switchCompat, getTopMargin);
        }
        if ((dirtyFlags & 0x601L) != 0x0L) {
            CompoundBindings.setChecked(this.detailToggle, getIsDetailShown);
        }
        if ((dirtyFlags & 0x409L) != 0x0L) {
            AppRowViewModel.loadIcon(this.appIcon, getIconUrl);
        }
        if ((dirtyFlags & 0x407L) != 0x0L) {
            // Icon size and row height are passed together, since both come from the same 0x407
            // read.
            AppRowViewModel.applyLayoutMargins(this.rowLayout, getIconSize, getTopHeight);
        }
        if ((dirtyFlags & 0x501L) != 0x0L) {
            CompoundBindings.setChecked(this.collapseToggle, getIsCollapsed);
        }
        if ((dirtyFlags & 0x481L) != 0x0L) {
            this.contentIcon.setVisibility(contentIconVisibility);
        }
        if ((dirtyFlags & 0x411L) != 0x0L) {
            TextBindings.setText(this.nameText, getName);
        }
    }

    @Override
    public final void onItemClick(final int sourceId, final View view) {
        // All five ids call item.onViewClick with the clicked view. The id itself is not passed on, so
        // only the view tells the controls apart. A null item drops the click.
        switch (sourceId) {
            case 5: {
                final AppRowViewModel item = this.item;
                boolean b;
                if (item != null) {
                    b = true;
                } else {
                    b = false;
                }
                if (!b) {
                    break;
                }
                item.onViewClick(view);
                break;
            }
            case 4: {
                final AppRowViewModel item2 = this.item;
                boolean b2;
                if (item2 != null) {
                    b2 = true;
                } else {
                    b2 = false;
                }
                if (!b2) {
                    break;
                }
                item2.onViewClick(view);
                break;
            }
            case 3: {
                final AppRowViewModel item3 = this.item;
                boolean b3;
                if (item3 != null) {
                    b3 = true;
                } else {
                    b3 = false;
                }
                if (!b3) {
                    break;
                }
                item3.onViewClick(view);
                break;
            }
            case 2: {
                final AppRowViewModel item4 = this.item;
                boolean b4;
                if (item4 != null) {
                    b4 = true;
                } else {
                    b4 = false;
                }
                if (!b4) {
                    break;
                }
                item4.onViewClick(view);
                break;
            }
            case 1: {
                final AppRowViewModel item5 = this.item;
                boolean b5;
                if (item5 != null) {
                    b5 = true;
                } else {
                    b5 = false;
                }
                if (!b5) {
                    break;
                }
                item5.onViewClick(view);
                break;
            }
        }
    }

    public static InstalledRowAppLayoutBinding bind(final View view, final BindingComponent bindingComponent) {
        // Only a view tagged with this layout's string is bound; any other tag, null included,
        // throws.
        if ("layout/installed_row_app_layout_0".equals(view.getTag())) {
            return new InstalledRowAppLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.detail_text_1, 8);
        InstalledRowAppLayoutBinding.sViewsWithIds.put(R.id.detail_text_2, 9);
        InstalledRowAppLayoutBinding.sViewsWithIds.put(R.id.detail_text_3, 10);
    }
}
