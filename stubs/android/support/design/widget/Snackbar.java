// Stand-in for the design library's Snackbar: a bar with a message and an optional action, added
// at the bottom of the nearest content frame, sliding in and removed after its duration.
package android.support.design.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.SnackbarCallback;
import unnamed.SnackbarLayoutChangeListener;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    private final ViewGroup parent;
    private final SnackbarLayout view;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new SnackbarLayout(parent.getContext());
        view.message.setText(text);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = null;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof FrameLayout) {
                parent = (ViewGroup) v;
                if (v.getId() == android.R.id.content) {
                    break;
                }
            }
        }
        return new Snackbar(parent, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    /**
     * The action button is always made visible here; the design library hides it when the text is
     * empty or the listener is null.
     */
    public Snackbar setAction(int resId, final View.OnClickListener listener) {
        view.action.setText(resId);
        view.action.setVisibility(View.VISIBLE);
        view.action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public View getView() {
        return view;
    }

    /**
     * This only adds the bar to its parent. The design library queues it through SnackbarManager,
     * which shows one bar at a time and runs its timeout; here the bar is removed only by the
     * timer callOnViewShown posts or by the action.
     */
    public void show() {
        view.layoutChangeListener = new SnackbarLayoutChangeListener(this);
        parent.addView(view);
    }

    private void dismiss() {
        parent.removeView(view);
    }

    public static SnackbarLayout getView(Snackbar snackbar) {
        return snackbar.view;
    }

    public static boolean callShouldAnimate(Snackbar snackbar) {
        return true;
    }

    public static void callAnimateViewIn(Snackbar snackbar) {
        final SnackbarCallback callback = new SnackbarCallback(snackbar);
        final View view = snackbar.view;
        view.setTranslationY(view.getHeight());
        view.animate().translationY(0).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onAnimationStart(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onAnimationEnd(view);
            }
        });
    }

    // The bar stays for its duration.
    public static void callOnViewShown(Snackbar snackbar) {
        if (snackbar.duration != -2) {
            snackbar.view.postDelayed(snackbar::dismiss, snackbar.duration == LENGTH_LONG ? 2750
                    : snackbar.duration == LENGTH_SHORT ? 1500 : snackbar.duration);
        }
    }

    public static class SnackbarLayout extends LinearLayout {
        final TextView message;
        final Button action;
        OnLayoutChangeListener layoutChangeListener;

        public interface OnLayoutChangeListener {
            void onLayoutChange(View view, int left, int top, int right, int bottom);
        }

        SnackbarLayout(Context context) {
            super(context);
            setBackgroundColor(0xFF323232);
            setGravity(Gravity.CENTER_VERTICAL);
            addView(message = new TextView(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            message.setTextColor(Color.WHITE);
            message.setPadding(24, 28, 24, 28);
            addView(action = new Button(context));
            action.setVisibility(View.GONE);
        }

        public void animateChildrenIn(int delay, int duration) {
            message.setAlpha(0f);
            message.animate().alpha(1f).setDuration(duration).setStartDelay(delay);
            action.setAlpha(0f);
            action.animate().alpha(1f).setDuration(duration).setStartDelay(delay);
        }

        public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
            layoutChangeListener = listener;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            if (layoutChangeListener != null) {
                layoutChangeListener.onLayoutChange(this, l, t, r, b);
            }
        }
    }
}
