/*
 * Records routes that have failed so callers can avoid them, and forgets a route once a connection
 * over it succeeds. All three methods synchronize on the instance, so calls from several threads
 * see one shared set.
 */
package app.route;

import okhttp3.Route;

import java.util.LinkedHashSet;
import java.util.Set;

public final class RouteDatabase {
    private final Set<Route> failedRoutes = new LinkedHashSet();

    public synchronized void connected(Route route) {
        this.failedRoutes.remove(route);
    }

    public synchronized void failed(Route failedRoute) {
        this.failedRoutes.add(failedRoute);
    }

    public synchronized boolean isFailed(Route route) {
        return this.failedRoutes.contains(route);
    }
}
