/*
 * Gives a ChannelIndexEmptyTipsComponent one image from ImageComponent.obtain and one marquee text
 * from MarqueeTextDrawable.obtain when it is attached. When it is detached, both go back through
 * release and reinitialize, each time after the superclass hook.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class ChannelIndexEmptyTipsBinder extends LordaTo {

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        ChannelIndexEmptyTipsComponent channelIndexEmptyTipsComponent = (ChannelIndexEmptyTipsComponent) object;

        channelIndexEmptyTipsComponent.emptyImage = ImageComponent.obtain();
        channelIndexEmptyTipsComponent.tipsText = MarqueeTextDrawable.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        ChannelIndexEmptyTipsComponent channelIndexEmptyTipsComponent = (ChannelIndexEmptyTipsComponent) object;

        // This pair mirrors onAttached field for field.
        ImageComponent.release(channelIndexEmptyTipsComponent.emptyImage);
        MarqueeTextDrawable.reinitialize(channelIndexEmptyTipsComponent.tipsText);
    }
}
