/*
 * Supplies the sixteen elements of a StatusBarH56W180Component as two parallel sets of eight, one
 * in the normal-prefixed fields and one in the vip-prefixed fields, each holding two marquee texts
 * and six images. It extends LottieComponentState rather than LordaTo, so that base class's attach
 * and detach handling runs first through super. Detach walks the same fields in the same order as
 * attach.
 */
package com.tencent.qqlivetv.statusbar.view;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.tencent.qqlivetv.arch.asyncmodel.component.LottieComponentState;

public class StatusBarH56W180Initializer extends LottieComponentState {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        StatusBarH56W180Component p = (StatusBarH56W180Component) host;
        // Normal set: title and subtitle text, then left, right, bottom and top icons, background
        // and foreground.
        p.normalTitleText = MarqueeTextDrawable.obtain();
        p.normalSubtitleText = MarqueeTextDrawable.obtain();
        p.normalLeftIcon = ImageComponent.obtain();
        p.normalRightIcon = ImageComponent.obtain();
        p.normalBottomIcon = ImageComponent.obtain();
        p.normalTopIcon = ImageComponent.obtain();
        p.normalBackground = ImageComponent.obtain();
        p.normalForeground = ImageComponent.obtain();
        // The vip set has the same eight slots as the normal set, in the same order.
        p.vipTitleText = MarqueeTextDrawable.obtain();
        p.vipSubtitleText = MarqueeTextDrawable.obtain();
        p.vipLeftIcon = ImageComponent.obtain();
        p.vipRightIcon = ImageComponent.obtain();
        p.vipBottomIcon = ImageComponent.obtain();
        p.vipTopIcon = ImageComponent.obtain();
        p.vipBackground = ImageComponent.obtain();
        p.vipForeground = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        StatusBarH56W180Component p = (StatusBarH56W180Component) host;
        // Texts go back through reinitialize and images through recycle, matching how each was
        // obtained.
        MarqueeTextDrawable.reinitialize(p.normalTitleText);
        MarqueeTextDrawable.reinitialize(p.normalSubtitleText);
        ImageComponent.recycle(p.normalLeftIcon);
        ImageComponent.recycle(p.normalRightIcon);
        ImageComponent.recycle(p.normalBottomIcon);
        ImageComponent.recycle(p.normalTopIcon);
        ImageComponent.recycle(p.normalBackground);
        ImageComponent.recycle(p.normalForeground);
        MarqueeTextDrawable.reinitialize(p.vipTitleText);
        MarqueeTextDrawable.reinitialize(p.vipSubtitleText);
        ImageComponent.recycle(p.vipLeftIcon);
        ImageComponent.recycle(p.vipRightIcon);
        ImageComponent.recycle(p.vipBottomIcon);
        ImageComponent.recycle(p.vipTopIcon);
        ImageComponent.recycle(p.vipBackground);
        ImageComponent.recycle(p.vipForeground);
    }
}
