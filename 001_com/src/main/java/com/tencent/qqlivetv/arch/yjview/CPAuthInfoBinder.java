package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;

/**
 * The avatar, the certification badge and the name of the creator's auth info are pooled for the
 * time the component is attached and returned on detach.
 */
public class CPAuthInfoBinder extends LordaTo {

    @Override
    public void onAttached(Object data) {
        super.onAttached(data);
        CPAuthInfoComponent component = (CPAuthInfoComponent) data;
        component.iconView = ImageCanvas.obtain();
        component.badgeView = ImageCanvas.obtain();
        component.textView = TextCanvas.obtain();
    }

    @Override
    public void onDetached(Object data) {
        super.onDetached(data);
        CPAuthInfoComponent component = (CPAuthInfoComponent) data;
        ImageComponent.release(component.iconView);
        ImageComponent.release(component.badgeView);
        MarqueeTextDrawable.reinitialize(component.textView);
    }
}
