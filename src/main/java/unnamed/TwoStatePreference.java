/*
 * Holds a checked flag for a settings preference, persists it through the preference storage, and
 * shows an on, off or general summary for the current state. Clicks, restored instance state and
 * the initial value all go through setChecked, which writes the value and, on a real change,
 * notifies dependents and the hierarchy. The checked state also decides whether dependent
 * preferences are disabled, with an optional inversion.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Base class for {@link Preference Preferences} providing
 * two-state toggleable options.
 */
public abstract class TwoStatePreference extends Preference {
	public boolean mChecked;
	/**
	 * Set by the first setChecked, so that call persists even when the value equals the default
	 * false.
	 */
	private boolean mCheckedSet;
	private boolean mInvert;
	private CharSequence mTextOff;
	private CharSequence mTextOn;

	public TwoStatePreference(Context context) {
		this(context, null);
	}

	public TwoStatePreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoStatePreference(Context context, AttributeSet attrs, int attributeSetId) {
		super(context, attrs, attributeSetId);
	}

	public void updateSummary(View view) {
		TextView textView = (TextView) view.findViewById(android.R.id.summary);
		if (textView != null) {
			boolean handled = false;
			// Example: when checked with an empty on text, the general summary is shown instead,
			// and with no summary at all the view is hidden.
			if (mChecked && !TextUtils.isEmpty(mTextOn)) {
				textView.setText(mTextOn);
				handled = true;
			} else if (!mChecked && !TextUtils.isEmpty(mTextOff)) {
				textView.setText(mTextOff);
				handled = true;
			}
			if (!handled) {
				final CharSequence summary = getSummary();
				if (!TextUtils.isEmpty(summary)) {
					textView.setText(summary);
					handled = true;
				}
			}
			final int newVisibility = handled ? View.VISIBLE : View.GONE;
			if (newVisibility != textView.getVisibility()) {
				textView.setVisibility(newVisibility);
			}
		}
	}

	/**
	 * Sets the checked state and persists it.
	 *
	 * @param checked The checked state.
	 */
	public void setChecked(boolean checked) {
		final boolean changed = mChecked != checked;
		if (changed || !mCheckedSet) {
			mChecked = checked;
			mCheckedSet = true;
			persistBoolean(checked);
			if (changed) {
				notifyDependencyChange(shouldDisableDependents());
				notifyChanged();
			}
		}
	}

	public void setInvertDependency(boolean invert) {
		mInvert = invert;
	}

	public void setCheckedSummary(CharSequence text) {
		mTextOn = text;
		// A new text is applied at once only when it is the one currently shown.
		if (isChecked()) {
			notifyChanged();
		}
	}

	/**
	 * Returns the checked state.
	 *
	 * @return The checked state.
	 */
	public boolean isChecked() {
		return mChecked;
	}

	public void setUncheckedSummary(CharSequence text) {
		mTextOff = text;
		if (!isChecked()) {
			notifyChanged();
		}
	}

	@Override
	protected void onClick() {
		super.onClick();

		final boolean newValue = !isChecked();
		// The change listener can veto the toggle, which leaves the state unchanged.
		if (callChangeListener(newValue)) {
			setChecked(newValue);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getBoolean(index, false);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Requires an exact class match, so state of any other type, even a subclass, goes to the
		// parent untouched.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		setChecked(myState.checked);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// When persistent, the value is restored from storage, so only the parent's state is kept.
		if (isPersistent()) {
			// No need to save instance state since it's persistent
			return superState;
		}

		final SavedState myState = new SavedState(superState);
		myState.checked = isChecked();
		return myState;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// The current flag is the fallback when nothing was persisted; when not restoring,
		// defaultValue must be a non-null Boolean, because unboxing null throws.
		setChecked(restoreValue ? getPersistedBoolean(mChecked) : (Boolean) defaultValue);
	}

	@Override
	public boolean shouldDisableDependents() {
		// Example: an unchecked preference that is not inverted disables its dependents; with
		// inversion, a checked preference disables them instead.
		boolean shouldDisable = mInvert ? mChecked : !mChecked;
		return shouldDisable || super.shouldDisableDependents();
	}

	public static class SavedState extends BaseSavedState {
		public boolean checked;

		public SavedState(Parcel source) {
			super(source);
			// Reads the checked flag after the parent's fields, in the order writeToParcel writes
			// them, with 1 meaning true.
			checked = source.readInt() == 1;
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(checked ? 1 : 0);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
