package com.tencent.qqlivetv.model.detail;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.BatchData;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.JceRequestHandler;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.model.jce.BaseCommObj.VarietyDataList;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.provider.convertor.JceCommonConvertor;
import com.tencent.qqlivetv.utils.TvVideoUtils;

/**
 * 综艺栏目分页请求：按栏目的 BatchData 拼出第 pageIndex 页的地址，返回该页的 VarietyDataList。
 */
public class VarietyListRequest extends JceRequestHandler<VarietyDataList> {
    private static final String TAG = "VarietyListRequest";

    private final String mColumnId;
    private final int mPageIndex;
    private final BatchData mBatchData;

    public VarietyListRequest(String columnId, int pageIndex, BatchData batchData) {
        mColumnId = columnId;
        mPageIndex = pageIndex;
        mBatchData = batchData;
    }

    @Override
    protected String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        if (mBatchData != null && !TextUtils.isEmpty(mBatchData.url)) {
            builder.append(mBatchData.url).append(mBatchData.url.indexOf('?') < 0 ? '?' : '&');
            if (mBatchData.page_control != null) {
                String pageIndexKey = TvVideoUtils.getPageIndexKeyFromBatchData(mBatchData);
                if (!TextUtils.isEmpty(pageIndexKey)) {
                    builder.append(pageIndexKey).append('=').append(mPageIndex).append('&');
                }
                String pageSizeKey = TvVideoUtils.getPageSizeKeyFromBatchData(mBatchData);
                if (!TextUtils.isEmpty(pageSizeKey)) {
                    builder.append(pageSizeKey).append('=')
                            .append(TvVideoUtils.getPageSizeFromBatchData(mBatchData)).append('&');
                }
            }
        }
        builder.append("column_id=").append(mColumnId == null ? "" : mColumnId)
                .append('&').append(TenVideoGlobal.getCommonUrlSuffix());
        String url = builder.toString();
        TVCommonLog.i(TAG, "makeRequestUrl: url = [" + url + "]");
        return url;
    }

    @Override
    public VarietyDataList parseJce(byte[] response) throws JceDecodeException {
        return new JceCommonConvertor<VarietyDataList>(VarietyDataList.class).convertBytes2JceStruct(response);
    }

    @Override
    public String getCommonCookie() {
        return AccountProxy.getCommonCookie();
    }

    @Override
    public String getRequstName() {
        return TAG;
    }
}
