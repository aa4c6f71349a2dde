/*
 * Binds player-poster data that may carry left-top typed text tags to a 512 by 348 component.
 * bindExtraInfo turns the typed tags into textTagMap, or clears both the map and the component's
 * tags when there are none. bindData then reads the textTagMap last stored and hands its converted
 * text to the component. The two methods share textTagMap, so what bindData shows depends on the
 * bindExtraInfo call that ran before it.
 */
package poster3;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerWithLeftTopTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTags;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PlayerPosterW512H348Component;

import java.util.List;

import ke.TagStyleFactory;
import app.ui.TypedTagHelper;

public class PlayerPosterW512H348Model extends BasePlayerPosterViewModel<PlayerPosterW512H348Component> {
    @Override
    public void initView(View poster) {
        super.initView(poster);
        // Tag image options are picked by component class and assigned only after super.initView
        // has run.
        imageOptions = TagStyleFactory.createTagStyleForComponent(PlayerPosterW512H348Component.class);
    }

    @Override
    protected void bindExtraInfo(PosterPlayerWithLeftTopTextViewInfo data) {
        if (TypedTagHelper.hasLeftTopTypeTags(data)) {
            TypedTags typedTags = data.typedTags;
            textTagMap = TypedTagHelper.buildStyle2And3Map(typedTags.typeTextTags);
        } else {
            // Nulling the map makes the next bindData also fall into its null-tags branch, so tags
            // from a previously bound item are not left on screen.
            textTagMap = null;
            getComponent().setTags(null);
        }
    }

    @Override
    protected boolean bindData(PosterPlayerWithLeftTopTextViewInfo data) {
        super.bindData(data);
        if (textTagMap != null && !textTagMap.isEmpty()) {
            // The callback handed over here is refreshPlayer, which only asks the component for a
            // new layout.
            List<CharSequence> textTags = TypedTagHelper.toCharSequencesAndBind(textTagMap, this, this::refreshPlayer);
            getComponent().setTags(textTags);
        } else {
            getComponent().setTags(null);
        }
        return true;
    }

    private void refreshPlayer() {
        getComponent().requestLayout();
    }

    @Override
    public PlayerPosterW512H348Component createComponent() {
        PlayerPosterW512H348Component component = new PlayerPosterW512H348Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected int getPosterHeight() {
        return 348;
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
