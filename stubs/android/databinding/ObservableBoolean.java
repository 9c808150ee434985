// Stand-in for android.databinding.ObservableBoolean (data binding runtime): one boolean whose change
// notifies field id 0, observable by the bindings like every ObserverHub.
package android.databinding;

import unnamed.ObserverHub;

public class ObservableBoolean extends ObserverHub {
    private boolean value;

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyObservers();
        }
    }
}
