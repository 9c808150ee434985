package unnamed;

/**
 * The registry is created on first add, so notifying before any observer was added does nothing.
 * It is transient and so not serialized.
 */
public class ObserverHub implements ObservableObject
{
	private transient ObserverRegistry delegate;

	@Override
	public synchronized void addObserver(ObservableObject.Observer observer)
	{
		if (delegate == null)
		{
			this.delegate = new ObserverRegistry();
		}

		delegate.add(observer);
	}

	@Override
	public synchronized void removeObserver(ObservableObject.Observer observer)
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
