package unnamed;

import com.alnerex.a_lock.R;

/**
 * The request_permissions screens' resources, merged into the app's R.
 */
public final class PermissionRes {

    public static final class anim {
        public static final int bottom_to_top = R.anim.bottom_to_top;
        public static final int top_to_bottom = R.anim.top_to_bottom;
    }

    public static final class layout {
        public static final int layout = R.layout.layout;
        public static final int tip_layout = R.layout.tip_layout;
    }

    public static final class string {
        public static final int hint_txt_dialog_allow = R.string.hint_txt_dialog_allow;
        public static final int hint_txt_dialog_deny = R.string.hint_txt_dialog_deny;
        public static final int hint_txt_dialog_title = R.string.hint_txt_dialog_title;
        public static final int permission_permision_not_granted = R.string.permission_permision_not_granted;
    }
}
