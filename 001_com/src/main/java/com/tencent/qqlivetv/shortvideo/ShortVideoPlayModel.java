/*
 * Supplies the list of short videos for an immersive player model. loadData starts a PageLoader
 * for the given or stored action values, and its listener feeds the loaded sections into
 * onDataResponse. Each section contributes its first item. toCardList turns that item into a
 * ShortVideoDetailInfo with a running index tag, and setModels receives the whole batch.
 * dataLoaded becomes true once the loader completes or an empty section list arrives.
 */
package com.tencent.qqlivetv.shortvideo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.PortraitVideoDefinitionUpdateModule;
import com.tencent.qqlivetv.windowplayer.module.business.submodule.ShortVideoAdRequestModule;

import com.lanvenex.video.util.CollectionUtils;
import app.batch.LineUtils;
import app.home.layout.TvViewJceConvert;
import app.playmodel.MixInfoPlayModel;
import app.pagedata.PageLoadListener;
import pagedata.PageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShortVideoPlayModel extends MixInfoPlayModel {

    public ShortVideoPlayModel(String tag) {
        this(tag, PlayerType.short_video_immerse);
    }

    /**
     * Besides the tag and player type, the parent receives the ad request and portrait definition
     * update modules as extra module classes.
     */
    public ShortVideoPlayModel(String tag, PlayerType playerType) {
        super(tag,
                playerType,
                Arrays.asList(new Class[]{
                        ShortVideoAdRequestModule.class,
                        PortraitVideoDefinitionUpdateModule.class}));
    }

    /**
     * loadData resets it. It is set again when the loader completes or when an empty section batch
     * arrives.
     */
    public boolean dataLoaded = false;
    MutableLiveData<TVErrorUtil.TVErrorData> errorLiveData = new MutableLiveData<TVErrorUtil.TVErrorData>();
    private ActionValueMap params;
    private PageLoader pageLoader;

    public LiveData<TVErrorUtil.TVErrorData> getErrorData() {
        return errorLiveData;
    }

    /**
     * Keeps the page's action values; loadData requests the list with them.
     */
    public void initParams(ActionValueMap data) {
        this.params = data;
    }

    /**
     * Requests the short video list page (the topic list page, 120) for the given action values;
     * its sections arrive through dataCallback.
     */
    public void loadData(ActionValueMap data) {
        dataLoaded = false;
        // Explicit values win; a null argument falls back to the ones kept by initParams.
        pageLoader = new PageLoader(data != null ? data : params, String.valueOf(120), dataCallback);
        pageLoader.load();
    }

    /**
     * Skips null items, items without an action, and items whose card conversion fails or lacks a
     * playableID. Only kept cards advance the index. With offset 5 and items [valid, no action,
     * valid], the cache tags are index=5 and index=6.
     */
    static List<ShortVideoDetailInfo> toCardList(List<ItemInfo> lindexItems, int offset) {
        if (lindexItems == null) {
            return Collections.emptyList();
        }
        List<ShortVideoDetailInfo> items = new ArrayList<>();
        for (ItemInfo info : lindexItems) {
            if (info == null || info.action == null) {
                continue;
            }
            PlayerCardViewInfo cardInfo = TvViewJceConvert.convertItemInfo(PlayerCardViewInfo.class, info);
            if (cardInfo == null || cardInfo.playableID == null) {
                continue;
            }
            ActionValueMap actionValueMap = TvVideoUtils.toActionValueMap(info.action);
            ShortVideoDetailInfo videoInfo = ShortVideoDetailInfo.create(actionValueMap)
                    .withViewInfo(cardInfo)
                    .setReportInfo(info.dtReportInfo)
                    .withCacheTag("index=" + (items.size() + offset))
                    .build();
            items.add(videoInfo);
        }
        return items;
    }

    public boolean isShortVideo() {
        return true;
    }

    public String getModelName() {
        return "short_video_player";
    }

    public void onItemsLoaded(List<ItemInfo> list) {
        if (list == null) {
            return;
        }
        // getItemCount() is passed as the offset so the indexes of appended cards follow on from those
        // already loaded.
        setModels(toCardList(list, getItemCount()));
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void onDataResponse(ArrayList<SectionInfo> inComingData) {
        if (inComingData == null) {
            TVCommonLog.w("ShortVideoPlayModel", "onDataResponse: inComingData is null");
            return;
        }
        // An empty batch marks loading finished but still flows through onItemsLoaded as an empty
        // list. A null batch returns earlier and leaves dataLoaded unchanged.
        if (CollectionUtils.isEmpty(inComingData)) {
            dataLoaded = true;
        }
        List<ItemInfo> sectionLindexInfoGroup = new ArrayList<>();
        TVCommonLog.i("ShortVideoPlayModel", "onDataResponse: cur:" + getItemCount() + ", inComing:" + inComingData.size());
        for (SectionInfo info : inComingData) {
            // Only the first item of each section is used. A null result is dropped later by
            // toCardList.
            sectionLindexInfoGroup.add(LineUtils.getFirstItemInSection(info));
        }
        onItemsLoaded(sectionLindexInfoGroup);
    }

    private final PageLoadListener dataCallback = new PageLoadListener() {
        @Override
        public void onSectionsLoaded(ArrayList<SectionInfo> sections, int sectionIndex, int sectionCount, int sectionCursor, int lindexCursor, DTReportInfo reportInfo) {
            onDataResponse(sections);
        }

        @Override
        public void onLoadError(TVRespErrorData errorData) {
            TVCommonLog.e("ShortVideoPlayModel", "onError() called with: errorData = [" + errorData + "]");
        }

        @Override
        public void onLoadComplete() {
            // Set here as well as on an empty batch, so either one ends loading.
            dataLoaded = true;
        }

        @Override
        public void onSectionsUpdated(ArrayList<SectionInfo> successData, ArrayList<SectionInfo> failedData) {
            // Only the failed sections of an update are passed on.
            onDataResponse(failedData);
        }
    };

}
