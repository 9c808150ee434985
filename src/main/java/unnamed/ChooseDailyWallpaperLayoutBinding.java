/*
 * Wraps an inflated layout whose root is a RelativeLayout and exposes its toolbar and view pager
 * as public fields, both found through their resource ids. It has no bindable variables and no
 * observed fields, so setVariable and onFieldChange always return false. executeBindings only
 * resets the dirty flags, and the single bit set by invalidateAll is the only pending state that
 * hasPendingBindings can report.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import com.alnerex.a_lock.R;

public class ChooseDailyWallpaperLayoutBinding extends BindingBase {
    private static final BindingBase.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    private final RelativeLayout rootLayout;
    private long dirtyFlags;

    public ChooseDailyWallpaperLayoutBinding(final BindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // The array holds 3 slots: slot 0 is the root, and slots 1 and 2 come from the ids
        // registered in the static block.
        final Object[] views = mapBindings(bindingComponent, root, 3, ChooseDailyWallpaperLayoutBinding.sIncludes, ChooseDailyWallpaperLayoutBinding.sViewsWithIds);
        this.rootLayout = (RelativeLayout) views[0];
        this.rootLayout.setTag(null);
        this.toolbar = (Toolbar) views[1];
        this.viewPager = (ViewPager) views[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ChooseDailyWallpaperLayoutBinding bind(final View view, final BindingComponent bindingComponent) {
        // bind accepts only a view whose tag is exactly this layout's string; any other tag, null
        // included, throws a RuntimeException that names the tag found.
        if ("layout/choose_daily_wallpaper_layout_0".equals(view.getTag())) {
            return new ChooseDailyWallpaperLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.toolbar, 1);
        ChooseDailyWallpaperLayoutBinding.sViewsWithIds.put(R.id.view_pager, 2);
    }
}
