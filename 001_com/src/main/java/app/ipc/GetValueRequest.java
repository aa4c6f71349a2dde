/*
 * Request naming one key and an int value type; getValue returns whatever the bundle holds under
 * that key, of any type, or null when nothing is stored there.
 */
package app.ipc;

import android.os.Bundle;

public class GetValueRequest extends BundleKeyValueStore {

    public GetValueRequest(Bundle bundle) {
        super(bundle);
    }

    public Object getValue() {
        return bundle.get(getKey());
    }

    public String getKey() {
        return bundle.getString("get_key");
    }

    public int getValueType() {
        return bundle.getInt("get_value_type");
    }

    public GetValueRequest(String key, int valueType) {
        this(new Bundle());
        bundle.putString("get_key", key);
        bundle.putInt("get_value_type", valueType);
    }
}
