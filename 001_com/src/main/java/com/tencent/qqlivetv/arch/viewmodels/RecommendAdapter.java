/*
 * Lists RecommendInfo entries as poster items. Each entry is turned into a poster struct by
 * RecordCommonUtils and shown by a view model that TVViewModelFactory creates for the encoded view
 * type. The type fixed at construction picks both the poster parameter and the view-type
 * parameter: type 13 uses 128, any other type uses 88. On every bind, a fresh ItemInfo is built
 * with the entry's action and report info and set on the view model.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.cloud.RecommendInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import app.ui.BaseListAdapter;
import app.viewconvert.ViewTypeCodec;

import java.util.List;

public class RecommendAdapter extends BaseListAdapter<RecommendInfo> {
    private final int type;
    private DTReportInfo reportInfo;

    public RecommendAdapter(int t,DTReportInfo reportInfo) {
        type = t;
        this.reportInfo = reportInfo;
    }

    @Override
    public boolean areContentsEqual(RecommendInfo oldItem, RecommendInfo newItem) {
        // Two nulls count as equal and a null never equals a non-null; otherwise the result comes
        // from RecommendInfo.equals.
        if (newItem != null) {
            return newItem.equals(oldItem);
        } else {
            return oldItem == null;
        }
    }

    @Override
    protected Object createItemData(int position, RecommendInfo item) {
        return createRecordItem(position);
    }

    /**
     * Returns null when the position has no item. onBindViewHolder returns before calling this in
     * that case.
     */
    public JceStruct createRecordItem(int position) {
        RecommendInfo recommendInfo = getItem(position);
        if (recommendInfo == null) {
            return null;
        } else {
            if (this.type == 13) {
                return RecordCommonUtils.buildRecommendPoster(type, recommendInfo, 128);
            } else {
                return RecordCommonUtils.buildRecommendPoster(type, recommendInfo, 88);
            }
        }
    }

    public int getType() {
        return type;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TvViewModel viewModel = TVViewModelFactory.createViewModel(parent,viewType);
        return new ComponentViewHolder(viewModel);
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        ItemInfo itemInfo = new ItemInfo();
        RecommendInfo info = getItem(position);
        // A null entry leaves the holder's view model with whatever item info and data it had
        // before.
        if (info == null) {
            return;
        }
        itemInfo.action = info.action;
        RecommendInfo recommendInfo = getItem(position);
        if (recommendInfo != null) {
            itemInfo.dtReportInfo = recommendInfo.dtReportInfo;
        }
        // Hands the adapter-wide reportInfo to DatongReportHelper together with the new ItemInfo,
        // before that ItemInfo reaches the view model.
        DatongReportHelper.fillReportInfo(reportInfo,itemInfo);
        holder.getViewModel().setItemInfo(itemInfo);
        // The item info is set before the view data is updated, so the update runs with this
        // position's action and report info.
        holder.getViewModel().updateViewData(createRecordItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same 128 or 88 that createRecordItem passes for the same type, so the created
        // view model matches the poster it receives.
        if(type == 13){
            return ViewTypeCodec.encodeWithParams(0,1,128);
        }
        return ViewTypeCodec.encodeWithParams(0, 1, 88);
    }
}
