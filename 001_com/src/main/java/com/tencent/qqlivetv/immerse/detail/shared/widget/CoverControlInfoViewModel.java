/*
 * Exposes the fields of the cover held in a LiveData through the PlayInfoProvider getters, and
 * each getter reads the current value on every call. When no cover has been set, the text getters
 * return null and the numeric getters return 0.
 */
package com.tencent.qqlivetv.immerse.detail.shared.widget;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.tencent.qqlivetv.search.play.PlayInfoProvider;

public class CoverControlInfoViewModel extends ViewModel implements PlayInfoProvider {

    /**
     * Holds the cover that every getter reads. Its value is null until one is set.
     */
    private MutableLiveData<CoverControlInfo> coverInfo = new MutableLiveData<>();

    @Override
    public String getCoverTitle() {
        CoverControlInfo coverControlInfo = coverInfo.getValue();

        return coverControlInfo == null ? null : coverControlInfo.title;
    }

    @Override
    public String getCoverImageUrl() {
        CoverControlInfo coverControlInfo = coverInfo.getValue();

        return coverControlInfo == null ? null : coverControlInfo.imageUrl;
    }

    @Override
    public int getCoverType() {
        CoverControlInfo coverControlInfo = coverInfo.getValue();

        return coverControlInfo == null ? 0 : coverControlInfo.type;
    }

    @Override
    public int getCoverStatus() {
        CoverControlInfo coverControlInfo = coverInfo.getValue();

        // The pay status field answers the status query.
        return coverControlInfo == null ? 0 : coverControlInfo.paystatus;
    }

    @Override
    public String getCoverDesc() {
        CoverControlInfo coverControlInfo = coverInfo.getValue();

        // Description and tags come from the nested side panel info, so null is returned when
        // either the cover or its side panel is missing.
        return coverControlInfo == null || coverControlInfo.sidePanelDetailInfo == null ? null : coverControlInfo.sidePanelDetailInfo.description;
    }

    @Override
    public String getCoverTag() {
        CoverControlInfo coverControlInfo = coverInfo.getValue();

        return coverControlInfo == null || coverControlInfo.sidePanelDetailInfo == null ? null : coverControlInfo.sidePanelDetailInfo.extendTags;
    }
}
