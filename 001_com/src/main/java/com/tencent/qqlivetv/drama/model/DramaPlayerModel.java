package com.tencent.qqlivetv.drama.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardViewInfo;
import com.tencent.qqlivetv.drama.model.cover.DetailCoverInfoParams;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.home.layout.TvViewJceConvert;

/**
 * Play model of a drama list page: the list's cards (ItemInfo), the page header text and the card
 * the user has selected. Each card becomes a cover of the list the immersive player plays, at the
 * same position.
 */
public class DramaPlayerModel extends DramaBaseModel {

    private final MutableLiveData<List<ItemInfo>> itemInfoList = new MutableLiveData<>();
    private CharSequence headerInfo = null;
    // The card the user moved to; the playing one is the model's current index.
    private int selectedPosition = -1;

    public DramaPlayerModel(String tag) {
        this(tag, PlayerType.drama_list);
    }

    public DramaPlayerModel(String tag, PlayerType playerType) {
        super(tag, playerType);
    }

    public LiveData<List<ItemInfo>> getItemInfoList() {
        return itemInfoList;
    }

    /**
     * Sets the cards of the list; the covers to play are made from them in the same order.
     */
    public void setItemInfoList(List<ItemInfo> items) {
        itemInfoList.setValue(items);
        setItemList(toCoverList(items));
    }

    public CharSequence getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(CharSequence headerInfo) {
        this.headerInfo = headerInfo;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    // Whether the immersive page may move on to other views of the cover (multi views).
    private boolean switchable;

    /**
     * Fills the model for the immersive player page: the cover its action values name is the one
     * played.
     */
    public void initData(boolean switchable, ActionValueMap actionValues) {
        this.switchable = switchable;
        setItemList(Collections.singletonList(DetailCoverInfoParams.createBuilder(
                actionValues == null ? new ActionValueMap() : actionValues).build()));
    }

    /**
     * A cover for every card, so list positions and cover indexes match; a card that is not a
     * player card keeps its slot with no playable id.
     */
    private static List<DetailCoverInfoParams> toCoverList(List<ItemInfo> items) {
        if (items == null) {
            return Collections.emptyList();
        }
        List<DetailCoverInfoParams> covers = new ArrayList<>();
        for (ItemInfo info : items) {
            if (info == null) {
                continue;
            }
            PlayerCardViewInfo cardInfo = TvViewJceConvert.convertItemInfo(PlayerCardViewInfo.class, info);
            ActionValueMap actionValueMap = info.action == null ? new ActionValueMap() : TvVideoUtils.toActionValueMap(info.action);
            covers.add(DetailCoverInfoParams.createBuilder(actionValueMap)
                    .withViewInfo(cardInfo)
                    .setReportInfo(info.dtReportInfo)
                    .withCacheTag("index=" + covers.size())
                    .build());
        }
        return covers;
    }
}
