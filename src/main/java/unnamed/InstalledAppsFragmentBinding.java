/*
 * Binds an AppListScrollState to a layout holding a RecyclerView, an empty-state text and a
 * swipe-refresh container. The state's loaded flag is observed in slot 0, and its value decides
 * which of the list and the empty text is visible. The state's scroll listener is set on the list.
 * Changes are collected as bits in dirtyFlags and applied in executeBindings, which copies and
 * clears them under the lock and touches only the views whose bits are set.
 */
package unnamed;

import android.databinding.ObservableBoolean;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnerex.a_lock.R;

public class InstalledAppsFragmentBinding extends BindingBase {
    private static final BindingBase.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;
    private final TextView emptyText;
    private final RelativeLayout rootLayout;
    private AppListScrollState viewModel;
    /**
     * Bits: 0x1 loaded changed, 0x2 view model replaced, 0x4 full invalidation.
     */
    private long dirtyFlags;

    public InstalledAppsFragmentBinding(final BindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1L;
        // Slots 0 to 2 are found and have their tags cleared; slot 3, the swipe-refresh layout, is
        // found through its id.
        final Object[] views = mapBindings(bindingComponent, root, 4, InstalledAppsFragmentBinding.sIncludes, InstalledAppsFragmentBinding.sViewsWithIds);
        this.rootLayout = (RelativeLayout) views[0];
        this.rootLayout.setTag(null);
        this.emptyText = (TextView) views[2];
        this.emptyText.setTag(null);
        this.recyclerView = (RecyclerView) views[1];
        this.recyclerView.setTag(null);
        this.swipeRefresh = (SwipeRefreshLayout) views[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 4 is the full-invalidation bit, which every mask in executeBindings includes.
            this.dirtyFlags = 4;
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
                this.setViewModel((AppListScrollState) variable);
                break;
            }
        }
        return b;
    }

    public void setViewModel(final AppListScrollState viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x2 applies both the visibility and the scroll listener again, since both masks 0x7
            // and 0x6 include it.
            this.dirtyFlags |= 0x2;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        boolean b = true;
        switch (localFieldId) {
            default: {
                b = false;
                break;
            }
            case 0: {
                b = this.onLoadedChanged((ObservableBoolean) object, fieldId);
                break;
            }
        }
        return b;
    }

    private boolean onLoadedChanged(final ObservableBoolean observableBoolean, final int fieldId) {
        boolean b = true;
        switch (fieldId) {
            default: {
                b = false;
                break;
            }
            // Only field id 0 marks the loaded bit; other ids return false.
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final AppListScrollState viewModel = this.viewModel;
        int emptyTextVisibility = 0;
        int listVisibility = 0;
        RecyclerView.OnScrollListener onScrollListener = null;
        if ((dirtyFlags & 0x7L) != 0x0L) {
            // A missing view model counts as not loaded, so the empty text shows and the list
            // hides.
            final ObservableBoolean loadedObservableBoolean = (viewModel != null) ? viewModel.loaded : null;
            // This points slot 0 at the current view model's loaded flag, or at null when there is
            // no view model.
            this.updateRegistration(0, loadedObservableBoolean);
            final boolean loaded = loadedObservableBoolean != null && loadedObservableBoolean.get();
            if ((dirtyFlags & 0x7L) != 0x0L) {
                if (loaded) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // the list shows once loaded, the empty text otherwise
            listVisibility = (loaded ? View.VISIBLE : View.GONE);
            if ((dirtyFlags & 0x7L) != 0x0L) {
                if (!loaded) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            emptyTextVisibility = (!loaded ? View.VISIBLE : View.GONE);
            // With no view model the listener stays null, so a rebind that passes 0x6 sets a null
            // listener on the list.
            if ((0x6L & dirtyFlags) != 0x0L && viewModel != null) {
                onScrollListener = viewModel.scrollListener;
            }
        }
        if ((dirtyFlags & 0x7L) != 0x0L) {
            this.emptyText.setVisibility(emptyTextVisibility);
            this.recyclerView.setVisibility(listVisibility);
        }
        // Example: loaded turning true sets only 0x1, which passes 0x7 so the list shows and the
        // empty text hides, but fails 0x6, so the scroll listener is left as it was.
        if ((dirtyFlags & 0x6L) != 0x0L) {
            this.recyclerView.setOnScrollListener(onScrollListener);
        }
    }

    public static InstalledAppsFragmentBinding bind(final View view, final BindingComponent bindingComponent) {
        // Only a view tagged with this layout's string is bound; any other tag throws.
        if ("layout/installed_apps_fragment_0".equals(view.getTag())) {
            return new InstalledAppsFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.swipe_refresh, 3);
    }
}
