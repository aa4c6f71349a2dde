/*
 * Fills the sixteen drawable fields of a CPHistoryCardComponent on attach and hands all of them
 * back on detach, each time after the LottieComponentState step. Many fields come in named pairs,
 * such as unfocusProgressFillView and focusProgressFillView, next to a poster, a badge, a cover, a
 * cover mask and a focus border. Images use ImageComponent create and release, texts use
 * MarqueeTextDrawable obtain and reinitialize, and the one ColorDrawableView has its own obtain
 * and release.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

public class CPHistoryCardBinder extends LottieComponentState {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        CPHistoryCardComponent target = (CPHistoryCardComponent) component;
        target.posterView = ImageComponent.create();
        target.titleView = MarqueeTextDrawable.obtain();
        target.subtitleView = MarqueeTextDrawable.obtain();
        target.unfocusIconView = ImageComponent.create();
        target.unfocusProgressBgView = ImageComponent.create();
        target.unfocusProgressFillView = ImageComponent.create();
        target.badgeView = ImageComponent.create();
        target.badgeTextView = MarqueeTextDrawable.obtain();
        target.focusTitleView = MarqueeTextDrawable.obtain();
        target.focusSubtitleView = MarqueeTextDrawable.obtain();
        target.focusIconView = ImageComponent.create();
        target.focusProgressBgView = ImageComponent.create();
        target.focusProgressFillView = ImageComponent.create();
        target.coverView = ImageComponent.create();
        // coverMaskView is the only ColorDrawableView, so it is the one field that onDetached
        // returns through ColorDrawableView.release.
        target.coverMaskView = ColorDrawableView.obtain();
        target.focusBorderView = ImageComponent.create();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        CPHistoryCardComponent target = (CPHistoryCardComponent) component;
        // Teardown follows the creation order field for field, and each part goes to the static
        // call of the class that made it. A new field needs a line in both methods, or it is never
        // passed back.
        ImageComponent.release(target.posterView);
        MarqueeTextDrawable.reinitialize(target.titleView);
        MarqueeTextDrawable.reinitialize(target.subtitleView);
        ImageComponent.release(target.unfocusIconView);
        ImageComponent.release(target.unfocusProgressBgView);
        ImageComponent.release(target.unfocusProgressFillView);
        ImageComponent.release(target.badgeView);
        MarqueeTextDrawable.reinitialize(target.badgeTextView);
        MarqueeTextDrawable.reinitialize(target.focusTitleView);
        MarqueeTextDrawable.reinitialize(target.focusSubtitleView);
        ImageComponent.release(target.focusIconView);
        ImageComponent.release(target.focusProgressBgView);
        ImageComponent.release(target.focusProgressFillView);
        ImageComponent.release(target.coverView);
        ColorDrawableView.release(target.coverMaskView);
        ImageComponent.release(target.focusBorderView);
    }
}
