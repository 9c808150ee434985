/*
 * A Button whose every constructor loads a typeface from the app's assets and applies it to the
 * button text.
 */
package com.alnerex.a_lock.custom_stuff;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
        applyFont();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * The four-argument Button constructor exists only from API 21, so this constructor is marked
     * for that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }

    private void applyFont() {
        // Asset loading is skipped in the layout editor's preview, where the button is drawn
        // without the custom font.
        if (!isInEditMode()) {
            Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), String.valueOf(new char[]{}));
            setTypeface(myTypeface);
        }
    }
}
