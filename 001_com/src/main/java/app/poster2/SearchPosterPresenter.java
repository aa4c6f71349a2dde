/*
 * Search-result poster presenter with a fixed 784x396 size, where the anchor height equals the
 * image height. It creates a tag style for its component in initView and binds two tag rows from
 * defaultTags and secondDefaultTags. After the base onBind and refreshOnFocus set needsRebind2 to
 * true, it sets the flag back to false. The flag is therefore false once either call returns.
 */
package app.poster2;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.SearchPosterViewW784H396Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.ui.TypedTagHelper;

import ke.TagStyleFactory;

public class SearchPosterPresenter extends BaseCPFeedsPosterPresenter<SearchPosterViewW784H396Component> {

    @Override
    public void initView(View view) {
        super.initView(view);
        // The style is built after super.initView and is used by bindTagInfo to map the typed text
        // tags.
        this.tagBuilder = TagStyleFactory.createTagStyleForComponent(SearchPosterViewW784H396Component.class);
    }

    @Override
    public void refreshOnFocus() {
        super.refreshOnFocus();
        needsRebind2 = false;
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        this.needsRebind2 = false;
    }

    @Override
    protected void bindTagInfo(PosterPlayerViewInfo playerInfo) {
        SearchPosterViewW784H396Component component = getComponent();
        if (playerInfo.defaultTags != null) {
            // The typed text tags are mapped to char sequences through tagBuilder, with
            // component::clearTags passed in alongside this presenter.
            component.setTags(TypedTagHelper.toCharSequencesAndBind(
                    TypedTagHelper.buildAllTagMap(playerInfo.defaultTags.typeTextTags, tagBuilder), this, component::clearTags));
        } else {
            // If no tags are given, the row is cleared and its view is hidden. The second row
            // follows the same rule.
            component.setTags(null);
            component.getTagsView().setVisible(false);
        }

        if (playerInfo.secondDefaultTags != null) {
            component.setTags2(TypedTagHelper.toCharSequencesAndBind(
                    TypedTagHelper.buildAllTagMap(playerInfo.secondDefaultTags.typeTextTags, tagBuilder), this, component::clearTags2));
        } else {
            component.setTags2(null);
            component.getTagsView2().setVisible(false);
        }
    }

    @Override
    public SearchPosterViewW784H396Component createComponent() {
        return new SearchPosterViewW784H396Component();
    }

    @Override
    public int getImageHeight() {
        // This value matches getAnchorHeight, so the content height equals the image height.
        return 396;
    }

    @Override
    public int getAnchorHeight() {
        return 396;
    }

    @Override
    public int getImageWidth() {
        return 784;
    }
}
