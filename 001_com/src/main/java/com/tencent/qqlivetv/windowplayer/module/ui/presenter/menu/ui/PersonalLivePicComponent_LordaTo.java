/*
 * Attaches and detaches the nine canvas nodes of a PersonalLivePicComponent: onAttached assigns
 * each field from obtain(), and onDetached passes each one back to recycle or release.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui;

import app.lordato.LordaTo;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;

public class PersonalLivePicComponent_LordaTo extends LordaTo {

    public PersonalLivePicComponent_LordaTo(Class<?> lCls) {
        super(lCls);
    }

    @Override
    public void onAttached(Object lParentComponent) {
        super.onAttached(lParentComponent);
        PersonalLivePicComponent lTarget = (PersonalLivePicComponent) lParentComponent;
        lTarget.avatar = DrawableNode.obtain();
        lTarget.background = DrawableNode.obtain();
        lTarget.cover = DrawableNode.obtain();
        lTarget.title = TextNode.obtain();
        lTarget.subtitle = TextNode.obtain();
        lTarget.mask = ColorNode.obtain();
        lTarget.playIcon = DrawableNode.obtain();
        lTarget.focusShadow = DrawableNode.obtain();
        lTarget.container = ColorNode.obtain();
    }

    @Override
    public void onDetached(Object lParentComponent) {
        super.onDetached(lParentComponent);
        PersonalLivePicComponent lTarget = (PersonalLivePicComponent) lParentComponent;
        DrawableNode.recycle(lTarget.avatar);
        DrawableNode.recycle(lTarget.background);
        DrawableNode.recycle(lTarget.cover);
        TextNode.recycle(lTarget.title);
        TextNode.recycle(lTarget.subtitle);
        ColorNode.release(lTarget.mask);
        DrawableNode.recycle(lTarget.playIcon);
        DrawableNode.recycle(lTarget.focusShadow);
        ColorNode.release(lTarget.container);
    }
}
