/*
 * Static constructors for each request type: the FromBundle methods wrap a received bundle as is,
 * while the others create a new bundle and fill it from the arguments.
 */
package app.ipc;

import android.os.Bundle;

public class RequestFactory {

    public static KeyRequest keyRequestFromBundle(Bundle bundle) {
        return new KeyRequest(bundle);
    }

    public static KeyRequest keyRequestFromKey(String key) {
        return new KeyRequest(key);
    }

    public static ClearRequest clearRequest() {
        // Its keys and flag reach the bundle only when getBundle is called on it.
        return new ClearRequest();
    }

    public static ClearRequest clearRequestFromBundle(Bundle bundle) {
        return new ClearRequest(bundle);
    }

    public static GetValueRequest getValueRequestFromBundle(Bundle bundle) {
        return new GetValueRequest(bundle);
    }

    public static GetValueRequest getValueRequestFromKey(String key, int valueType) {
        return new GetValueRequest(key, valueType);
    }

    public static PlainRequest plainRequestFromBundle(Bundle bundle) {
        return new PlainRequest(bundle);
    }
}
