/*
 * Gives a RichVipAdaptiveComponent its nine elements on attach and returns them on detach, calling
 * super before touching the host in both. Each field goes back through the static call of the type
 * it was obtained from: recycle for ImageComponent, release for NetworkImageNode, reinitialize for
 * MarqueeTextDrawable.
 */
package com.tencent.qqlivetv.statusbar.view;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.score.NetworkImageNode;
import app.lordato.LordaTo;

public class RichVipAdaptiveInitializer extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        RichVipAdaptiveComponent p = (RichVipAdaptiveComponent)host;
        p.bgCanvas = ImageComponent.obtain();
        p.focusCanvas = ImageComponent.obtain();
        p.tagView = NetworkImageNode.obtain();
        p.vipBadge = ImageComponent.obtain();
        p.iconView = ImageComponent.obtain();
        // nameText and nameTextShadow are NetworkImageNode instances, so on detach they take
        // NetworkImageNode.release, not the text path.
        p.nameText = NetworkImageNode.obtain();
        p.nameTextShadow = NetworkImageNode.obtain();
        p.contentText = MarqueeTextDrawable.obtain();
        p.contentTextShadow = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        RichVipAdaptiveComponent p = (RichVipAdaptiveComponent)host;
        ImageComponent.recycle(p.bgCanvas);
        ImageComponent.recycle(p.focusCanvas);
        NetworkImageNode.release(p.tagView);
        ImageComponent.recycle(p.vipBadge);
        ImageComponent.recycle(p.iconView);
        NetworkImageNode.release(p.nameText);
        NetworkImageNode.release(p.nameTextShadow);
        MarqueeTextDrawable.reinitialize(p.contentText);
        MarqueeTextDrawable.reinitialize(p.contentTextShadow);
    }
}
