/*
 * Binds a PosterPlayerInfo record to a player-tips card component. On bind, updateData sets the
 * large flag, title, subtitle and typed tags right away, then posts poster loading to the main
 * thread. Tags are filtered to those with style value 4 and turned into a tag map by
 * TypedTagHelper using the playerTips style, which a subclass fills in initView. The poster, tips
 * background and tips icon are loaded through the Glide service, and each load's callback pushes
 * its drawable into the component. Subclasses supply the card size through getCardWidth and
 * getCardHeight.
 */
package app.feeds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.component.BaseFeedsPlayerTipsW852H432Component;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.widget.TagSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ke.TagStyle;
import app.ui.TypedTagHelper;
import app.viewmodel2.BaseComponentViewModel;

public abstract class BaseFeedsPlayerTipsViewModel<Component extends BaseFeedsPlayerTipsW852H432Component> extends BaseComponentViewModel<com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo, Component> {

    /**
     * Appending hashCode keeps log lines from different card instances apart.
     */
    private final String TAG = "BaseFeedsPosterPlayerTipsW852H432ViewModel_" + hashCode();

    /**
     * Holds the last tag map built from the data, in insertion order; it is null after null or
     * empty tag input.
     */
    protected LinkedHashMap<String, TagSpan> typeTagMap;
    /**
     * Tag style handed to TypedTagHelper when the map is built; it stays null until a subclass
     * assigns it.
     */
    protected TagStyle playerTips;

    @Override
    public Boolean isReportEnabled() {
        return Boolean.FALSE;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Size comes from the subclass, for example 556 by 376 for PosterPlayerTipsViewModel.
        setViewSize(getCardWidth(), getCardHeight());
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        getHiveView().setUseFixScale(true);
    }

    protected abstract int getCardWidth();
    protected abstract int getCardHeight();

    @Override
    protected Class<com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo> getDataClass() {
        return com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo.class;
    }

