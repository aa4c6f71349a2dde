/*
 * Narrows the base feeds tips component to a 440 by 396 content area and adds a call that stops
 * and restarts each tag node's marquee.
 */
package com.tencent.qqlivetv.arch.component;

import app.ui.text.MarqueeTextDrawable;

public class FeedsPlayerTipsW784H396Component extends BaseFeedsPlayerTipsW852H432Component {

    public void restartTips() {
        for (MarqueeTextDrawable node : this.tagsView.getNodes()) {
            node.stop();
            node.start();
        }
    }

    @Override
    public int getContentWidth() {
        return 440;
    }

    @Override
    public int getContentHeight() {
        return 396;
    }
}
