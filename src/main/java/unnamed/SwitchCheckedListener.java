/*
 * Links a switch widget to a SwitchPreference: each toggle goes to the preference's change
 * listener, a refusal flips the button back, and an acceptance stores the value on the preference.
 */
package unnamed;

import android.widget.CompoundButton;

import org.jraf.android.backport.switchwidget.SwitchPreference;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SwitchPreference preference;

	private SwitchCheckedListener(SwitchPreference preference) {
		this.preference = preference;
	}

	public SwitchCheckedListener(SwitchPreference preference, byte unused) {
		this(preference);
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!SwitchPreference.callChangeListener(this.preference, isChecked)) {
			buttonView.setChecked(!isChecked);
		} else {
			this.preference.setChecked(isChecked);
		}
	}
}
