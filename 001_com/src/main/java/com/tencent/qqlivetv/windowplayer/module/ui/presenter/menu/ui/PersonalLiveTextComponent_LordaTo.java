/*
 * Gives a PersonalLiveTextComponent its seven canvas nodes in onAttached through each type's
 * obtain(), and returns them in onDetached through recycle or release.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui;

import app.lordato.LordaTo;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;

public class PersonalLiveTextComponent_LordaTo extends LordaTo {

    public PersonalLiveTextComponent_LordaTo(Class<?> lCls) {
        super(lCls);
    }

    @Override
    public void onAttached(Object lParentComponent) {
        super.onAttached(lParentComponent);
        PersonalLiveTextComponent lTarget = (PersonalLiveTextComponent) lParentComponent;
        lTarget.cover = DrawableNode.obtain();
        lTarget.title = TextNode.obtain();
        lTarget.subtitle = TextNode.obtain();
        lTarget.playIcon = DrawableNode.obtain();
        lTarget.focusShadow = DrawableNode.obtain();
        lTarget.mask = ColorNode.obtain();
        lTarget.background = DrawableNode.obtain();
    }

    @Override
    public void onDetached(Object lParentComponent) {
        super.onDetached(lParentComponent);
        PersonalLiveTextComponent lTarget = (PersonalLiveTextComponent) lParentComponent;
        DrawableNode.recycle(lTarget.cover);
        TextNode.recycle(lTarget.title);
        TextNode.recycle(lTarget.subtitle);
        DrawableNode.recycle(lTarget.playIcon);
        DrawableNode.recycle(lTarget.focusShadow);
        ColorNode.release(lTarget.mask);
        DrawableNode.recycle(lTarget.background);
    }
}
