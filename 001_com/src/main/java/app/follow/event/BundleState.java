/*
 * Pairs an arguments Bundle with a loaded flag that starts false and changes only through
 * setLoaded.
 */
package app.follow.event;

import android.os.Bundle;

public class BundleState {
    private boolean loaded;
    private Bundle arguments;

    public boolean isLoaded() {
        return loaded;
    }

    public BundleState(Bundle arguments) {
        this.arguments = arguments;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
