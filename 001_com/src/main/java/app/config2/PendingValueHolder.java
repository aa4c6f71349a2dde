/*
 * Holds one MediaInfo value with pending and ready flags; clear resets pending and value but
 * leaves ready unchanged.
 */
package app.config2;

import app.player.base.MediaInfo;

public class PendingValueHolder<V extends MediaInfo> {

    public boolean pending = false;
    public V value = null;

    public boolean ready = false;

    public void clear() {
        pending = false;
        value = null;
    }

    public boolean hasValue() {
        return value != null;
    }
}
