/*
 * Keeps a set of observers that outlive changes of the underlying LiveData. setSource attaches
 * every stored observer to the new source under the owner's lifecycle. clearSource detaches them
 * and sends each a null. getValue, on a source with no active observers, first attaches this no-op
 * object forever so the source becomes active.
 */
package app.config2;

import androidx.collection.ArraySet;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public class SwitchableLiveData<T> implements Observer<T> {

	private LiveData<T> source;
	private final LifecycleOwner owner;
	private boolean observing = false;
	private final ArraySet<Observer<T>> observers = new ArraySet<>();

	SwitchableLiveData(LifecycleOwner owner) {
		this.owner = owner;
		this.source = null;
	}

	public T getValue() {
		LiveData<T> theSource = this.source;
		if (theSource == null) {
			return null;
		}
		if (theSource.hasActiveObservers()) {
			return theSource.getValue();
		}
		if (!observing) {
			observing = true;
			theSource.observeForever(this);
		}
		return theSource.getValue();
	}

	public void addObserver(Observer<T> observer) {
		// A duplicate observer is ignored.
		if (!observers.add(observer)) {
			return;
		}
		LiveData<T> theSource = this.source;
		if (theSource != null) {
			theSource.observe(owner, observer);
		}
	}

	void setSource(LiveData<T> source) {
		this.source = source;
		// Iterates over a copy, so observers added during the loop do not disturb it.
		for (Observer<T> observer : new ArraySet<>(observers)) {
			source.observe(owner, observer);
		}
	}
	void clearSource() {
		LiveData<T> theSource = this.source;
		this.source = null;
		if (theSource == null) {
			return;
		}
		if (observing) {
			observing = false;
			theSource.removeObserver(this);
		}
		for (Observer<T> observer : new ArraySet<>(observers)) {
			theSource.removeObserver(observer);
			// Each observer receives null so it can reset its state.
			observer.onChanged(null);
		}
	}

	@Override
	public void onChanged(T object) {
		// Do nothing.
	}
}
