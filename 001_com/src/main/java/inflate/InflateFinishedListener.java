package inflate;

import android.view.View;
import android.view.ViewGroup;

/**
 * Told when a layout inflated off the main thread is ready: the view, its layout id and the
 * parent it was inflated for (not attached to it).
 */
public interface InflateFinishedListener {
    void onInflateFinished(View view, int resid, ViewGroup parent);
}
