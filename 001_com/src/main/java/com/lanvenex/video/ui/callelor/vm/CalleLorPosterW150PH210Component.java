/*
 * Poster that rounds all four corners of its main image, using the design border width as radius,
 * and returns false from the shouldApplyMask hook.
 */
package com.lanvenex.video.ui.callelor.vm;

import com.lanvenex.video.kit.RoundType;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CalleLorPosterW150PH210Component extends CPPosterComponent {
    @Override
    public void onCreate() {
        super.onCreate();
        mainImage.setRoundType(RoundType.ALL);
        mainImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
    }

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }
}
