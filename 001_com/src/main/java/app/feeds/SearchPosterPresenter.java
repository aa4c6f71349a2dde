/*
 * Shows a single-line search poster card on the pay poster player card base, with a fixed 1600 by
 * 530 poster area. Callers hand in tags and tag texts through setters before binding. onUpdateUI
 * draws the first tag's picture as the poster, bindCastInfo combines the tag texts with the data's
 * meta text, and onStop2 drops the tags.
 */
package app.feeds;

import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.PayPosterPlayerViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.BasePayPlayerCardComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.SearchSingleLinePosterComponent;

import java.util.ArrayList;

import ke.TagStyle;
import ke.TagStyleFactory;

public class SearchPosterPresenter extends BasePayPlayerCardViewModel<SearchSingleLinePosterComponent> {

    private ArrayList<OttTag> tags;
    private ArrayList<String> tagTexts;

    @Override
    protected void setPosterPlayerEnabled(boolean enabled) {
        super.setPosterPlayerEnabled(enabled);
        // The poster node's visibility follows the player toggle, so disabling the player hides
        // the poster.
        getComponent().getPoster().setVisible(enabled);
    }

    @Override
    protected TagStyle createTagStyle() {
        return TagStyleFactory.createTagStyleForComponent(SearchSingleLinePosterComponent.class);
    }

    @Override
    protected boolean shouldShowPrompt(PayPosterPlayerViewInfo data) {
        // Returns false for every data.
        return false;
    }

    @Override
    protected boolean onUpdateUI(PayPosterPlayerViewInfo data) {
        super.onUpdateUI(data);
        // Three cases: a first tag with a picture URL sets the poster bounds from the tag's width
        // and height and loads the picture into the poster; a first tag without a URL only cancels
        // a pending load and keeps the current drawable; no tags cancels and also clears the
        // drawable.
        if (tags != null && tags.size() > 0) {
            OttTag tag = tags.get(0);
            if (tag != null && !TextUtils.isEmpty(tag.picUrl)) {
                getComponent().setPosterBounds(tag.width, tag.height);
                GlideServiceHelper.getGlideService().into(this, (RequestBuilder) GlideServiceHelper.getGlideService().with(this).load(tag.picUrl).sizeMultiplier(1.0f),
                        getComponent().getPoster(), getComponent()::setPosterDrawable);
            } else {
                GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getPoster());
            }
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getPoster());
            getComponent().getPoster().setDrawable(null);
        }
        return true;
    }

    /**
     * Stores the caller's list itself, not a copy; onUpdateUI reads only its first element.
     */
    public void setTags(ArrayList<OttTag> tags) {
        this.tags = tags;
    }

    @Override
    protected int getPosterWidth() {
        return 1600;
    }

    @Override
    protected int getPosterHeight() {
        return 530;
    }

    @Override
    public SearchSingleLinePosterComponent createComponent() {
        SearchSingleLinePosterComponent component = new SearchSingleLinePosterComponent();
        component.setAutoFocus(true);
        return component;
    }

    @Override
    protected void bindCastInfo(PayPosterPlayerViewInfo data, BasePayPlayerCardComponent component) {
        // Meta text is written only when the component is a single-line poster component; any
        // other component is left unchanged.
        if (component instanceof SearchSingleLinePosterComponent) ((SearchSingleLinePosterComponent) component)
                .bindMetaText(tagTexts, data.updateTexts, data.filmDes, data.actors);
    }

    public void setTagTexts(ArrayList<String> tagTexts) {
        this.tagTexts = tagTexts;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // The field holds the caller's list, so clear empties that list for the caller too; after
        // a stop no poster picture shows until setTags is called again.
        if (tags != null) {
            tags.clear();
            tags = null;
        }
    }
}
