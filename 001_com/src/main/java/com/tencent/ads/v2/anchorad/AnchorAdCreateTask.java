/*
 * Builds an AdResponse for one AdRequest from anchor ad data that AnchorAdHelper keeps in static
 * fields (videoInfo, adItemMap, offlineCacheManager, anchorVid), then reports the outcome to an
 * AnchorAdCallback. run gathers ad items and binding items, fills the request's monitor, aid and
 * request id, and builds the response. callback.prepare then decides the outcome: a null error
 * posts CreateFinishNotifier through AdTaskMgr.runOnUIThread, and any other error goes through
 * notifyFailure, which posts CreateFailedNotifier to the main looper. When videoInfo is missing or
 * no items are found, run returns without calling the callback.
 */
package com.tencent.ads.v2.anchorad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdConstants;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.NewAnchorBindingItem;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdException;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdResponseBuilder;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.util.ArrayList;
import java.util.List;

final class AnchorAdCreateTask implements Runnable {

    final AdRequest request;
    final AnchorAdHelper.AnchorAdCallback callback;

    AnchorAdCreateTask(AdRequest request, AnchorAdHelper.AnchorAdCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * Posts to the main looper, so callback.onFailed runs there whichever thread ran the task;
     * response is null when the failure came from an AdException.
     */
    void notifyFailure(final AdResponse response, final ErrorCode errorCode) {
        new Handler(Looper.getMainLooper()).post(new CreateFailedNotifier(this, response, errorCode));
    }

    @Override
    public void run() {
        // AnchorAdHelper.videoInfo must be set before the task runs; otherwise neither callback
        // method is called.
        if (AnchorAdHelper.videoInfo == null) {
            AdLogger.warn(AnchorAdHelper.TAG, "createAdResponse -> videoInfo is null, return");
            return;
        }
        try {
            AdItem[] items;
            String hlsUrl;
            List<NewAnchorBindingItem> bindingItemList = new ArrayList<>();

            // Type 20 reads its one item from adItemMap under a fixed key; every other type
            // resolves anchor slots for the request.
            if (request.getAdType() != 20) {
                NewAnchorBindingItem.AnchorSlot[] anchorSlots = AnchorAdHelper.getAnchorBindings(request);
                if (anchorSlots == null || anchorSlots.length == 0) {
                    AdLogger.debug(AnchorAdHelper.TAG,
                            "createAdResponse -> find no orderListItems, type: "
                                    + request.getAdType() + ", index:" + request.getZCIndex());
                    return;
                }
                // For types 9, 17 and 19 the list gets one binding item per slot, so three slots
                // give three items; any other type stops after the first slot and gets one.
                for (NewAnchorBindingItem.AnchorSlot anchorSlot : anchorSlots) {
                    NewAnchorBindingItem bindingItem = AnchorAdHelper.getAnchorBindingItem(anchorSlot.getSceneId());
                    bindingItemList.add(bindingItem);
                    // only these ad types collect every slot's binding item
                    if (request.getAdType() != 9 && request.getAdType() != 17 && request.getAdType() != 19) {
                        break;
                    }
                }
                items = AnchorAdHelper.convertToAdItems(anchorSlots);
            } else {
                // A missing map entry still gives an array of length 1 that holds null, and that
                // array passes the emptiness check below.
                items = new AdItem[]{AnchorAdHelper.adItemMap.get(AdConstants.AD_TYPE_20_ITEM_KEY)};
            }
            // Only type 4 gets an HLS URL; every other type sets an empty m3u8.
            hlsUrl = (request.getAdType() != 4)
                    ? "" : AnchorAdHelper.getHlsUrl(request);
            if (items == null || items.length == 0) {
                AdLogger.warn(AnchorAdHelper.TAG,
                        "createAdResponse -> can't find adItems from adRequest(vid:"
                                + request.getVid() + ", adtype:" + request.getAdType() + "), return");
                return;
            }
            AnchorAdHelper.fillAdMonitor(request, items);
            // The aid and request id are set on the request before AdResponseBuilder is
            // constructed from it.
            request.setAid(AnchorAdHelper.videoInfo.getAid());
            request.setRequestId(AnchorAdHelper.anchorVid);
            AdResponseBuilder adResponseBuild = new AdResponseBuilder(request);
            // A new VideoInfo is built from the shared one, and the m3u8 and items are set on the
            // new object.
            VideoInfo info = new VideoInfo(AnchorAdHelper.videoInfo);
            info.setM3u8(hlsUrl);
            info.setAdItems(items);
            AdResponse adResponse = adResponseBuild.build(AnchorAdHelper.offlineCacheManager, info);
            adResponse.setAnchorBindingItems(bindingItemList.toArray(new NewAnchorBindingItem[0]));
            // A null result from prepare means success: the response is stored on the request, and
            // its vid is adopted when the request had none.
            ErrorCode errorCode = this.callback.prepare(adResponse);
            if (errorCode != null) {
                notifyFailure(adResponse, errorCode);
            } else {
                this.request.setAdResponse(adResponse);
                if (TextUtils.isEmpty(this.request.getVid()) && !TextUtils.isEmpty(adResponse.getVid())) {
                    this.request.setVid(adResponse.getVid());
                }
                AdTaskMgr.runOnUIThread(new CreateFinishNotifier(this, adResponse));
            }
        } catch (AdException e) {
            notifyFailure(null, e.getErrorCode());
            AdLogger.error(AnchorAdHelper.TAG, "createAdResponse AdException", e);
        } catch (Exception e2) {
            AdLogger.error(AnchorAdHelper.TAG, "createAdResponse failed", e2);
        }
    }
}
