/*
 * Callback contract for a listener told when a network service is added, removed or resolved.
 */
package discovery;

import java.util.EventListener;

import javax.jmdns.ServiceEvent;

public interface ServiceEventListener extends EventListener {
    void onServiceAdded(ServiceEvent serviceEvent);

    void onServiceRemoved(ServiceEvent serviceEvent);

    void onServiceResolved(ServiceEvent serviceEvent);
}
