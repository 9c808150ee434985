// Stand-in for android.databinding.PropertyChangeRegistry (data binding runtime, renamed in this app): the
// observers of one Observable. Observers may be added or removed while a notification is running.
package unnamed;

import android.databinding.Observable;

import java.util.concurrent.CopyOnWriteArrayList;

public class ObserverRegistry {
    private final CopyOnWriteArrayList<Observable.OnPropertyChangedCallback> observers = new CopyOnWriteArrayList<>();

    public void add(Observable.OnPropertyChangedCallback observer) {
        observers.addIfAbsent(observer);
    }

    public void remove(Observable.OnPropertyChangedCallback observer) {
        observers.remove(observer);
    }

    public void notifyObservers(Observable sender, int fieldId, Void unused) {
        for (Observable.OnPropertyChangedCallback observer : observers) {
            observer.onPropertyChanged(sender, fieldId);
        }
    }
}
