/*
 * Implements data-binding Observable by passing callbacks to an ObserverRegistry, which is created
 * only when the first callback is added. Before that, removes and notifies do nothing. The
 * no-argument notify sends property id 0, and the int version passes its argument as the id.
 */
package unnamed;

import android.databinding.Observable;

public class ObserverHub implements Observable
{
	/**
	 * transient keeps the registered callbacks out of Java serialization.
	 */
	private transient ObserverRegistry delegate;

	@Override
	public synchronized void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback observer)
	{
		if (delegate == null)
		{
			this.delegate = new ObserverRegistry();
		}

		delegate.add(observer);
	}

	@Override
	public synchronized void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback observer)
	{
		if (delegate != null)
		{
			delegate.remove(observer);
		}
	}

	public synchronized void notifyObservers()
	{
		if (delegate != null)
		{
			delegate.notifyObservers(this, 0, null);
		}
	}

	public void notifyObservers(int arg)
	{
		if (delegate != null)
		{
			delegate.notifyObservers(this, arg, null);
		}
	}
}
