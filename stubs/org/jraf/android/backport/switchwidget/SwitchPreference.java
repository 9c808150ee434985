// Stand-in for org.jraf.android.backport.switchwidget.SwitchPreference (android-switch-backport), the switch
// preference pref_general.xml uses below API 21. Its base, unnamed.TwoStatePreference, is the library's own.
package org.jraf.android.backport.switchwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import unnamed.SwitchCheckedListener;
import unnamed.TwoStatePreference;

public class SwitchPreference extends TwoStatePreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Lets SwitchCheckedListener, in another package, reach the protected callChangeListener.
    public static boolean callChangeListener(SwitchPreference preference, Object newValue) {
        return preference.callChangeListener(newValue);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            frame.removeAllViews();
            Switch button = new Switch(getContext());
            button.setChecked(isChecked());
            button.setOnCheckedChangeListener(new SwitchCheckedListener(this, (byte) 0));
            frame.addView(button);
            frame.setVisibility(View.VISIBLE);
        }
        updateSummary(view);
    }
}
