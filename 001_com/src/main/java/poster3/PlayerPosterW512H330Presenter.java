/*
 * Presents a 512 by 330 player poster with left-top typed tags. bindExtraInfo builds textTagMap
 * from the item's typed tags, or clears both the map and the shown tags. bindData turns whatever
 * map is current into char sequences for the component, passing restartPlayer as the callback that
 * requests a new layout.
 */
package poster3;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerWithLeftTopTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PlayerPosterW512H330Component;

import java.util.List;

import app.ui.TypedTagHelper;

public class PlayerPosterW512H330Presenter extends BasePlayerPosterViewModel<PlayerPosterW512H330Component> {
    /**
     * It only requests a new layout of the component; it is the callback given to TypedTagHelper
     * when tags are bound.
     */
    private void restartPlayer() {
        getComponent().requestLayout();
    }

    @Override
    protected boolean bindData(PosterPlayerWithLeftTopTextViewInfo data) {
        super.bindData(data);
        // A null or empty map clears the shown tags instead of converting.
        if (textTagMap != null && !textTagMap.isEmpty()) {
            final List<CharSequence> charSequenceList = TypedTagHelper
                    .toCharSequencesAndBind(textTagMap, this, this::restartPlayer);
            getComponent().setTags(charSequenceList);
        } else {
            getComponent().setTags(null);
        }
        return true;
    }

    @Override
    protected void bindExtraInfo(PosterPlayerWithLeftTopTextViewInfo itemInfo) {
        if (TypedTagHelper.hasLeftTopTypeTags(itemInfo)) {
            // The map is kept in the inherited field so bindData can read it.
            textTagMap = TypedTagHelper.buildStyle2And3Map(itemInfo.typedTags.typeTextTags);
        } else {
            textTagMap = null;
            // Clearing the tags here as well means stale tags disappear even before bindData runs.
            getComponent().setTags(null);
        }
    }

    @Override
    public PlayerPosterW512H330Component createComponent() {
        PlayerPosterW512H330Component poster = new PlayerPosterW512H330Component();
        poster.setDeferred(true);
        return poster;
    }

    @Override
    protected int getPosterHeight() {
        return 330;
    }

    @Override
    protected int getPosterCornerRadius() {
        return 288;
    }

    @Override
    protected int getPosterWidth() {
        return 512;
    }

}
