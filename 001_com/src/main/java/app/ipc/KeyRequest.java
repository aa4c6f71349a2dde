/*
 * Request holding one key under get_key, written by the key constructor and read back by getKey.
 */
package app.ipc;

import android.os.Bundle;

public class KeyRequest extends BundleKeyValueStore {

    public KeyRequest(Bundle bundle) {
        super(bundle);
    }

    public String getKey() {
        return bundle.getString("get_key");
    }

    public KeyRequest(String key) {
        this(new Bundle());
        bundle.putString("get_key", key);
    }
}
