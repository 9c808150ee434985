// Stand-in for android.databinding.Observable (data binding runtime, renamed in this app): an object whose
// property changes reach the observers added to it.
package unnamed;

public interface ObservableObject {

    interface Observer {
        /** fieldId 0 means the whole object changed. */
        void onPropertyChanged(ObservableObject sender, int fieldId);
    }

    void addObserver(Observer observer);

    void removeObserver(Observer observer);
}
