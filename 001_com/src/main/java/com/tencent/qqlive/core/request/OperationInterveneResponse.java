/*
 * Consumes an operation intervention reply for one cid and stores its parts in the
 * DetailInfoManager singleton under that cid. One continuous-play entry becomes bubble info, and a
 * non-empty cover popup list is stored as popup info. An optional listener is told once, about
 * either a popup result or a failure, and is then dropped.
 */
package com.tencent.qqlive.core.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.operationIntervene.ContinuousPlayInfo;
import com.lanvenex.video.data.jce.operationIntervene.OperIntResp;
import com.lanvenex.video.data.jce.playPopup.CoverPopups;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.detail.DetailBubbleInfo;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

/**
 * 运营干预 Response
 */
public class OperationInterveneResponse extends ITVResponse<OperIntResp> {

    private String mInterveneType;
    private String mCid;
    /**
     * May be null. Both callbacks clear it after use, so it fires at most once.
     */
    private IResponseListener mListener;

    public OperationInterveneResponse(String interveneType, String cid) {
        mInterveneType = interveneType;
        mCid = cid;
    }

    public OperationInterveneResponse(String interveneType, String cid, IResponseListener listener) {
        mInterveneType = interveneType;
        mCid = cid;
        mListener = listener;
    }

    @Override
    public void onSuccess(OperIntResp resp, boolean isLocal) {
        // Cached replies are ignored as well as null ones, so only fresh network data is stored.
        if (resp == null || isLocal) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("OperationInterveneResponse", "onSuccess: data:" + (resp == null) + " fromCache: " +isLocal);
            }
            return;
        }
        if (resp.data == null) {
            return;
        }
        if (resp.data.continuousPlayInfos != null && resp.data.continuousPlayInfos.size() > 0) {
            TVCommonLog.i("OperationInterveneResponse", "onSuccess: size: "+resp.data.continuousPlayInfos.size());
            // Only the first entry with non-empty content is used, and break stops the loop after
            // it.
            for (ContinuousPlayInfo info : resp.data.continuousPlayInfos) {
                if (info != null && !TextUtils.isEmpty(info.content)) {
                    // 设置连续播放气泡信息
                    DetailBubbleInfo operationInfo = DetailBubbleInfo.fromContinuousPlayInfo(info);
                    // The same cid is stamped on the bubble and used as the storage key.
                    operationInfo.cid = mCid;
                    DetailInfoManager.getInstance().setDetailOperationBubbleInfo(mCid, operationInfo);
                    break;
                }
            }
        }

        CoverPopups coverPopups = resp.data.coverPopups;
        if (coverPopups != null && coverPopups.popups != null && !coverPopups.popups.isEmpty()) {
            // 设置push弹窗信息
            DetailInfoManager.getInstance().setDetailCoverPopupsInfos(mCid, coverPopups);
            // The listener hears success only when popups exist. A reply with only bubble info, or
            // with no data, leaves it uncalled.
            if (mListener != null) {
                mListener.onSuccess();
                mListener = null;
            }
        }
    }

    @Override
    public void onFailure(TVRespErrorData errorData) {
        TVCommonLog.e("OperationInterveneResponse", "OperationInterveneResponse onFailure");
        // Clears the listener as the success path does, so at most one callback ever reaches it.
        if (mListener != null) {
            mListener.onFailure();
            mListener = null;
        }
    }


    public interface IResponseListener {

        void onSuccess();

        void onFailure();
    }
}
