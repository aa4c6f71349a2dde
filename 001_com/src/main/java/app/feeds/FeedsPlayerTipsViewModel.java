/*
 * Drives a 784x396 player tips card. updateTypedTags builds a map of style 2 and 3 type tags from
 * the player info. bindData turns that map into tag text whose click restarts the tips. initView
 * assigns the component-specific tag style to playerTips.
 */
package app.feeds;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo;
import com.tencent.qqlivetv.arch.component.FeedsPlayerTipsW784H396Component;

import java.util.List;

import app.ui.TypedTagHelper;

import ke.TagStyleFactory;

public class FeedsPlayerTipsViewModel extends BaseFeedsPlayerTipsViewModel<FeedsPlayerTipsW784H396Component> {

    @Override
    public FeedsPlayerTipsW784H396Component createComponent() {
        return new FeedsPlayerTipsW784H396Component();
    }

    @Override
    protected boolean bindData(PosterPlayerInfo data) {
        super.bindData(data);
        // A null or empty map clears the tags instead of showing an empty row.
        if (typeTagMap != null && !typeTagMap.isEmpty()) {
            List<CharSequence> typeTagList = TypedTagHelper.toCharSequencesAndBind(typeTagMap, FeedsPlayerTipsViewModel.this, this::onTipClicked);
            getComponent().setTags(typeTagList);
        } else {
            getComponent().setTags(null);
        }
        return true;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        playerTips =  TagStyleFactory.createTagStyleForComponent(FeedsPlayerTipsW784H396Component.class);
    }

    @Override
    protected void updateTypedTags(PosterPlayerInfo itemInfo) {
        if (TypedTagHelper.hasPlayerTypeTags(itemInfo)) {
            // Only style 2 and 3 tags make it into the map; with no player type tags the map is
            // nulled and the tags are cleared right away.
            typeTagMap = TypedTagHelper.buildStyle2And3Map(itemInfo.typeTags.typeTextTags);
        } else {
            typeTagMap = null;
            getComponent().setTags(null);
        }
    }

    @Override
    protected int getCardWidth() {
        return 784;
    }

    @Override
    protected int getCardHeight() {
        return 396;
    }

    /**
     * A tag click restarts the tips on the component.
     */
    private void onTipClicked() {
        getComponent().restartTips();
    }
}
