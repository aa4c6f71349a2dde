package com.tencent.qqlivetv.model.sports.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.widget.IntValueList;
import com.tencent.qqlivetv.arch.viewmodels.BaseGridRowViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TabViewHolder;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.sports.MatchMultiCollDataMgr;
import com.tencent.qqlivetv.model.sports.bean.MatchCollection;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.VerticalRowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.viewconvert.ViewTypeCodec;

/**
 * The collection list of the sport match page: one horizontal row per module of the page's
 * MatchMultiCollDataMgr, one poster per video. Each poster's item carries action 16 with its row
 * ("key_collection_index") and index ("key_video_index"), which the page plays or opens; the
 * poster at the playing position is shown selected.
 */
public class MultiCollectionAdapter extends BaseGridRowViewModel<TabViewHolder> {
    private static final int POSTER_TYPE = 23;

    private final VerticalRowView listView;
    private final MatchMultiCollDataMgr dataMgr;
    private final ModelRecycledPool recycledPool;
    private int playingLine = -1;
    private int playingIndex = -1;

    public MultiCollectionAdapter(VerticalRowView listView, MatchMultiCollDataMgr dataMgr, Context context,
            ModelRecycledPool recycledPool) {
        this.listView = listView;
        this.dataMgr = dataMgr;
        this.recycledPool = recycledPool;
        if (context instanceof TVLifecycleOwner) {
            setLifecycleRef(((TVLifecycleOwner) context).getTVLifecycleOwnerRef());
        }
    }

    /**
     * Rebinds every row after the page's data changed.
     */
    public void forceUpdate() {
        if (listView != null && listView.getOuterAdapter() == this) {
            notifyDataChanged();
        }
    }

    /**
     * Marks the poster the user chose as the playing one; with requestFocus, the list also takes
     * the focus.
     */
    public void selectPosition(int line, int index, boolean requestFocus) {
        setPlayingPosition(line, index);
        if (requestFocus && listView != null) {
            listView.requestFocus();
        }
    }

    public boolean isPlayingPosition(int line, int index) {
        return line == playingLine && index == playingIndex;
    }

    public void setPlayingPosition(int line, int index) {
        int oldLine = playingLine;
        playingLine = line;
        playingIndex = index;
        if (listView == null || listView.getOuterAdapter() != this) {
            return;
        }
        if (oldLine >= 0 && oldLine < getTotalCount() && oldLine != line) {
            notifyItemsChanged(oldLine, 1);
        }
        if (line >= 0 && line < getTotalCount()) {
            notifyItemsChanged(line, 1);
        }
    }

    @Override
    public int getTotalCount() {
        return dataMgr == null ? 0 : dataMgr.getModulesCount();
    }

    @Override
    public int getChildCountAt(int line) {
        MatchCollection module = dataMgr == null ? null : dataMgr.getModuleByLine(line);
        return module == null || module.isVideosEmpty() ? 0 : module.getVideos().size();
    }

    @Override
    public int getCardType(int line) {
        return 501;
    }

    @Override
    public void fillMarginRect(Rect rect, int line) {
        rect.left = 90;
        rect.right = 90;
        rect.top = 0;
        rect.bottom = 36;
    }

    @Override
    public List<IntValueList> getLayoutInfoList(int line) {
        return new ArrayList<>();
    }

    @Override
    public int getItemViewTypeAt(int line, int index) {
        return ViewTypeCodec.encodeWithParams(0, 1, POSTER_TYPE);
    }

    @Override
    public boolean hasStableItemIds() {
        return false;
    }

    @Override
    public TabViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolder(parent, viewType, TabViewHolder::new, recycledPool,
                TabViewHolder.class);
    }

    @Override
    public void bindItemHolder(TabViewHolder holder, int line, int index) {
        TVViewModelFactory.bindRecycledPool(holder, recycledPool);
    }

    @Override
    public void updateItemHolder(TabViewHolder holder, int line, int index) {
        MatchVideo video = dataMgr == null ? null : dataMgr.getVideoByPoint(
                new com.tencent.qqlivetv.model.sports.bean.MatchPoint(line, index));
        if (video == null) {
            return;
        }
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.action = new Action();
        itemInfo.action.actionId = 16;
        itemInfo.extraData = new HashMap<>();
        itemInfo.extraData.put("key_collection_index", intValue(line));
        itemInfo.extraData.put("key_video_index", intValue(index));
        holder.getViewModel().setItemInfo(itemInfo);

        PosterViewInfo posterViewInfo = new PosterViewInfo();
        posterViewInfo.posterType = POSTER_TYPE;
        posterViewInfo.mainText = video.getTitle();
        posterViewInfo.secondaryText = MatchCollectionHelper.isMatchVideoTypeRecommend(video) ? "" : video.getDuration();
        posterViewInfo.backgroundPic = video.getPic();
        holder.getViewModel().updateViewData(posterViewInfo);
        holder.getViewModel().setStyle("", UiType.UI_NORMAL, "", "");
        holder.getViewModel().setSelectedState(isPlayingPosition(line, index));
    }

    @Override
    public void onItemBound(TabViewHolder holder) {
    }

    private static Value intValue(int value) {
        Value result = new Value();
        result.valueType = 1;
        result.intVal = value;
        return result;
    }
}
