// Stand-in for the VasSonic SDK's runtime base, which the app extends with its Android runtime.
package sonic;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
