package unnamed;

import com.alnerex.a_lock.R;

/**
 * The app's R under the names the lock screen code uses.
 */
public final class Resources {

    public static final class Anim {
        public static final int bottom_to_top = R.anim.bottom_to_top;
        public static final int top_to_bottom = R.anim.top_to_bottom;
    }

    public static final class Colors {
        public static final int selected = R.color.selected;
    }

    public static final class Dimens {
        public static final int height_pattern_line = R.dimen.height_pattern_line;
        public static final int size_pattern_buttons = R.dimen.size_pattern_buttons;
    }

    public static final class Drawables {
        public static final int dot_pattern = R.drawable.dot_pattern;
        public static final int dot_pattern_error = R.drawable.dot_pattern_error;
        public static final int dot_pattern_selected = R.drawable.dot_pattern_selected;
    }

    public static final class Id {
        public static final int adView = R.id.adView;
        public static final int background = R.id.background;
        public static final int icon = R.id.icon;
    }

    public static final class Layout {
        public static final int finger_layout = R.layout.finger_layout;
        public static final int lock_layout = R.layout.lock_layout;
        public static final int pattern_layout = R.layout.pattern_layout;
        public static final int pin_layout = R.layout.pin_layout;
    }

    public static final class Raw {
        public static final int lock = R.raw.lock;
        public static final int unlock = R.raw.unlock;
    }

    public static final class Strings {
        public static final int hint_at_least_4_dots = R.string.hint_at_least_4_dots;
        public static final int hint_error_enter_pattern = R.string.hint_error_enter_pattern;
        public static final int hint_re_enter_pattern = R.string.hint_re_enter_pattern;
    }
}
