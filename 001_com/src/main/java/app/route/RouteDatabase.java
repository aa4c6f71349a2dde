package app.route;

import com.lanvenex.tencent.okhttp3.v_2;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers routes that failed so they can be avoided; insertion order is kept, a reconnect
 * removes the entry, and all access is synchronized.
 */
public final class RouteDatabase {
    private final Set<v_2> failedRoutes = new LinkedHashSet();

    public synchronized void connected(v_2 route) {
        this.failedRoutes.remove(route);
    }

    public synchronized void failed(v_2 failedRoute) {
        this.failedRoutes.add(failedRoute);
    }

    public synchronized boolean isFailed(v_2 route) {
        return this.failedRoutes.contains(route);
    }
}