    /**
     * Returns true only when a non-empty map results, and clears the component's tags otherwise.
     * For example, tags with styles 4, 1 and 4 send two tags to the helper; if it yields no
     * entries, the tags are cleared and false is returned.
     */
    protected boolean buildTypeTagMap(final ArrayList<TypedTag> tags) {
        if (tags == null || tags.isEmpty()) {
            typeTagMap = null;
            getComponent().setTags(null);
            return false;
        }

        ArrayList<TypedTag> types = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            TypedTag tag = tags.get(i);
            if (tag.style == 4) {
                types.add(tag);
            }
        }
        typeTagMap = TypedTagHelper.buildTagMapWithProvider(types, playerTips);
        if (typeTagMap == null || typeTagMap.isEmpty()) {
            getComponent().setTags(null);
        }
        // updateTypedTags uses this result to decide whether to push the map into the component.
        return typeTagMap != null && !typeTagMap.isEmpty();
    }

    @Override
    protected boolean onUpdateUI(PosterPlayerInfo info) {
        super.onUpdateUI(info);
        // Reports success whatever the info holds; null data is handled later in updateData.
        return true;
    }

    @Override
    protected void onBindData(PosterPlayerInfo data) {
        super.onBindData(data);
        // Runs after the base binding so the component is set up before fields are written into
        // it.
        updateData(data);
    }

    /**
     * Both reapply helpers call applyPosters. One is posted from updateData and one from
     * updateTypedTags, so a single updateData queues applyPosters twice.
     */
    private void reapplyPosterInfo(PosterPlayerInfo info) {
        applyPosters(info);
    }

    private void reapplyPosterTags(PosterPlayerInfo info) {
        applyPosters(info);
    }

    /**
     * Prefers the horizontal picture, falls back to the vertical one, and otherwise shows the
     * placeholder. The tips background and icon load independently and are skipped when their URLs
     * are empty.
     */
    protected void applyPosters(PosterPlayerInfo info) {
        Drawable posterPlaceholder = DrawableGetter.getDrawableMutable(R.drawable.posterPlaceholder);
        if (!TextUtils.isEmpty(info.hPicUrl)) {
            GlideServiceHelper.getGlideService().into(
                    this,
                    GlideServiceHelper.getGlideService()
                            .with(this)
                            .load(info.hPicUrl)
                            .placeholder(posterPlaceholder),
                    getComponent().getPosterView(),
                    (drawable) -> applyHorizontalPoster(drawable)
            );
        } else if (!TextUtils.isEmpty(info.vPicUrl)) {
            GlideServiceHelper.getGlideService()
                    .into(
                            this,
                            GlideServiceHelper.getGlideService()
                                    .with(this)
                                    .load(info.vPicUrl)
                                    .placeholder(posterPlaceholder),
                            getComponent().getPosterView(), (drawable) ->
                                    applyVerticalPoster(drawable));

        } else {
            // With neither URL present, the placeholder is set directly because no Glide load
            // would supply it.
            getComponent().setPoster(posterPlaceholder);
        }
        if (!TextUtils.isEmpty(info.tipsBg)) {
            GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService()
                            .with(this)
                            .load(info.tipsBg),
                    getComponent().getIconView(), (drawable) -> {
                        applyTipsBackground(drawable);
                    });
        }
        if (!TextUtils.isEmpty(info.tipsicon)) {
            GlideServiceHelper.getGlideService()
                    .into(this,
                            GlideServiceHelper.getGlideService()
                                    .with(this)
                                    .load(info.tipsicon),
                            getComponent().getSecondIconView(), (drawable) -> {
                                applyTipsIcon(drawable);
                            });
        }
    }

    /**
     * The horizontal and vertical callbacks both end in setPoster; only the source URL differs.
     */
    private void applyHorizontalPoster(final Drawable drawable) {
        getComponent().setPoster(drawable);
    }

    private void applyVerticalPoster(final Drawable drawable) {
        getComponent().setPoster(drawable);
    }

    private void applyTipsBackground(final Drawable drawable) {
        getComponent().setIconDrawable(drawable);
    }

    private void applyTipsIcon(final Drawable drawable) {
        getComponent().setSecondIconDrawable(drawable);
    }

    /**
     * Null data is logged and ignored, so the component keeps whatever it showed before.
     */
    protected void updateData(com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo info) {
        if (info == null) {
            TVCommonLog.w(TAG, "updateData, data is null,return!");
            return;
        }
        TVCommonLog.i(TAG, "updateData, title = " + info.mainTitle);
        // Large mode holds only when vPicUrl is non-empty: true is set first, then reset to false
        // for an empty vertical URL.
        getComponent().setLarge(true);
        if (TextUtils.isEmpty(info.vPicUrl)) {
            getComponent().setLarge(false);
        }

        getComponent().setViewsVisible(false);

        getComponent().setTitle(info.mainTitle);
        getComponent().setSubtitle(info.tips);
        updateTypedTags(info);
        // Posting defers the image loads until after the current main-thread work, so the texts
        // and tags are in place first.
        MainThreadUtils.post(() -> reapplyPosterInfo(info));
    }

    @Override
    public boolean hasRecycleModel() {
        return true;
    }

    /**
     * Null data or typeTags clears the tags. When the helper reports no player type tags, null
     * goes to buildTypeTagMap, which clears them too.
     */
    protected void updateTypedTags(final com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo data) {
        if (data == null || data.typeTags == null) {
            TVCommonLog.i(TAG, "updateTypedTags return,data:" + data);
            getComponent().setTags(null);
            return;
        }

        ArrayList<TypedTag> tags = TypedTagHelper.hasPlayerTypeTags(data) ?
                data.typeTags.typeTextTags : null;

        boolean hasChanged = buildTypeTagMap(tags);
        if (hasChanged) {
            // The map is converted to char sequences only when a non-empty map was built.
            getComponent().setTags(TypedTagHelper.toCharSequences(typeTagMap));
        }
        MainThreadUtils.post(() -> reapplyPosterTags(data));
    }
}
