/*
 * Turns an inflated layout of this app into its binding object. Both entry points set or inflate
 * the layout, then hand its root view to bind. Bind picks the binding class by layout id, and that
 * class checks the root's tag. The caller's type parameter is only an unchecked cast.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnerex.a_lock.R;

/**
 * Binds a layout of this app to its generated binding class, chosen by layout id.
 */
public class DataBinder {

    /**
     * setContentView places the layout in the window's content frame, so that frame's last child
     * is the layout's root; bindings made here get no component.
     */
    public static <T extends BindingBase> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        final ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(null, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    /**
     * When attachToParent is true, LayoutInflater.inflate returns the parent rather than the new
     * layout, so the parent is what bind receives.
     */
    public static <T extends BindingBase> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return bind(null, inflater.inflate(layoutId, parent, attachToParent), layoutId);
    }

    /**
     * The cast to T is unchecked: a caller asking for the wrong binding type gets a
     * ClassCastException at its own assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    static <T extends BindingBase> T bind(BindingComponent component, View root, int layoutId) {
        switch (layoutId) {
            case R.layout.enable_layout:
                return (T) EnableLayoutBinding.bind(root, component);
            case R.layout.finger_layout:
                return (T) FingerLayoutBinding.bind(root, component);
            case R.layout.installed_apps_fragment:
                return (T) InstalledAppsFragmentBinding.bind(root, component);
            case R.layout.installed_row_app_layout:
                return (T) InstalledRowAppLayoutBinding.bind(root, component);
            case R.layout.lock_layout:
                return (T) LockLayoutBinding.bind(root, component);
            case R.layout.pattern_layout:
                return (T) PatternLayoutBinding.bind(root, component);
            case R.layout.pin_layout:
                return (T) PinLayoutBinding.bind(root, component);
            case R.layout.tip_layout:
                return (T) TipLayoutBinding.bind(root, component);
            case R.layout.choose_daily_wallpaper_layout:
                return (T) ChooseDailyWallpaperLayoutBinding.bind(root, component);
            case R.layout.show_daily_wallpaper_fragment:
                return (T) ShowDailyWallpaperFragmentBinding.bind(root, component);
            case R.layout.main_activity_layout:
                return (T) MainLayoutBinding.bind(root, component);
            // A layout with no case here, such as any plain layout id, fails with an
            // IllegalArgumentException instead of returning null.
            default:
                throw new IllegalArgumentException("no binding for layout " + layoutId);
        }
    }
}
