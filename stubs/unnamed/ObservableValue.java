// Stand-in for android.databinding.ObservableField (data binding runtime, renamed in this app): one value
// whose change notifies field id 0.
package unnamed;

public class ObservableValue<T> extends ObserverHub {
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyObservers();
        }
    }
}
