/*
 * Base for observable state: subclasses implement update, and notifyListeners calls every
 * registered StateListener with this notifier, in registration order.
 */
package app.im.callbacks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class StateNotifier {

    public interface StateListener {

        void onStateChanged(StateNotifier notifier);
    }

    /**
     * Duplicates are allowed, so a listener added twice is called twice, and removeListener drops
     * only its first occurrence.
     */
    public final List<StateListener> observers = new LinkedList();

    public abstract void update();

    public final void addListener(StateListener stateListener) {
        this.observers.add(stateListener);
    }

    public void notifyListeners() {
        // Iterate over a copy so listeners may unregister while being notified
        Iterator<StateListener> it = new ArrayList(this.observers).iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(this);
        }
    }

    public final void removeListener(StateListener stateListener) {
        this.observers.remove(stateListener);
    }
}
