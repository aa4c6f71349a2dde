/*
 * Manages the fourteen drawable slots of a VideoFeedsPlayerPosterComponent: nine images, four
 * marquee texts and one ColorDrawableView corner badge. onAttached fills every slot from its
 * type's obtain(), and onDetached returns each in the same order through the matching release or
 * reinitialize. The two methods must therefore list the same fields.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

/**
 * Extends LottieComponentState, so both hooks start with that class's attach or detach before any
 * field is touched.
 */
public class VideoFeedsPlayerPosterBinder extends LottieComponentState {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        VideoFeedsPlayerPosterComponent js = (VideoFeedsPlayerPosterComponent) o;

        js.posterView = ImageComponent.obtain();
        js.coverView = ImageComponent.obtain();
        js.contentImageView = ImageComponent.obtain();
        js.borderView = ImageComponent.obtain();
        js.shadowView = ImageComponent.obtain();
        js.iconView = ImageComponent.obtain();
        js.bottomMaskView = ImageComponent.obtain();
        // cornerBadgeView is the one color slot and is paired with ColorDrawableView.release in
        // onDetached, not ImageComponent.release.
        js.cornerBadgeView = ColorDrawableView.obtain();
        js.titleView = MarqueeTextDrawable.obtain();
        js.subtitleView = MarqueeTextDrawable.obtain();
        js.topBarView = ImageComponent.obtain();
        js.leftLabel = MarqueeTextDrawable.obtain();
        js.trailingIconView = ImageComponent.obtain();
        js.rightLabel = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        VideoFeedsPlayerPosterComponent js = (VideoFeedsPlayerPosterComponent) o;

        ImageComponent.release(js.posterView);
        ImageComponent.release(js.coverView);
        ImageComponent.release(js.contentImageView);
        ImageComponent.release(js.borderView);
        ImageComponent.release(js.shadowView);
        ImageComponent.release(js.iconView);
        ImageComponent.release(js.bottomMaskView);
        ColorDrawableView.release(js.cornerBadgeView);
        MarqueeTextDrawable.reinitialize(js.titleView);
        MarqueeTextDrawable.reinitialize(js.subtitleView);
        ImageComponent.release(js.topBarView);
        MarqueeTextDrawable.reinitialize(js.leftLabel);
        ImageComponent.release(js.trailingIconView);
        MarqueeTextDrawable.reinitialize(js.rightLabel);
    }
}
