/*
 * Supplies the 556 by 376 card size and component class to the base player-tips view model, and
 * after the base initView creates the tag style that typed tags are built with.
 */
package app.feeds;

import android.view.View;

import com.tencent.qqlivetv.arch.component.PosterPlayerTipsW556H376Component;

import ke.TagStyleFactory;

public class PosterPlayerTipsViewModel extends BaseFeedsPlayerTipsViewModel<PosterPlayerTipsW556H376Component> {

    @Override
    protected int getCardWidth() {
        return 556;
    }

    @Override
    protected int getCardHeight() {
        return 376;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        playerTips = TagStyleFactory.createTagStyleForComponent(PosterPlayerTipsW556H376Component.class);
    }

    @Override
    public PosterPlayerTipsW556H376Component createComponent() {
        return new PosterPlayerTipsW556H376Component();
    }
}
