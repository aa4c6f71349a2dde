// Stand-in for android.arch.lifecycle.AndroidViewModel (lifecycle-viewmodel, not served): an androidx AndroidViewModel under the old name.
package android.arch.lifecycle;

import android.app.Application;

/**
 * Extends the androidx class, so that the androidx providers and factories that the app uses
 * build these with their Application.
 */
public class AndroidViewModel extends androidx.lifecycle.AndroidViewModel {

    public AndroidViewModel(Application application) {
        super(application);
    }
}
