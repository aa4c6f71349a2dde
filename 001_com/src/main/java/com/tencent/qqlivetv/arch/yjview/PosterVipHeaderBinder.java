/*
 * Fills a PosterVipHeaderComponent's four ImageComponent slots on attach and passes the same four
 * to ImageComponent.release on detach in the same order; the class binds no text or color
 * drawables.
 */
package com.tencent.qqlivetv.arch.yjview;

import app.lordato.LordaTo;
import app.ui.text.ImageComponent;

public class PosterVipHeaderBinder extends LordaTo {
    @Override
    public void onAttached(Object o) {
        super.onAttached(o);
        PosterVipHeaderComponent js = (PosterVipHeaderComponent) o;

        js.background = ImageComponent.obtain();
        js.centerImage = ImageComponent.obtain();
        js.cover = ImageComponent.obtain();
        js.footerImage = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object o) {
        super.onDetached(o);
        PosterVipHeaderComponent js = (PosterVipHeaderComponent) o;

        ImageComponent.release(js.background);
        ImageComponent.release(js.centerImage);
        ImageComponent.release(js.cover);
        ImageComponent.release(js.footerImage);
    }
}
