/*
 * Fans each PeriodListener callback out to a list of registered listeners. It is a PeriodListener
 * itself, so it can be passed wherever one listener is accepted, such as AlriTroTimer.setListener.
 * Null listeners are ignored on add and remove. Duplicates are kept and are then called once per
 * registration. Each dispatch walks a snapshot of the list.
 */
package app.brarotra;

import alritro.AlriTroVipTicker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PeriodDispatcher implements PeriodListener {

    /**
     * Copy-on-write, so add and remove from other threads or from inside a callback do not disturb
     * an ongoing dispatch.
     */
    final List<PeriodListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(PeriodListener listener){
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void onPeriodActive(long seconds, AlriTroVipTicker alriTroVipTicker) {
        // Listeners added during this dispatch are first called on the next one.
        List<PeriodListener> copy = new ArrayList<PeriodListener>(listeners);
        for (PeriodListener l : copy) {
            if (l != null) {
                l.onPeriodActive(seconds, alriTroVipTicker);
            }
        }
    }

    public void removeListener(PeriodListener listener){
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public void onTimeCountDown(long seconds) {
        List<PeriodListener> copy = new ArrayList<PeriodListener>(listeners);
        for (PeriodListener l : copy) {
            if (l != null) {
                l.onTimeCountDown(seconds);
            }
        }
    }
}
