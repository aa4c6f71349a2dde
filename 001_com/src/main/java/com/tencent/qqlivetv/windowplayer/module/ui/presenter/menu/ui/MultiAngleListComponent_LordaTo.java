/*
 * Supplies a MultiAngleListComponent with its nine canvas nodes: onAttached assigns each
 * package-private field from its type's obtain(), and onDetached hands each one back through
 * recycle or release.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui;

import app.lordato.LordaTo;
import com.lanvenex.video.hive.canvas.AnimatedDrawableNode;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;

public class MultiAngleListComponent_LordaTo extends LordaTo {

    public MultiAngleListComponent_LordaTo(Class<?> lCls) {
        super(lCls);
    }

    @Override
    public void onAttached(Object lParentComponent) {
        super.onAttached(lParentComponent);
        MultiAngleListComponent lTarget = (MultiAngleListComponent) lParentComponent;
        lTarget.title = TextNode.obtain();
        lTarget.cover = DrawableNode.obtain();
        lTarget.menuBar = DrawableNode.obtain();
        lTarget.carouselBg = ColorNode.obtain();
        lTarget.listBackground = ColorNode.obtain();
        lTarget.subtitle = TextNode.obtain();
        lTarget.focusShadow = DrawableNode.obtain();
        lTarget.playingIndicator = AnimatedDrawableNode.obtain();
        lTarget.badge = DrawableNode.obtain();
    }

    @Override
    public void onDetached(Object lParentComponent) {
        super.onDetached(lParentComponent);
        MultiAngleListComponent lTarget = (MultiAngleListComponent) lParentComponent;
        TextNode.recycle(lTarget.title);
        DrawableNode.recycle(lTarget.cover);
        DrawableNode.recycle(lTarget.menuBar);
        ColorNode.release(lTarget.carouselBg);
        ColorNode.release(lTarget.listBackground);
        TextNode.recycle(lTarget.subtitle);
        DrawableNode.recycle(lTarget.focusShadow);
        AnimatedDrawableNode.release(lTarget.playingIndicator);
        DrawableNode.recycle(lTarget.badge);
    }
}
