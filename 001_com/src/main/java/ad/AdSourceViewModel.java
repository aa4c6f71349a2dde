/*
 * Per-owner holder for the current AdSourceInfo. It starts as the shared EMPTY, and each
 * setAdSourceInfo call replaces it with a new instance rather than changing an existing one.
 */
package ad;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.detail2.DetailPageUtils;

public class AdSourceViewModel extends AndroidViewModel {
    private AdSourceInfo adSourceInfo = AdSourceInfo.EMPTY;

    public AdSourceViewModel(Application application) {
        super(application);
    }

    public AdSourceInfo getAdSourceInfo() {
        return adSourceInfo;
    }

    public void setAdSourceInfo(String sceneId, String traceId) {
        adSourceInfo = new AdSourceInfo(DetailPageUtils.toNonNullString(sceneId),
                DetailPageUtils.toNonNullString(traceId));
    }
}
