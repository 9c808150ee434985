package unnamed;

import android.widget.CompoundButton;

import org.jraf.android.backport.switchwidget.SwitchPreference;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SwitchPreference preference;

	private SwitchCheckedListener(SwitchPreference preference) {
		this.preference = preference;
	}

	/**
	 * The byte argument is ignored.
	 */
	public SwitchCheckedListener(SwitchPreference preference, byte unused) {
		this(preference);
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
		if (!SwitchPreference.callChangeListener(this.preference, z)) {
			// Changing the button back calls this listener again with the opposite value.
			compoundButton.setChecked(!z);
		} else {
			this.preference.setChecked(z);
		}
	}
}
