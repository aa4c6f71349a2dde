/*
 * Shows a 512x334 film-list card with a title, subtitle, a badge pattern, a background image and
 * up to five poster images, all taken from one GridInfo. onBindData sets the card's item or view
 * info and its title and subtitle from the grid's background info. bindData loads the badge and
 * background images and then fills poster slots from the first sub-grid. It prefers that
 * sub-grid's one-refresh items and falls back to its plain items. Each poster source is checked
 * for one view type pair and converted to PosterViewInfo before loadPosterPic writes it into the
 * component's numbered image slot.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PatternPicInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.yjview.FilmListPosterCardW512H334Component;
import com.tencent.qqlivetv.utils.GridInfoUtils;

import app.glide.GlideUtils;
import app.detail2.ListUtils;
import app.home.layout.TvViewJceConvert;
import app.viewmodel2.BaseComponentViewModel;

import java.util.ArrayList;
import java.util.List;

public class FilmListPosterCardViewModel
        extends BaseComponentViewModel<GridInfo, FilmListPosterCardW512H334Component> {
    private static final String TAG = "FilmListPosterCardViewModel";

    /**
     * Number of poster image slots, so loadable indices run from 0 to 4.
     */
    private static final int POSTER_COUNT_MAX = 5;
    /**
     * Only items whose view has exactly this viewType and POSTER_SUB_VIEW_TYPE count as posters;
     * any other pair is logged and skipped.
     */
    private static final int POSTER_VIEW_TYPE = 1;
    private static final int POSTER_SUB_VIEW_TYPE = 163;

    /**
     * Returns null for a missing item, a missing view or a wrong type pair. Otherwise it converts
     * the item and also stores the result in itemInfo.view.mData, so the item itself carries its
     * parsed data afterwards.
     */
    private PosterViewInfo parsePosterInfo(ItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.view == null) {
            return null;
        }

        int viewType = itemInfo.view.viewType;
        int subViewType = itemInfo.view.subViewType;
        if (viewType != POSTER_VIEW_TYPE || subViewType != POSTER_SUB_VIEW_TYPE) {
            TVCommonLog.w(TAG, "parseItemInfo: invalid posterType : "
                    + "viewType = " + viewType + ", subViewType = " + subViewType);
            return null;
        }

        PosterViewInfo posterViewInfo = TvViewJceConvert.convertItemInfo(PosterViewInfo.class, itemInfo);
        itemInfo.view.mData = posterViewInfo;
        return posterViewInfo;
    }

    /**
     * Same check and caching as parsePosterInfo, but for one-refresh entries, whose view sits one
     * level deeper under viewInfo.
     */
    private PosterViewInfo parseOneRefreshPosterInfo(OneRefreshItemInfo oneRefreshItemInfo) {
        if (oneRefreshItemInfo == null || oneRefreshItemInfo.viewInfo == null
                || oneRefreshItemInfo.viewInfo.view == null) {
            return null;
        }

        OneRefreshViewInfo oneRefreshViewInfo = oneRefreshItemInfo.viewInfo;
        int viewType = oneRefreshViewInfo.view.viewType;
        int subViewType = oneRefreshViewInfo.view.subViewType;
        if (viewType != POSTER_VIEW_TYPE || subViewType != POSTER_SUB_VIEW_TYPE) {
            TVCommonLog.w(TAG, "parseItemInfo: invalid posterType : "
                    + "viewType = " + viewType + ", subViewType = " + subViewType);
            return null;
        }

        PosterViewInfo posterViewInfo = TvViewJceConvert.convertRefreshInfo(PosterViewInfo.class, oneRefreshViewInfo);
        oneRefreshItemInfo.viewInfo.view.mData = posterViewInfo;
        return posterViewInfo;
    }

    /**
     * A null background info leaves the current title and subtitle as they were.
     */
    private void bindBackgroundInfo(FilmListBackgroundInfo info) {
        if (info == null) {
            return;
        }

        getComponent().setTitle(info.title);
        getComponent().setSubtitle(info.subTitle);

        TVCommonLog.isDebug();
    }

    /**
     * 绑定从itemInfo中解析的封面图
     */
    private void bindItemPosters(List<ItemInfo> itemInfoList) {
        if (itemInfoList == null || itemInfoList.isEmpty()) {
            return;
        }

        // index counts only posters that were loaded. An item that fails parsing is skipped
        // without using a slot, so valid posters stay packed from slot 0.
        int index = 0;
        for (ItemInfo itemInfo : itemInfoList) {
            PosterViewInfo posterViewInfo = parsePosterInfo(itemInfo);
            // After five posters are loaded, the later items are still parsed, so their view.mData
            // is still filled, but none are loaded.
            if (posterViewInfo == null || index >= POSTER_COUNT_MAX) {
                continue;
            }

            // The first poster that cannot be loaded ends the loop. Example: items [valid, wrong
            // type, valid with empty backgroundPic, valid] load slot 0, skip the second item,
            // cancel slot 1 on the third, and never reach the fourth.
            boolean canLoadMore = loadPosterPic(index, posterViewInfo);
            if (canLoadMore) {
                ++index;
            } else {
                break;
            }
        }
    }

    /**
     * 绑定从一刷中解析的封面图
     */
    private void bindOneRefreshPosters(List<OneRefreshItemInfo> oneRefreshItemInfoList) {
        if (oneRefreshItemInfoList == null || oneRefreshItemInfoList.isEmpty()) {
            return;
        }

        // Same slot counting and early stop as bindItemPosters, applied to one-refresh entries.
        int index = 0;
        for (OneRefreshItemInfo oneRefreshItemInfo : oneRefreshItemInfoList) {
            PosterViewInfo posterViewInfo = parseOneRefreshPosterInfo(oneRefreshItemInfo);
            if (posterViewInfo == null || index >= POSTER_COUNT_MAX) {
                continue;
            }

            boolean canLoadMore = loadPosterPic(index, posterViewInfo);
            if (canLoadMore) {
                ++index;
            } else {
                break;
            }
        }
    }

    /**
     * 加载封面图
     * @param index 序号，0~4
     * @param posterViewInfo 封面信息
     * @return 返回true表示后续的posterViewInfo可以继续被加载，返回false表示无法再进行加载
     */
    private boolean loadPosterPic(int index, PosterViewInfo posterViewInfo) {
        if (index >= POSTER_COUNT_MAX) {
            return false;
        }

        if (posterViewInfo == null) {
            return false;
        }

        // An empty picture URL or a missing image slot cancels any pending load for that slot and
        // reports false, which stops the caller from filling later slots.
        if (TextUtils.isEmpty(posterViewInfo.backgroundPic)
                || getComponent().getImage(index) == null) {
            GlideServiceHelper.getGlideService()
                    .cancel(getRootView(), getComponent().getImage(index));
            return false;
        }

        // The load is tied to this view model and targets the slot's image, so each slot holds at
        // most one request from this method.
        GlideServiceHelper.getGlideService()
                .into(this, posterViewInfo.backgroundPic, getComponent().getImage(index));
        return true;
    }

    @Override
    protected Class<GridInfo> getDataClass() {
        return GridInfo.class;
    }

    @Override
    public FilmListPosterCardW512H334Component createComponent() {
        // The component is marked deferred before it is returned.
        FilmListPosterCardW512H334Component component = new FilmListPosterCardW512H334Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    @Override
    public void initView(android.view.View view) {
        super.initView(view);
        // The root view takes focus itself, both by key and in touch mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        getHiveView().setUseFixScale(true);
        // The card is fixed at 512x334, which matches the size in the component's name.
        setViewSize(512, 334);
    }

    @Override
    protected boolean bindData(GridInfo data) {
        super.bindData(data);

        // 更新背景
        FilmListBackgroundInfo backgroundInfo = GridInfoUtils.getBackground(data);

        // Image loading happens only when the grid has background info and the component is
        // already created. Otherwise the method still returns true without touching any images.
        if (backgroundInfo != null && getComponent().isCreated()) {

            // 更新背景纹理图
            PatternPicInfo patternPicInfo = backgroundInfo.patternPic;
            if (patternPicInfo == null
                    || TextUtils.isEmpty(patternPicInfo.patternPic)) {
                // With no pattern picture, the badge's pending load is cancelled so a badge left
                // over from earlier data is not replaced late.
                GlideServiceHelper.getGlideService()
                        .cancel(getRootView(), getComponent().getBadge());
            } else {
                // The loaded badge drawable is passed through setBadgeDrawable instead of being
                // set on a plain image view.
                GlideUtils.loadPictureWithSetter(this,
                        GlideServiceHelper.getGlideService().with(this)
                                .load(backgroundInfo.patternPic.patternPic),
                        getComponent().getBadge(), getComponent()::setBadgeDrawable);
            }

            // 更新背景图
            if (TextUtils.isEmpty(backgroundInfo.backgroundPic)) {
                // With no background picture, the pending background load is cancelled in the same
                // way as the badge.
                GlideServiceHelper.getGlideService()
                        .cancel(getRootView(), getComponent().getBackgroundImage());
            } else {
                GlideUtils.loadPictureWithSetter(this,
                        GlideServiceHelper.getGlideService().with(this)
                                .load(backgroundInfo.backgroundPic),
                        getComponent().getBackgroundImage(), getComponent()::setBackgroundDrawable);
            }

            ArrayList<GridInfo> subGrids = data.subGrids;
            if (subGrids == null || subGrids.isEmpty()) {
                return true;
            }

            // Only the first sub-grid supplies posters. Any further sub-grids are ignored here.
            GridInfo subGridInfo = subGrids.get(0);
            // If the first sub-grid has any one-refresh items, its plain items are not used at
            // all, even if every one-refresh entry fails parsing.
            if (!ListUtils.isEmpty(subGridInfo.oneRefreshItems)) {

                // 更新一刷的5个海报
                bindOneRefreshPosters(subGridInfo.oneRefreshItems);
            } else {

                // 更新普通的5个海报
                bindItemPosters(subGridInfo.items);
            }
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(GridInfo data) {
        super.onUpdateUI(data);

        // Null data reports failure, and any non-null grid reports success.
        if (data == null) {
            TVCommonLog.isDebug();
            return false;
        } else {
            TVCommonLog.isDebug();
        }

        return true;
    }

    @Override
    protected void onBindData(GridInfo data) {
        super.onBindData(data);

        // A grid without sub-grids gets neither item info nor title and subtitle.
        if (data == null || ListUtils.isEmpty(data.subGrids)) {
            return;
        }

        // 优先使用一刷信息
        OneRefreshItemInfo oneRefreshItemInfo = data.specOneRefreshGridView;
        // When specOneRefreshGridView is present, its viewInfo is used and specGridView is
        // ignored.
        if (oneRefreshItemInfo != null) {
            setViewInfo(oneRefreshItemInfo.viewInfo);
        } else {
            setItemInfo(data.specGridView);
        }

        bindBackgroundInfo(GridInfoUtils.getBackground(data));
    }
}
