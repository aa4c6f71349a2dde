package com.lanvenex.component.ipc;

import android.os.Bundle;

/**
 * An event published across processes: its name and its data, carried together in one bundle.
 */
public class IPCEvent {
    public final String name;
    public final Bundle data;

    public IPCEvent(String name, Bundle data) {
        this.name = name;
        this.data = data;
    }

    /**
     * The event carried by a bundle made with toBundle().
     */
    public IPCEvent(Bundle bundle) {
        this(bundle == null ? null : bundle.getString("name"), bundle == null ? null : bundle.getBundle("data"));
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putBundle("data", data);
        return bundle;
    }
}
