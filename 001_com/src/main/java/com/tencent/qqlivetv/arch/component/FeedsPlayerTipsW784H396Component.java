package com.tencent.qqlivetv.arch.component;

public class FeedsPlayerTipsW784H396Component extends BaseFeedsPlayerTipsW852H432Component {

    public void restartTips() {
        this.tagsView.restart();
    }

    /**
     * These replace the base component's content size with 440 x 396.
     */
    @Override
    public int getContentWidth() {
        return 440;
    }

    @Override
    public int getContentHeight() {
        return 396;
    }
}
