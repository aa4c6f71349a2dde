/*
 * Equips a HomeChildHistoryMaskPosterComponent with four images, two marquee texts and a
 * ProgressNode for its posterView field, then releases the same seven objects on detach in the
 * order they were obtained.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.score.ProgressNode;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HomeChildHistoryMaskPosterBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        HomeChildHistoryMaskPosterComponent js = (HomeChildHistoryMaskPosterComponent) o;

        js.maskImage = ImageComponent.obtain();
        js.gradientView = ImageComponent.obtain();
        js.titleView = MarqueeTextDrawable.obtain();
        js.subtitleView = MarqueeTextDrawable.obtain();
        // posterView is the only slot of a different kind: it comes from ProgressNode.obtain() and
        // so must be returned through ProgressNode.release, as onDetached does.
        js.posterView = ProgressNode.obtain();
        js.cornerBadge = ImageComponent.obtain();
        js.icon = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        HomeChildHistoryMaskPosterComponent js = (HomeChildHistoryMaskPosterComponent) o;

        ImageComponent.release(js.maskImage);
        ImageComponent.release(js.gradientView);
        MarqueeTextDrawable.reinitialize(js.titleView);
        MarqueeTextDrawable.reinitialize(js.subtitleView);
        ProgressNode.release(js.posterView);
        ImageComponent.release(js.cornerBadge);
        ImageComponent.release(js.icon);
    }
}
