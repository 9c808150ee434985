// Stand-in for android.databinding.ViewDataBinding (data binding runtime, renamed in this app): finds the
// bound views of a layout, observes the Observables a binding registers (weakly), marks changes dirty and
// rebinds on the main looper once the root is attached.
package unnamed;

import android.databinding.Observable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class BindingBase extends ObserverHub {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final View root;
    private final SlotObserver[] slots;
    private boolean rebindPending;
    private boolean executing;

    private final Rebinder rebind = new Rebinder();

    /** Runs the pending bindings on the main looper, or when the root is next attached. */
    private final class Rebinder implements Runnable, View.OnAttachStateChangeListener {
        @Override
        public void run() {
            synchronized (BindingBase.this) {
                rebindPending = false;
            }
            root.removeOnAttachStateChangeListener(this);
            if (root.isAttachedToWindow()) {
                executePendingBindings();
            } else {
                root.addOnAttachStateChangeListener(this);
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            executePendingBindings();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    }

    /**
     * The component argument is not kept here, while ViewDataBinding stores it for its binding
     * adapters.
     */
    protected BindingBase(BindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.slots = new SlotObserver[localFieldCount];
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object sender, int fieldId);

    protected abstract void executeBindings();

    public View getRoot() {
        return root;
    }

    protected void setRootTag(View view) {
        // Sets the view's plain tag, replacing any layout tag string there; ViewDataBinding uses
        // its keyed dataBinding tag, so the view's own tag survives.
        view.setTag(this);
    }

    public void notifyPropertyChanged(int fieldId) {
        notifyObservers(fieldId);
    }

    protected void requestRebind() {
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        // Posts to a main-looper Handler; ViewDataBinding on API 16 and later waits for the next
        // Choreographer frame instead.
        MAIN.post(rebind);
    }

    /** Applies pending changes now, attached or not. */
    public void executePendingBindings() {
        if (executing) {
            requestRebind();
        } else if (hasPendingBindings()) {
            executing = true;
            executeBindings();
            executing = false;
        }
    }

    protected boolean updateRegistration(int localFieldId, Observable observable) {
        SlotObserver old = slots[localFieldId];
        if (old != null && old.target == observable) {
            return false;
        }
        if (old != null) {
            old.target.removeOnPropertyChangedCallback(old);
            slots[localFieldId] = null;
        }
        if (observable == null) {
            return old != null;
        }
        slots[localFieldId] = new SlotObserver(this, localFieldId, observable);
        observable.addOnPropertyChangedCallback(slots[localFieldId]);
        return true;
    }

    /** Stops observing every registered object; the variables stay set. */
    public void unbind() {
        for (int i = 0; i < slots.length; i++) {
            updateRegistration(i, null);
        }
    }

    protected static Object[] mapBindings(BindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(BindingComponent bindingComponent, View view, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tagObject = view.getTag();
        if (tagObject instanceof BindingBase) {
            return;
        }
        String tag = tagObject instanceof String ? (String) tagObject : "";
        int index = -1;
        if (isRoot && tag.startsWith("layout")) {
            // A root layout tag whose text after the last underscore is not a number throws
            // NumberFormatException here; ViewDataBinding checks for digits first and leaves such
            // a view unbound.
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag.startsWith("binding_")) {
            index = Integer.parseInt(tag.substring("binding_".length()));
        } else if (view.getId() > 0 && viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] includedNames = includes != null && index >= 0 ? includes.layouts[index] : null;
        int nextInclude = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            String childTag = child.getTag() instanceof String ? (String) child.getTag() : "";
            boolean included = false;
            if (includedNames != null && childTag.startsWith("layout/") && childTag.endsWith("_0")) {
                String name = childTag.substring("layout/".length(), childTag.length() - 2);
                for (int k = nextInclude; k < includedNames.length && !included; k++) {
                    if (name.equals(includedNames[k])) {
                        bindings[includes.indexes[index][k]] = DataBinder.bind(bindingComponent, child, includes.layoutIds[index][k]);
                        nextInclude = k + 1;
                        included = true;
                    }
                }
            }
            if (!included) {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** The layouts included (by &lt;include&gt;) in the bound view at each index. */
    protected static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    /** Observes one registered object for one slot, holding the binding weakly. */
    private static final class SlotObserver extends Observable.OnPropertyChangedCallback {
        final WeakReference<BindingBase> binding;
        final int localFieldId;
        final Observable target;

        SlotObserver(BindingBase binding, int localFieldId, Observable target) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int fieldId) {
            BindingBase binding = this.binding.get();
            if (binding == null) {
                sender.removeOnPropertyChangedCallback(this);
            } else if (binding.slots[localFieldId] == this && binding.onFieldChange(localFieldId, sender, fieldId)) {
                binding.requestRebind();
            }
        }
    }
}
