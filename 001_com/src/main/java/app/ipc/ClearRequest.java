/*
 * Request to remove listed keys or clear the whole store. Keys and the clear flag are kept in
 * fields and copied into the bundle only by getBundle, while getRemoveKeys and isClearFlagSet read
 * the bundle, so they see nothing until getBundle has run.
 */
package app.ipc;

import android.os.Bundle;

import java.util.ArrayList;

public class ClearRequest extends BundleKeyValueStore {

    private ArrayList<String> removeKeys = new ArrayList<>();
    private boolean clearFlag = false;

    public ClearRequest(Bundle bundle) {
        super(bundle);
    }

    @Override
    public Bundle getBundle() {
        bundle.putStringArrayList("remove_keys", removeKeys);
        bundle.putBoolean("is_clear", clearFlag);
        return bundle;
    }

    public void addRemoveKey(String key) {
        removeKeys.add(key);
    }

    public ArrayList<String> getRemoveKeys() {
        return bundle.getStringArrayList("remove_keys");
    }

    public boolean isClearFlagSet() {
        return bundle.getBoolean("is_clear");
    }

    public void setClearFlag(boolean clearFlag) {
        this.clearFlag = clearFlag;
    }

    public ClearRequest() {
        this(new Bundle());
    }
}
