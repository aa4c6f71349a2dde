/*
 * A rounded-corner variant of the 40-high tile. onCreate replaces the default background with a
 * rounded drawable and rounds all corners by the design border width. Width and height come from
 * the subclass constructor.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPLogoTextViewRectH48Component extends CPLogoTextViewRectH40Component {
    protected CPLogoTextViewRectH48Component(int designWidth, int designHeight) {
        super(designWidth, designHeight);
    }

    @Override
    public void onCreate() {
        // Runs after super so the rounded drawable replaces the one set there.
        super.onCreate();
        logoImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.logoBackgroundRounded));
        logoImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        logoImage.setRoundType(RoundType.ALL);
    }
}
