/*
 * Abstract base for film-list background cards. An ItemInfo or OneRefreshViewInfo is converted to
 * a FilmListCardViewInfo, and its picUrl is loaded into the component's background. When poster
 * info is present, its type tags and a built poster-player item (view type 156) are passed to
 * no-op hooks for subclasses to override. View sizes come from two abstract types in
 * onViewCreated, and focus reaches the component only when it changes.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTags;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.FilmPlayerBgBaseComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.home.layout.TvViewJceConvert;

import app.home.JceDeepCopy;

import app.viewmodel2.BaseComponentViewModel;

public abstract class FilmListBackgroundViewModel<Component extends FilmPlayerBgBaseComponent> extends BaseComponentViewModel<FilmListBackgroundInfo, Component> {
    /**
     * Starts false, so a first setFocused(false) never reaches the component.
     */
    private boolean focused;
    protected String backgroundUrl = "";

    /**
     * The copy shares action and report info with the source. Returns null if conversion fails,
     * and a copy without a view when posterInfo is missing. Otherwise it attaches a new type-156
     * view whose PosterPlayerViewInfo carries the playableID and posterInfo.mainText as its main
     * title.
     */
    private ItemInfo buildPosterItem(ItemInfo item) {
        ItemInfo copy = new ItemInfo();
        copy.action = item.action;
        copy.dtReportInfo = item.dtReportInfo;
        copy.reportInfo = item.reportInfo;

        FilmListCardViewInfo viewInfo = TvViewJceConvert.convertItemInfo(FilmListCardViewInfo.class, item);
        PosterPlayerViewInfo posterViewInfo = new PosterPlayerViewInfo();
        if (viewInfo == null) {
            return null;
        }
        posterViewInfo.playableID = viewInfo.playableID;
        if (viewInfo.posterInfo == null) {
            return copy;
        }

        posterViewInfo.playerInfo = new PosterPlayerInfo();
        posterViewInfo.playerInfo.mainTitle = viewInfo.posterInfo.mainText;
        com.lanvenex.video.data.jce.tvVideoComm.View newView = new View();
        newView.viewType = 156;
        newView.subViewType = 0;
        newView.mData = posterViewInfo;

        copy.view = newView;
        return copy;
    }

    public void updateTypeTags(TypedTags mTypeTags) {
    }

    @Override
    protected Class<FilmListBackgroundInfo> getDataClass() {
        return FilmListBackgroundInfo.class;
    }

    protected abstract int getPosterType();

    protected abstract int getBackgroundType();

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setFocused(boolean focused) {
        if (this.focused != focused) {
            this.focused = focused;
            getComponent().setFocused(focused);
        }
    }

    public void updateFromItem(ItemInfo item) {
        FilmListCardViewInfo viewInfo = TvViewJceConvert.convertItemInfo(FilmListCardViewInfo.class, item);
        if (viewInfo == null) {
            return;
        }
        // The image loads before the posterInfo check, so the background still updates for cards
        // without a poster.
        loadImage(viewInfo.picUrl);

        PosterViewInfo posterInfo = viewInfo.posterInfo;
        if (posterInfo == null) {
            return;
        }

        updateTypeTags(posterInfo.typeTags);

        // buildPosterItem converts the item again and returns its own copy.
        bindPlayableItem(viewInfo.playableID, buildPosterItem(item));

        onCardInfoUpdated(viewInfo);
    }

    public void updateFromRefresh(OneRefreshViewInfo refresh) {
        FilmListCardViewInfo viewInfo = TvViewJceConvert.convertRefreshInfo(FilmListCardViewInfo.class, refresh);
        if (viewInfo == null) {
            return;
        }
        loadImage(viewInfo.picUrl);

        PosterViewInfo posterInfo = viewInfo.posterInfo;
        if (posterInfo == null) {
            return;
        }

        updateTypeTags(posterInfo.typeTags);

        bindPlayableRefresh(viewInfo.playableID, buildPosterRefreshItem(refresh));

        onCardInfoUpdated(viewInfo);
    }

    /**
     * Unlike buildPosterItem, this starts from a deep copy of the whole refresh. It returns null
     * if conversion fails, and the copy with its original view when posterInfo is missing.
     */
    private OneRefreshViewInfo buildPosterRefreshItem(OneRefreshViewInfo refresh) {
        OneRefreshViewInfo copy = JceDeepCopy.copyOneRefreshViewInfo(refresh);

        FilmListCardViewInfo viewInfo = TvViewJceConvert.convertRefreshInfo(FilmListCardViewInfo.class, refresh);
        PosterPlayerViewInfo posterViewInfo = new PosterPlayerViewInfo();
        if (viewInfo == null) {
            return null;
        }
        posterViewInfo.playableID = viewInfo.playableID;
        if (viewInfo.posterInfo == null) {
            return copy;
        }

        posterViewInfo.playerInfo = new PosterPlayerInfo();
        posterViewInfo.playerInfo.mainTitle = viewInfo.posterInfo.mainText;
        com.lanvenex.video.data.jce.tvVideoComm.View newView = new View();
        newView.viewType = 156;
        newView.subViewType = 0;
        newView.mData = posterViewInfo;

        copy.view = newView;
        return copy;
    }

    protected void onCardInfoUpdated(FilmListCardViewInfo viewInfo) {
    }

    public void loadImage(String imageUrl) {
        GlideServiceHelper.getGlideService().into(this,
                imageUrl,
                getComponent().getBackgroundView(),
                getComponent()::setBackgroundDrawable);
    }

    public void bindPlayableItem(PlayableID playableID, ItemInfo posterItem) {
    }

    public void bindPlayableRefresh(PlayableID playableID, OneRefreshViewInfo posterRefresh) {
    }

    /**
     * No action is resolved for this card, while reporting stays enabled.
     */
    @Override
    public Action resolveAction() {
        return null;
    }

    @Override
    public Boolean isReportEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(android.view.View view) {
        super.onViewCreated(view);
        // Passes the background type first and the poster type second.
        setViewSize(getBackgroundType(), getPosterType());
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }
}
