/*
 * Keeps the Bundle passed to the constructor in a private field.
 */
package app.follow.event;

import android.os.Bundle;

public class BundleHolder {
    private Bundle bundle;

    public BundleHolder(Bundle bundle) {
        this.bundle = bundle;
    }
}
