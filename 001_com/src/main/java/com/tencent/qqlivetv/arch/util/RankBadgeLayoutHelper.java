package com.tencent.qqlivetv.arch.util;

import com.lanvenex.video.hive.canvas.DrawableNode;
import com.tencent.qqlivetv.arch.yjview.DetailRecommendPicComponent;

/**
 * Lays the rank badge layers of a {@link RankBadgeHost} over its poster.
 */
public class RankBadgeLayoutHelper {

    /**
     * Each badge layer the component holds covers its poster (from the top-left corner, poster
     * width by poster height); layers not asked for yet stay absent.
     */
    public static void layout(DetailRecommendPicComponent component) {
        final int width = component.getPosterWidth();
        final int height = component.getPosterHeight();
        setPosterRect(component.getFirstLayer(), width, height);
        if (component.hasSecondLayer()) {
            setPosterRect(component.getSecondLayer(), width, height);
        }
        if (component.hasThirdLayer()) {
            setPosterRect(component.getThirdLayer(), width, height);
        }
        if (component.hasFourthLayer()) {
            setPosterRect(component.getFourthLayer(), width, height);
        }
    }

    private static void setPosterRect(DrawableNode layer, int width, int height) {
        layer.setDesignRect(0, 0, width, height);
    }
}
