/*
 * Builds a W376H210 history-mask poster component and passes the default loading colour from
 * ResourceIds as both arguments of setPosterSize before returning it.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.HomeChildHistoryMaskPosterComponent;
import com.tencent.qqlivetv.arch.yjview.HomeChildHistoryMaskW376H210PosterComponent;

public class ChildHistoryMaskPosterViewModel extends HomeChildHistoryMaskPosterViewModel {

    @Override
    public HomeChildHistoryMaskPosterComponent createComponent() {
        HomeChildHistoryMaskPosterComponent component = new HomeChildHistoryMaskW376H210PosterComponent();
        int defLoadingColor = DrawableGetter.getColor(ResourceIds.default_loading_color);
        component.setPosterSize(defLoadingColor, defLoadingColor);
        return component;
    }

}
