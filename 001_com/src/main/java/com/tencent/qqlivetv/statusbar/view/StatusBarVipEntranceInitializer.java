/*
 * Supplies a StatusBarVipEntranceComponent with seventeen elements on attach: three images, four
 * network image nodes and ten marquee text lines. Detach returns every field through the static
 * call of the type that produced it (recycle, release or reinitialize) in the same order as
 * attach. Both methods run the superclass hook first and then cast the host, which must be a
 * StatusBarVipEntranceComponent.
 */
package com.tencent.qqlivetv.statusbar.view;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.score.NetworkImageNode;
import app.lordato.LordaTo;

public class StatusBarVipEntranceInitializer extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        StatusBarVipEntranceComponent p = (StatusBarVipEntranceComponent)host;
        p.backgroundView = ImageComponent.obtain();
        p.secondaryBackgroundView = ImageComponent.obtain();
        p.iconView = ImageComponent.obtain();
        // The four title and subtitle views come from NetworkImageNode, so on detach they go
        // through NetworkImageNode.release, not the text path.
        p.titleView = NetworkImageNode.obtain();
        p.secondTitleView = NetworkImageNode.obtain();
        p.subtitleView = NetworkImageNode.obtain();
        p.secondSubtitleView = NetworkImageNode.obtain();
        // Ten text lines, first through tenth, each obtained separately; every one needs a
        // matching reinitialize call in onDetached.
        p.firstLineText = MarqueeTextDrawable.obtain();
        p.secondLineText = MarqueeTextDrawable.obtain();
        p.thirdLineText = MarqueeTextDrawable.obtain();
        p.fourthLineText = MarqueeTextDrawable.obtain();
        p.fifthLineText = MarqueeTextDrawable.obtain();
        p.sixthLineText = MarqueeTextDrawable.obtain();
        p.seventhLineText = MarqueeTextDrawable.obtain();
        p.eighthLineText = MarqueeTextDrawable.obtain();
        p.ninthLineText = MarqueeTextDrawable.obtain();
        p.tenthLineText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        StatusBarVipEntranceComponent p = (StatusBarVipEntranceComponent)host;
        // Background, secondary background and icon are images and go back through recycle.
        ImageComponent.recycle(p.backgroundView);
        ImageComponent.recycle(p.secondaryBackgroundView);
        ImageComponent.recycle(p.iconView);
        NetworkImageNode.release(p.titleView);
        NetworkImageNode.release(p.secondTitleView);
        NetworkImageNode.release(p.subtitleView);
        NetworkImageNode.release(p.secondSubtitleView);
        MarqueeTextDrawable.reinitialize(p.firstLineText);
        MarqueeTextDrawable.reinitialize(p.secondLineText);
        MarqueeTextDrawable.reinitialize(p.thirdLineText);
        MarqueeTextDrawable.reinitialize(p.fourthLineText);
        MarqueeTextDrawable.reinitialize(p.fifthLineText);
        MarqueeTextDrawable.reinitialize(p.sixthLineText);
        MarqueeTextDrawable.reinitialize(p.seventhLineText);
        MarqueeTextDrawable.reinitialize(p.eighthLineText);
        MarqueeTextDrawable.reinitialize(p.ninthLineText);
        MarqueeTextDrawable.reinitialize(p.tenthLineText);
    }
}
