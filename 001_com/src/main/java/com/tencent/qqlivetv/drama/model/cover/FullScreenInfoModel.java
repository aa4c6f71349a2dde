/*
 * Fetches the floating ItemInfo for one cover id and publishes it, or null on failure, through
 * itemInfoLiveData. The constructor only stores the id. A fetch starts from fireRequest2, or from
 * onMapChanged, which fires only for a non-empty cover id that differs from the current one.
 */
package com.tencent.qqlivetv.drama.model.cover;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.detail2.DetailPageUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.floatinginfo.VideoPlayFloatingItemInfoRequest;

public class FullScreenInfoModel {

    private String cid;
    private final MutableLiveData<ItemInfo> itemInfoLiveData;

    public FullScreenInfoModel(String coverId) {
        itemInfoLiveData = new MutableLiveData<>();
        cid = coverId;
    }

    public void postItemInfo(ItemInfo itemInfo) {
        itemInfoLiveData.postValue(itemInfo);
    }

    public void fireRequest2() {
        TVCommonLog.i("FullScreenInfoModel", "fireRequest() called: cid: " + cid);
        // The id is captured so that a response for a cover id since replaced by onMapChanged is
        // dropped instead of overwriting newer info.
        final String requestCid = cid;
        BaseJceRequest videoPlayInfoRequest = new VideoPlayFloatingItemInfoRequest(requestCid);
        videoPlayInfoRequest.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(videoPlayInfoRequest, new ITVResponse<ItemInfo>() {
            @Override
            public void onFailure(TVRespErrorData tVRespErrorData) {
                // Failure publishes null so observers stop showing the previous cover's info.
                if (TextUtils.equals(requestCid, cid)) {
                    FullScreenInfoModel.this.postItemInfo(null);
                }
            }

            @Override
            public void onSuccess(ItemInfo itemInfo, boolean fromCache) {
                if (TextUtils.equals(requestCid, cid)) {
                    FullScreenInfoModel.this.postItemInfo(itemInfo);
                }
            }
        });
    }

    public void onMapChanged(ActionValueMap actionValueMap) {
        String coverIdFromMap = DetailPageUtils.getCoverIdFromMap(actionValueMap);
        // Example: with cid "a", a map id of "b" triggers a fetch, while a map id of "a" or an
        // empty id changes nothing.
        if (!TextUtils.isEmpty(coverIdFromMap) && !TextUtils.equals(cid, coverIdFromMap)) {
            cid = coverIdFromMap;
            fireRequest2();
        }
    }

    public LiveData<ItemInfo> getItemInfoLiveData() {
        return itemInfoLiveData;
    }
}
