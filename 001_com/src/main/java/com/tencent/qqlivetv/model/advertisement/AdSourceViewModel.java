/*
 * Holds the ad source for a screen in a ViewModel, starting from AdSource.DEFAULT until ids are
 * set.
 */
package com.tencent.qqlivetv.model.advertisement;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;

import com.tencent.qqlivetv.detail.utils.CoverIdUtils;

public class AdSourceViewModel extends AndroidViewModel {
    private AdSource adSource = AdSource.DEFAULT;

    public AdSourceViewModel(Application application) {
        super(application);
    }

    public void setAdSourceIds(String liveId, String vid) {
        // Both ids pass through CoverIdUtils.normalizeId before they are stored, and each call
        // replaces the whole source.
        adSource = new AdSource (CoverIdUtils.normalizeId(liveId), CoverIdUtils.normalizeId(vid));
    }

    public AdSource getAdSource() {
        return adSource;
    }
}
