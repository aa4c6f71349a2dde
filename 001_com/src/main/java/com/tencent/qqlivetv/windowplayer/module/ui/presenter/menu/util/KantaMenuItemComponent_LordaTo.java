/*
 * Supplies and releases the seven drawing nodes of KantaMenuItemComponent. On attach it obtains a
 * fresh text or drawable node for each field; on detach it returns each one with the matching
 * recycle call. The component's onInitialize relies on these fields already being set.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import app.lordato.LordaTo;
import com.lanvenex.video.hive.node.DrawableNode;
import com.lanvenex.video.hive.node.TextNode;

public class KantaMenuItemComponent_LordaTo extends LordaTo {

    public KantaMenuItemComponent_LordaTo(Class<?> cls) {
        super(cls);
    }

    @Override
    public void onAttached(Object object) {
        super.onAttached(object);
        final KantaMenuItemComponent host = (KantaMenuItemComponent)object;
        host.titleView = TextNode.obtain();
        host.subtitleView = TextNode.obtain();
        host.selectorView = DrawableNode.obtain();
        host.backgroundView = DrawableNode.obtain();
        host.iconView = DrawableNode.obtain();
        host.secondaryIconView = DrawableNode.obtain();
        host.extraIconView = DrawableNode.obtain();
    }

    @Override
    public void onDetached(Object object) {
        super.onDetached(object);
        // Each recycle call pairs with the obtain of the same node type, so a node field added to
        // the component needs a line in both methods.
        final KantaMenuItemComponent host = (KantaMenuItemComponent)object;
        TextNode.recycle(host.titleView);
        TextNode.recycle(host.subtitleView);
        DrawableNode.recycle(host.selectorView);
        DrawableNode.recycle(host.backgroundView);
        DrawableNode.recycle(host.iconView);
        DrawableNode.recycle(host.secondaryIconView);
        DrawableNode.recycle(host.extraIconView);
    }
}
