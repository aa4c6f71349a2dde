/*
 * Callback contract for a listener told when a service type or subtype appears.
 */
package discovery;

import java.util.EventListener;

import javax.jmdns.ServiceEvent;

public interface ServiceTypeEventListener extends EventListener {
    void onServiceTypeAdded(ServiceEvent serviceEvent);
    void onSubTypeAdded(ServiceEvent serviceEvent);
}
