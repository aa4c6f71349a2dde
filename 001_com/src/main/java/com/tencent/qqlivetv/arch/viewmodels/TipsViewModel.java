/*
 * Styles a tips bar. After the base binding it sets a resource colour, text size 32 and fake-bold
 * text. Every tips type gets a 1300 by 56 view.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.util.DrawableGetter;

public class TipsViewModel extends TipsViewModel3 {



    @Override
    protected boolean bindData(Tips tips) {
        super.bindData(tips);
        getComponent().setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerE0));
        getComponent().setTextSize(32);
        getComponent().getTextView().setFakeBold(true);
        return true;
    }

    @Override
    protected void applyTipsType(int tipsType) {

        // pivot at the centre of the 1300x56 view
        getRootView().setPivotX(650f);
        getRootView().setPivotY(28f);
        // tipsType is not read, so every type gets the same size and pivot.
        setViewSize(1300,56);

    }

}
