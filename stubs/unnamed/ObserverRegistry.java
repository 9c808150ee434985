// Stand-in for android.databinding.PropertyChangeRegistry (data binding runtime, renamed in this app): the
// observers of one ObservableObject. Observers may be added or removed while a notification is running.
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverRegistry {
    private final CopyOnWriteArrayList<ObservableObject.Observer> observers = new CopyOnWriteArrayList<>();

    public void add(ObservableObject.Observer observer) {
        observers.addIfAbsent(observer);
    }

    public void remove(ObservableObject.Observer observer) {
        observers.remove(observer);
    }

    public void notifyObservers(ObservableObject sender, int fieldId, Void unused) {
        for (ObservableObject.Observer observer : observers) {
            observer.onPropertyChanged(sender, fieldId);
        }
    }
}
