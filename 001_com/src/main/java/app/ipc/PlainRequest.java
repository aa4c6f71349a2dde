/*
 * Request with no fields of its own beyond the bundle-backed accessors.
 */
package app.ipc;

import android.os.Bundle;

public class PlainRequest extends BundleKeyValueStore {

    public PlainRequest(Bundle bundle) {
        super(bundle);
    }

}
