/*
 * Holds the main screen's views for the activity. The constructor maps the root and the two id'd
 * views into one array slot each, then marks everything dirty to request a first pass. Setting the
 * controller sets bit 0x1 and requests a rebind; executeBindings only clears the flags.
 */
package unnamed;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.alnerex.a_lock.R;

/**
 * Binds main_activity_layout: the tabs, the pager of the two pages and the root content layout. The
 * controller variable (id 3) binds no view. Dirty bits are 0x1 for the controller and 0x2 for a
 * full invalidate.
 */
public class MainLayoutBinding extends BindingBase {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout contentLayout;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    private AppListController controller;
    /**
     * Starts at -1, with all bits set, so bindings read as pending even before invalidateAll sets
     * 0x2.
     */
    private long dirtyFlags = -1L;

    static {
        // The values are slots in the mapped array: slot 0 is the root, 1 the tabs and 2 the
        // pager.
        sViewsWithIds.put(R.id.tab_layout, 1);
        sViewsWithIds.put(R.id.view_pager, 2);
    }

    public MainLayoutBinding(BindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root and the two id'd views.
        final Object[] views = mapBindings(bindingComponent, root, 3, null, sViewsWithIds);
        this.contentLayout = (LinearLayout) views[0];
        this.contentLayout.setTag(null);
        this.tabLayout = (TabLayout) views[1];
        this.viewPager = (ViewPager) views[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 3 is this layout's variable; returning false tells the caller the id is unknown
        // here.
        if (variableId != 3) {
            return false;
        }
        setController((AppListController) variable);
        return true;
    }

    public void setController(AppListController controller) {
        this.controller = controller;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view is written; clearing the flags makes hasPendingBindings false after each pass.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    public static MainLayoutBinding bind(View view, BindingComponent bindingComponent) {
        // Only a root carrying this layout's own tag is accepted; any other view throws.
        if (!"layout/main_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainLayoutBinding(bindingComponent, view);
    }
}
