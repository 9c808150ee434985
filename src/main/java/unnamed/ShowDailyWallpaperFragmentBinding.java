/*
 * Wraps a layout that consists only of an ImageView, exposed as wallpaperImage. It has no
 * variables, no observed fields and no ids to look up, so setVariable and onFieldChange return
 * false, and executeBindings just clears the dirty flag that invalidateAll sets.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

public class ShowDailyWallpaperFragmentBinding extends BindingBase {
    private static final BindingBase.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView wallpaperImage;
    private long dirtyFlags;

    public ShowDailyWallpaperFragmentBinding(final BindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        this.dirtyFlags = -1L;
        // One slot: the root itself, which is also the image view.
        final Object[] views = mapBindings(bindingComponent, root, 1, ShowDailyWallpaperFragmentBinding.sIncludes, ShowDailyWallpaperFragmentBinding.sViewsWithIds);
        this.wallpaperImage = (ImageView) views[0];
        this.wallpaperImage.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only bit, so hasPendingBindings is true from construction until
            // executeBindings runs.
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

    public static ShowDailyWallpaperFragmentBinding bind(final View view, final BindingComponent bindingComponent) {
        // Only a view tagged with this layout's string is accepted; otherwise a RuntimeException
        // reports the tag it found.
        if ("layout/show_daily_wallpaper_fragment_0".equals(view.getTag())) {
            return new ShowDailyWallpaperFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        // Null because no view here is looked up by id.
        sViewsWithIds = null;
    }
}
